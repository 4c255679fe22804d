/*
 * Holds one series record, read from JSON through Gson and passed between screens as a Parcelable,
 * and also serves as a row in a multi-type adapter list where itemType picks between title and
 * item rows.
 */
package com.x.client.bean

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Series(
        val brandName: String? = "",
        val seriesName: String? = "",
        @SerializedName("storageNum")
        var storageNum: Int? = 0,
        val brandId: Int? = 0,
        val brand: Brand? = Brand(),
        val countryId: Int? = 0,
        val seriesLogo: String? = null,
        val seriesId: Int? = 0,
        val seriesLogoRes: Int = 0,
        @get:JvmName("getItemType_2")
        var itemType: Int? = ITEM,
        var manufacturerName: String? = "",
        var seriesLevelName: String? = "",
        var choose: Boolean = false) : MultiItemEntity, Parcelable {
    companion object {
        val TITLE = 1;
        val ITEM = 2;
    }

    /**
     * A null name is rendered as the text "null", so null brandName and seriesName "X" give "null
     * X".
     */
    fun getSubscribeSeriesName(): String {
        return "$brandName $seriesName";
    }

    // Two series are the same when their seriesId matches
    override fun equals(other: Any?): Boolean {
        if (other !is Series) return false
        return seriesId == other.seriesId
    }

    override fun hashCode(): Int {
        // Matches equals by hashing only seriesId, so a null id and an id of 0 share hash 0.
        return seriesId ?: 0
    }

    override fun getItemType(): Int {
        // A null itemType falls back to an ordinary item row.
        return itemType ?: ITEM;
    }

}
