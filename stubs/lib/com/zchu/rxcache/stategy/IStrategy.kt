// Stand-in for RxCache's IStrategy (com.zchu.rxcache.stategy), written for this project; not the
// library's code. A strategy decides how cache and source combine for one key.
package com.zchu.rxcache.stategy

import com.zchu.rxcache.RxCache
import com.zchu.rxcache.data.CacheResult
import io.reactivex.Flowable
import io.reactivex.Observable
import org.reactivestreams.Publisher
import java.lang.reflect.Type

interface IStrategy {
    fun <T> execute(rxCache: RxCache, key: String, source: Observable<T>, type: Type): Observable<CacheResult<T>>

    fun <T> flow(rxCache: RxCache, key: String, source: Flowable<T>, type: Type): Publisher<CacheResult<T>>
}
