/*
 * Province record that Gson fills from the keys named in each @SerializedName, holding its City
 * list, and made Parcelable by @Parcelize so it can be passed in an Intent or Bundle.
 */
package com.x.client.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Province(
    @SerializedName("citys")
    var citys: List<City>? = listOf(),
    @SerializedName("provinceCode")
    var provinceCode: String? = "",
    @SerializedName("provinceId")
    var provinceId: String? = "",
    @SerializedName("provinceInitial")
    var provinceInitial: String? = "",
    @SerializedName("provinceName")
    var provinceName: String? = "",
    @SerializedName("provincePinyin")
    var provincePinyin: String? = "",
    @SerializedName("provinceSeq")
    var provinceSeq: Int? = 0,
    @SerializedName("provinceState")
    var provinceState: Int? = 0,
    //筛选选择状态
    var status: Boolean = false,
) : Parcelable
