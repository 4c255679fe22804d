/*
 * Holds the server's base car parameter option lists, filled from JSON by Gson through the
 * serialized names and passed between Android components as a Parcelable. The environList getter
 * turns the plain environment strings into BaseCarTypeOptions entries and keeps them in lists,
 * which is itself a constructor property and so is parceled with the rest.
 */
package com.x.client.bean

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 获取服务端 基础车参数组列表
 */

@Parcelize
data class CarBaseParam(
    @field:SerializedName("baseCarEnvironOptions")
    var baseCarEnvironOptions: List<String>? = emptyList(),
    @field:SerializedName("baseCarInColorOptions")
    var baseCarInColorOptions: List<BaseCarColorOption>? = emptyList(),
    @field:SerializedName("baseCarFuelOptions")
    var baseCarFuelOptions: List<String>? = emptyList(),
    @field:SerializedName("baseCarGearboxOptions")
    var baseCarGearboxOptions: List<String>? = emptyList(),
    @field:SerializedName("baseCarPurposeOptions")
    var baseCarPurposeOptions: List<BaseCarPurposeOption>? = emptyList(),
    @field:SerializedName("baseCarTypeOptions")
    var baseCarTypeOptions: List<BaseCarTypeOptions>? = emptyList(),
    @field:SerializedName("baseCarOutColorOptions")
    var baseCarOutColorOptions: List<BaseCarColorOption>? = emptyList(),
    @field:SerializedName("baseCarCooperationCity")
    var baseCarCooperationCity: ArrayList<City>? = arrayListOf(),
    val lists: ArrayList<BaseCarTypeOptions> = arrayListOf()
) : Parcelable {

    // Builds the environment options list once and reuses it on later calls
    val environList: ArrayList<BaseCarTypeOptions> get() {
        // The cache counts as filled only when non-empty, so an empty or null source list re-runs
        // the loop on each call, and later changes to baseCarEnvironOptions are not picked up once
        // filled.
        if (lists.size > 0) {
            return lists
        }

        // A null source list skips the loop, so an empty list is returned.
        baseCarEnvironOptions?.forEach {
            // Each environment string becomes the carTypeName of a new option.
            lists.add(BaseCarTypeOptions(carTypeName = it))
        }

        // Returns the same mutable instance each time, so callers that change it change the cache.
        return lists
    }
}
