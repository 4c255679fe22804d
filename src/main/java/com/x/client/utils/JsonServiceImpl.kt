/*
 * Lets ARouter turn objects to and from JSON through GsonUtil. ARouter finds this class through
 * its route path and uses it when objects are passed between pages. A null input is replaced by an
 * empty string before parsing or serializing.
 */
package com.x.client.utils

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.SerializationService
import com.gg.utils.GsonUtil

import java.lang.reflect.Type

/**
 * 手动实现SerializationService使用GsonUtil
 */
@Route(path = "/service/json")
class JsonServiceImpl : SerializationService {

    /**
     * No setup is needed, because GsonUtil is used directly.
     */
    override fun init(context: Context?) {}

    override fun <T> json2Object(input: String?, clazz: Class<T>): T {
        return GsonUtil.fromJson(input ?: "", clazz)
    }

    override fun object2Json(instance: Any?): String {
        // A null instance is serialized as an empty string value, not as JSON null.
        return GsonUtil.toJson(instance ?: "")
    }

    override fun <T> parseObject(input: String?, clazz: Type): T {
        return GsonUtil.fromJson(input ?: "", clazz)
    }
}
