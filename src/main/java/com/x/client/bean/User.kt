/*
 * Holds a user account record that Gson fills from JSON and Android passes between components as a
 * Parcelable.
 */
package com.x.client.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and absent JSON keys keep
 * those defaults.
 */
@Parcelize
data class User(
    @SerializedName("userCreateTime") var userCreateTime: Long = 0,
    @SerializedName("userId") var userId: String = "",
    @SerializedName("userMobile") var userMobile: String = "",
    @SerializedName("userSource") var userSource: String = "",
    @SerializedName("userToken") var userToken: String = "",
    @SerializedName("userUpdateTime") var userUpdateTime: Long = 0) : Parcelable
