/*
 * Holds one message parsed by Gson; readState is its only var, so read status can be updated in
 * place while the other fields stay fixed.
 */
package com.x.client.bean

import com.google.gson.annotations.SerializedName

data class Message(
    @SerializedName(value = "msgId") val msgId: String = "",
    @SerializedName(value = "readState") var readState: Int? = null,
    @SerializedName(value = "receiverCreateTime") val receiverCreateTime: Long? = null,
    @SerializedName(value = "messageInfo") val messageInfo: MsgInfo = MsgInfo(),
    @SerializedName(value = "receiverId") val receiverId: String = ""
)
