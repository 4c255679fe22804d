// Stand-in for RxCache's GsonDiskConverter (com.zchu.rxcache.diskconverter), written for this
// project; not the library's code. Values go to disk as UTF-8 JSON and come back by their Type.
package com.zchu.rxcache.diskconverter

import com.google.gson.Gson
import java.lang.reflect.Type

class GsonDiskConverter(private val gson: Gson = Gson()) {
    fun toBytes(value: Any): ByteArray = gson.toJson(value).toByteArray(Charsets.UTF_8)

    fun <T> fromBytes(bytes: ByteArray, type: Type): T? = gson.fromJson<T>(String(bytes, Charsets.UTF_8), type)
}
