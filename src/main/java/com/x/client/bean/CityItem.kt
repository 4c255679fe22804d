/*
 * Wraps a list row for a multi-type adapter, either a TITLE header or an ITEM holding a City.
 */
package com.x.client.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class CityItem(
    private val mItemType: Int,
    var title: String,
    item: City?,
    var group: String? = null
) : MultiItemEntity {
    var city: City? = item

    var choose: Boolean = false

    /**
     * The adapter reads this value, TITLE or ITEM, to choose the row layout.
     */
    override fun getItemType(): Int = mItemType

    companion object {
        val TITLE = 1
        val ITEM = 2
    }
}
