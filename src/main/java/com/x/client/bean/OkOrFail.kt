/*
 * Holds ok, fail and total counts read from JSON; each starts at zero.
 */
package com.x.client.bean

import com.google.gson.annotations.SerializedName

data class OkOrFail(
    @SerializedName("fail") var fail: Int? = 0,
    @SerializedName("ok") var ok: Int? = 0,
    @SerializedName("total") var total: Int? = 0,
)
