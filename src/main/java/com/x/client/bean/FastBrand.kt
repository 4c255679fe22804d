package com.x.client.bean

import com.google.gson.annotations.SerializedName

data class FastBrand(@SerializedName("fastBrandId") var fastBrandId: Int? = 0, @SerializedName("fastBrandLogo") var fastBrandLogo: String? = "", @SerializedName("fastBrandName") var fastBrandName: String = "", @SerializedName("fastBrandSeq") var fastBrandSeq: Int? = 0) {
    /**
     * Equality checks only fastBrandName, so brands with the same name but different id, logo or
     * seq count as equal, and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return fastBrandName == (other as? FastBrand)?.fastBrandName
    }

    override fun hashCode(): Int = fastBrandName.hashCode()
}
