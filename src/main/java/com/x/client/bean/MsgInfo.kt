/*
 * Holds one message read from JSON by its keys; all fields have defaults, so absent keys leave
 * empty text or zero.
 */
package com.x.client.bean

import com.google.gson.annotations.SerializedName

data class MsgInfo(
    @SerializedName("msgContent") val msgContent: String = "",
    @SerializedName("msgExtra") val msgExtra: String = "",
    @SerializedName("msgId") val msgId: String = "",
    @SerializedName("msgImg") val msgImg: String = "",
    @SerializedName("msgTitle") val msgTitle: String = "",
    @SerializedName("msgType") val msgType: Int = 0
)
