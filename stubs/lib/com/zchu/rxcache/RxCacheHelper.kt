// Stand-in for RxCache's RxCacheHelper (com.zchu.rxcache), written for this project; not the
// library's code. The building blocks of the strategies. needEmpty: a cache miss, or any failure,
// ends the stream without a value (true) or with an error (false). The remote loaders store every
// source value in the target; the Sync ones before handing it on, the others in the background.
package com.zchu.rxcache

import com.zchu.rxcache.data.CacheResult
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type

object RxCacheHelper {

    private fun <T> cached(rxCache: RxCache, key: String, type: Type): Maybe<CacheResult<T>> =
            Maybe.fromCallable<CacheResult<T>> { rxCache.load<T>(key, type)?.let { CacheResult(it) } }

    @JvmStatic
    fun <T> loadCache(rxCache: RxCache, key: String, type: Type, needEmpty: Boolean): Observable<CacheResult<T>> {
        val cache = cached<T>(rxCache, key, type).toObservable()
        return if (needEmpty) cache.onErrorResumeNext(Observable.empty())
        else cache.switchIfEmpty(Observable.error(NoSuchElementException("no cache for $key")))
    }

    @JvmStatic
    fun <T> loadCacheFlowable(rxCache: RxCache, key: String, type: Type, needEmpty: Boolean): Flowable<CacheResult<T>> {
        val cache = cached<T>(rxCache, key, type).toFlowable()
        return if (needEmpty) cache.onErrorResumeNext(Flowable.empty())
        else cache.switchIfEmpty(Flowable.error(NoSuchElementException("no cache for $key")))
    }

    @JvmStatic
    fun <T> loadRemote(rxCache: RxCache, key: String, source: Observable<T>, target: CacheTarget, needEmpty: Boolean): Observable<CacheResult<T>> =
            source.map<CacheResult<T>> { CacheResult(saveLater(rxCache, key, it, target)) }.orEmpty(needEmpty)

    @JvmStatic
    fun <T> loadRemoteSync(rxCache: RxCache, key: String, source: Observable<T>, target: CacheTarget, needEmpty: Boolean): Observable<CacheResult<T>> =
            source.map<CacheResult<T>> { CacheResult(save(rxCache, key, it, target)) }.orEmpty(needEmpty)

    @JvmStatic
    fun <T> loadRemoteFlowable(rxCache: RxCache, key: String, source: Flowable<T>, target: CacheTarget, needEmpty: Boolean): Flowable<CacheResult<T>> =
            source.map<CacheResult<T>> { CacheResult(saveLater(rxCache, key, it, target)) }.orEmpty(needEmpty)

    @JvmStatic
    fun <T> loadRemoteSyncFlowable(rxCache: RxCache, key: String, source: Flowable<T>, target: CacheTarget, needEmpty: Boolean): Flowable<CacheResult<T>> =
            source.map<CacheResult<T>> { CacheResult(save(rxCache, key, it, target)) }.orEmpty(needEmpty)

    private fun <T> save(rxCache: RxCache, key: String, value: T, target: CacheTarget): T {
        rxCache.save(key, value as Any, target)
        return value
    }

    private fun <T> saveLater(rxCache: RxCache, key: String, value: T, target: CacheTarget): T {
        Schedulers.io().scheduleDirect { rxCache.save(key, value as Any, target) }
        return value
    }

    private fun <T> Observable<T>.orEmpty(needEmpty: Boolean) = if (needEmpty) onErrorResumeNext(Observable.empty()) else this

    private fun <T> Flowable<T>.orEmpty(needEmpty: Boolean) = if (needEmpty) onErrorResumeNext(Flowable.empty()) else this
}
