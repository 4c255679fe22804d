// Stand-in for RxCache's CacheResult (com.zchu.rxcache.data), written for this project; not the
// library's code. One value handed on by a cache strategy, from the cache or from the source.
package com.zchu.rxcache.data

class CacheResult<T>(val data: T)
