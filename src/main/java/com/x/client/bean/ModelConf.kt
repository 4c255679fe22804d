/*
 * A configuration group that ConfAdapter lays out as an expandable header whose sub items are
 * ChildCarConf rows. childCarConfList is filled by Gson but is kept out of the parcel, so a
 * ModelConf read back from a Parcel carries only confId, confName and selectedState.
 */
package com.x.client.bean

import android.os.Parcelable
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.x.client.adapter.ConfAdapter
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * 车型配置组（亮点配置），展开后显示其下的 ChildCarConf
 */
@Parcelize
data class ModelConf(
    @SerializedName("confId")
    var confId: String? = null,
    @SerializedName("confName")
    var confName: String? = null,
    var selectedState: Boolean = false
) : AbstractExpandableItem<ChildCarConf>(), MultiItemEntity, Parcelable {

    // The group's rows as getCarConfById sends them; MoreDetailActivity makes them the sub items
    @IgnoredOnParcel
    @SerializedName("childCarConfList")
    var childCarConfList: List<ChildCarConf>? = null

    /**
     * Level 0 is the header level, one above the TYPE_LEVEL_1 of its ChildCarConf rows.
     */
    override fun getItemType(): Int = ConfAdapter.TYPE_LEVEL_0
}
