/*
 * A parcelable car purpose key/value pair read from JSON.
 */
package com.x.client.bean

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class BaseCarPurposeOption(
    @SerializedName("purposeKey")
    var purposeKey: String? = "",
    @SerializedName("purposeValue")
    var purposeValue: String? = ""
) : Parcelable {
    /**
     * Displays as purposeValue, or as an empty string when that is null.
     */
    override fun toString() = purposeValue ?: ""
}
