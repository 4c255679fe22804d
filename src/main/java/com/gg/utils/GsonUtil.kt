/*
 * Wraps one shared Gson for converting to and from JSON. The plain methods pass Gson's exceptions
 * on; the two lenient helpers return an empty list or null.
 */
package com.gg.utils

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.lang.reflect.Type

object GsonUtil {
    private val gson = Gson()

    fun toJson(obj: Any): String = gson.toJson(obj)

    fun <T> fromJson(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)

    fun <T> fromJson(json: String, type: Type): T = gson.fromJson(json, type)

    /**
     * Blank or malformed JSON gives an empty list.
     */
    fun <T> jsonToList(json: String, clazz: Class<T>): ArrayList<T> {
        val list = ArrayList<T>()
        try {
            // A top level that is not an array throws, and the catch handles it; each element is
            // mapped with the same Gson.
            JsonParser().parse(json).asJsonArray.forEach { list.add(gson.fromJson(it, clazz)) }
        } catch (e: Exception) {
            // Clearing drops elements added before a later one failed, so the result is either
            // complete or empty.
            list.clear()
        }
        return list
    }

    /**
     * Blank or malformed JSON gives null.
     */
    fun <T> jsonToBean(json: String, clazz: Class<T>): T? {
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }
}
