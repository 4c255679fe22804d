/*
 * Holds one city record that Gson fills from JSON and that can be passed between Android
 * components as a Parcelable. Because every parameter has a default, Kotlin gives it a no-argument
 * constructor, so keys missing from the JSON keep these defaults.
 */
package com.x.client.bean

import android.annotation.SuppressLint
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class City(
    @SerializedName("cityCode")
    var cityCode: String? = "",
    @SerializedName("cityId")
    var cityId: String? = "",
    @SerializedName("cityInitial")
    var cityInitial: String? = "",
    @SerializedName("cityName")
    var cityName: String? = "",
    @SerializedName("cityPinyin")
    var cityPinyin: String? = "",
    @SerializedName("citySeq")
    var citySeq: Int? = 0,
    @SerializedName("cityState")
    var cityState: Int? = 0,
    @SerializedName("province")
    var province: Province? = Province(),
    @SerializedName("provinceId")
    var provinceId: String? = "",
    var status: Boolean = false,
    var type: Int? = null
) : Parcelable {
    companion object {
        /**
         * Value for type that marks the entry as the "more" case; type is otherwise null.
         */
        const val TYPE_MORE = 1
    }
}
