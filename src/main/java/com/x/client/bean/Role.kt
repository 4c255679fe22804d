/*
 * Holds one role as Gson reads it from JSON keys, and lets it pass between Android components as a
 * Parcelable.
 */
package com.x.client.bean

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel reading and writing code for all five constructor properties.
 */
@Parcelize
data class Role(
        @SerializedName("resourceList")
        var resourceList: List<Resource>? = emptyList(),
        @SerializedName("roleCreateTime")
        var roleCreateTime: Long? = 0,
        @SerializedName("roleId")
        var roleId: Int? = 0,
        @SerializedName("roleModifyTime")
        var roleModifyTime: Long? = 0,
        @SerializedName("roleName")
        var roleName: String? = ""
) : Parcelable
