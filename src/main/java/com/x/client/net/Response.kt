/*
 * Generic response holder: code (default -1), two message fields and a typed result, printed as
 * JSON.
 */
package com.x.client.net

import com.gg.utils.GsonUtil

class Response<T> {

    var code: Int = -1

    var msg = ""
    var message = ""

    var result: T? = null

    override fun toString(): String {
        return GsonUtil.toJson(this)
    }
}
