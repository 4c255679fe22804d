/*
 * Groups optional car-type, brand and price quick-search lists, each null by default.
 */
package com.x.client.bean

data class QuickSearch(
    var carTypeSearch: ArrayList<FastType>? = null,
   var fastBrand:ArrayList<FastBrand>? = null,
    var priceSearch: ArrayList<FastPrice>? = null) {


}
