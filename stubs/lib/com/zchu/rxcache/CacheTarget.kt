// Stand-in for RxCache's CacheTarget (com.zchu.rxcache), written for this project; not the
// library's code. Where a freshly loaded value is stored.
package com.zchu.rxcache

enum class CacheTarget { MemoryAndDisk }
