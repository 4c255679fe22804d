/*
 * Wraps a title or brand as one typed row for a multi-item list, with optional group and mutable
 * choose flag.
 */
package com.x.client.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class BrandItem : MultiItemEntity {

    private val mItemType: Int
    var title: String
    var brand: Brand? = null
    var group: String? = null
    var choose = false

    constructor(itemType: Int, title: String, brand: Brand?, group: String? = null) {
        this.mItemType = itemType
        this.title = title
        this.brand = brand
        this.group = group
    }

    /**
     * Returns the type fixed at construction, which the adapter uses to choose a row layout.
     */
    override fun getItemType(): Int = mItemType

    companion object {

        val TITLE = 1
        val ITEM = 2
        val HOT = 3
    }

}
