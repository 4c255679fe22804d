/*
 * Holds per-market settings that Gson maps from the yzfwDescription and yzfwIsopen JSON keys.
 */
package com.x.client.bean

import com.google.gson.annotations.SerializedName

data class MarketConfig(
    @SerializedName(value = "yzfwDescription") var yzfwDescription: String? = "",
    @SerializedName(value = "yzfwIsopen") var yzfwIsopen: Int? = null
)
