/*
 * Holds nullable from and to price bounds as Int and Double fields, plus a remark.
 */
package com.x.client.bean

data class FastPrice(var fastPriceFrom: Int? = null, var fastPriceFrom10000: Double? = null, var fastPriceTo10000: Double? = null, var fastPriceTo: Int? = null, var fastPriceRemark: String? = null)
