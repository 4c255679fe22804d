package com.x.client.bean

/**
 * 公共key value 类
 */
data class KeyValueBean(
    var key: String? = "",
    var value: String? = ""
)
