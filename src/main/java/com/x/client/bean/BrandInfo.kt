/*
 * Groups the brands that share one initial; the list defaults to null.
 */
package com.x.client.bean

data class BrandInfo(val initial: String = "", val brandInfo: List<Brand>? = null)
