/*
 * Mutable holder of a name, two nullable integer prices and a selection flag.
 */
package com.x.client.bean

class PriceItem(
    var name: String? = null,
    var leftPrice: Int? = null,
    var rightPrice: Int? = null,

    //筛选选中状态
    var status: Boolean = false
)
