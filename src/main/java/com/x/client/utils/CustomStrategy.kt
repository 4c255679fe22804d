/*
 * Chooses how a cached request reports results: it emits what the cache holds for the key first,
 * and then what the remote source returns. Both the Observable path (execute) and the Flowable
 * path (flow) build the same chain. isSync picks the synchronous or asynchronous remote loader
 * from RxCacheHelper. Remote results are stored to both memory and disk. Results whose data is
 * null are dropped, so a subscriber may get zero, one or two results.
 */
package com.x.client.utils

import com.zchu.rxcache.CacheTarget
import com.zchu.rxcache.RxCache
import com.zchu.rxcache.RxCacheHelper
import com.zchu.rxcache.data.CacheResult
import com.zchu.rxcache.stategy.IStrategy

import io.reactivex.Flowable
import io.reactivex.Observable

import java.lang.reflect.Type

import org.reactivestreams.Publisher

/**
 * 实现IStrategy,自定义缓存执行策略
 */
class CustomStrategy(
        private val isSync: Boolean = false
) : IStrategy {

    /**
     * concatWith subscribes to remote only after cache completes, so cached data, if any, always
     * reaches the subscriber before fresh data.
     */
    override fun <T : Any?> execute(rxCache: RxCache, key: String, source: Observable<T>, type: Type): Observable<CacheResult<T>> {
        val cache = RxCacheHelper.loadCache<T>(rxCache, key, type, true)
        // Chosen once per call, so one strategy instance keeps the same sync mode for every key it
        // serves.
        val remote = if (isSync) RxCacheHelper.loadRemoteSync(rxCache, key, source, CacheTarget.MemoryAndDisk, true)
        else RxCacheHelper.loadRemote(rxCache, key, source, CacheTarget.MemoryAndDisk, true)
        // A cache miss gives a result with null data; the filter removes it, so a miss followed by
        // a successful remote load yields exactly one result.
        return cache.concatWith(remote).filter { it.data != null }
    }

    override fun <T : Any?> flow(rxCache: RxCache, key: String, source: Flowable<T>, type: Type): Publisher<CacheResult<T>> {
        val cache = RxCacheHelper.loadCacheFlowable<T>(rxCache, key, type, true)
        val remote = if (isSync) RxCacheHelper.loadRemoteSyncFlowable(rxCache, key, source, CacheTarget.MemoryAndDisk, true)
        else RxCacheHelper.loadRemoteFlowable(rxCache, key, source, CacheTarget.MemoryAndDisk, true)
        // Same ordering and null filter as execute, so both stream types behave alike.
        return cache.concatWith(remote).filter { it.data != null }
    }
}
