// Stand-in for RxCache's CacheStrategy (com.zchu.rxcache.stategy), written for this project; not
// the library's code. firstCache: the cached value when there is one, and the source is then not
// asked; otherwise the source's value, stored in memory and on disk before it is handed on.
package com.zchu.rxcache.stategy

import com.zchu.rxcache.CacheTarget
import com.zchu.rxcache.RxCache
import com.zchu.rxcache.RxCacheHelper
import com.zchu.rxcache.data.CacheResult
import io.reactivex.Flowable
import io.reactivex.Observable
import org.reactivestreams.Publisher
import java.lang.reflect.Type

object CacheStrategy {
    @JvmStatic
    fun firstCache(): IStrategy = FirstCache

    private object FirstCache : IStrategy {
        override fun <T> execute(rxCache: RxCache, key: String, source: Observable<T>, type: Type): Observable<CacheResult<T>> =
                RxCacheHelper.loadCache<T>(rxCache, key, type, true)
                        .switchIfEmpty(RxCacheHelper.loadRemoteSync(rxCache, key, source, CacheTarget.MemoryAndDisk, false))

        override fun <T> flow(rxCache: RxCache, key: String, source: Flowable<T>, type: Type): Publisher<CacheResult<T>> =
                RxCacheHelper.loadCacheFlowable<T>(rxCache, key, type, true)
                        .switchIfEmpty(RxCacheHelper.loadRemoteSyncFlowable(rxCache, key, source, CacheTarget.MemoryAndDisk, false))
    }
}
