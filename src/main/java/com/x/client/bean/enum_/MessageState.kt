package com.x.client.bean.enum_

/**
 * 消息阅读状态，code 即服务端的 readState
 */
enum class MessageState(val code: Int) {
    UNREAD(0),
    READ(1)
}
