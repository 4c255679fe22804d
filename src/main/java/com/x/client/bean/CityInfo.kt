/*
 * Groups the cities that share one initial; both fields default to null.
 */
package com.x.client.bean

import java.util.ArrayList

data class CityInfo(
    var initial: String? = null,
    var cityInfo: ArrayList<City>? = null
)
