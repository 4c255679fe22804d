/*
 * A parcelable car type id and name read from JSON, plus an unannotated status flag.
 */
package com.x.client.bean

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class BaseCarTypeOptions(
    @SerializedName("carTypeId")
    var carTypeId: Int? = 0,
    @SerializedName("carTypeName")
    var carTypeName: String? = "",
    var status: Boolean = false
) : Parcelable {
    /**
     * Yields carTypeName, or an empty string when it is null.
     */
    override fun toString() = carTypeName ?: ""
}
