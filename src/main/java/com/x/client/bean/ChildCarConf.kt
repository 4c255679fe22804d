/*
 * A configuration row that ConfAdapter lays out as a child of an expanded group, since it always
 * reports TYPE_LEVEL_1; a row shows confValue or has/none.
 */
package com.x.client.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.x.client.adapter.ConfAdapter

/**
 * 配置项：isShowRight 时显示 confValue，否则按 selectedState 显示 有/无
 */
data class ChildCarConf(
    @SerializedName("confName")
    var confName: String? = null,
    @SerializedName("confValue")
    var confValue: String? = null,
    var isShowRight: Boolean = false,
    var selectedState: Boolean? = null
) : MultiItemEntity {

    override fun getItemType(): Int = ConfAdapter.TYPE_LEVEL_1
}
