/*
 * Describes one car color choice read by Gson, with its Parcelable code generated by @Parcelize.
 */
package com.x.client.bean

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * The state flag has no SerializedName, so Gson matches it by its field name.
 */
@Parcelize
data class BaseCarColorOption(
    @SerializedName("colorCode")
    var colorCode: String? = "",
    @SerializedName("colorId")
    var colorId: Int? = 0,
    @SerializedName("colorIn")
    var colorIn: Int? = 0,
    @SerializedName("colorName")
    var colorName: String? = "",
    @SerializedName("colorOut")
    var colorOut: Int? = 0,
    var state: Boolean = false
) : Parcelable
