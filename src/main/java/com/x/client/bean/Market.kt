/*
 * Holds one market record that Gson fills from the JSON keys named in SerializedName, and that
 * Parcelize makes passable between Android components as a Parcelable. Identity rests on marketId
 * alone, so copies that differ in name, city or isSelect count as equal in sets, maps and list
 * lookups.
 */
package com.x.client.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 窗口市场bean
 */
@Parcelize
data class Market (
    @SerializedName(value = "cityId") var cityId: String? = "",
    @SerializedName(value = "marketCode") var marketCode: String? = "",
    @SerializedName(value = "marketCreateTime") var marketCreateTime: String? = "",
    @SerializedName(value = "marketMobile") var marketMobile: String? = "",
    @SerializedName(value = "marketParentId") var marketParentId: String? = "",
    @SerializedName(value = "marketShortName") var marketShortName: String? = "",
    @SerializedName(value = "marketUpdateTime") var marketUpdateTime: String? = "",
    @SerializedName(value = "provinceId") var provinceId: String? = "",
    @SerializedName(value = "marketName") var marketName: String? = "",
    @SerializedName(value = "marketId") var marketId: String? = "",
    @SerializedName(value = "city") var city: City? = null,
    var isSelect: Boolean = false
) : Parcelable  {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Market

        // Every other field is ignored here, and two markets whose marketId is null on both sides
        // are equal.
        if (marketId != other.marketId) return false

        return true
    }

    override fun hashCode(): Int {
        // A null marketId hashes to 0, which keeps this in line with equals.
        return marketId?.hashCode() ?: 0
    }
}
