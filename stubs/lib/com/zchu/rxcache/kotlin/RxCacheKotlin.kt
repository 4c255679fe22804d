// Stand-in for RxCache's Kotlin extension (com.zchu.rxcache.kotlin.rxCache), written for this
// project; not the library's code. Same as compose(rxCache.transformObservable(key, type,
// strategy)), with the type taken from the Observable's own value type.
package com.zchu.rxcache.kotlin

import com.google.gson.reflect.TypeToken
import com.zchu.rxcache.RxCache
import com.zchu.rxcache.data.CacheResult
import com.zchu.rxcache.stategy.IStrategy
import io.reactivex.Observable

inline fun <reified T> Observable<T>.rxCache(rxCache: RxCache, key: String, strategy: IStrategy): Observable<CacheResult<T>> =
        compose(rxCache.transformObservable<T>(key, object : TypeToken<T>() {}.type, strategy))
