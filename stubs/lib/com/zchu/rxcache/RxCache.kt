// Stand-in for RxCache (com.zchu.rxcache.RxCache), written for this project from how the app
// calls it; not the library's code. A string-keyed cache of any value the disk converter can
// write. Both levels hold the value's disk form, so every load is a fresh copy that callers may
// change: an LRU memory level bounded by bytes, over a disk level of one file per key bounded by
// total size (the least recently written files go first). The disk level lives in a folder per
// app version, so a new appVersion starts empty.
package com.zchu.rxcache

import android.util.LruCache
import com.zchu.rxcache.data.CacheResult
import com.zchu.rxcache.diskconverter.GsonDiskConverter
import com.zchu.rxcache.stategy.IStrategy
import io.reactivex.ObservableTransformer
import java.io.File
import java.lang.reflect.Type
import java.security.MessageDigest

class RxCache private constructor(
        memoryMax: Int,
        private val dir: File,
        private val diskMax: Long,
        private val converter: GsonDiskConverter
) {
    private val memory = object : LruCache<String, ByteArray>(memoryMax) {
        override fun sizeOf(key: String, bytes: ByteArray) = bytes.size
    }

    /** Runs [strategy] over the upstream values for [key]; [type] is their type on disk. */
    fun <T> transformObservable(key: String, type: Type, strategy: IStrategy): ObservableTransformer<T, CacheResult<T>> =
            ObservableTransformer { upstream -> strategy.execute(this, key, upstream, type) }

    /** The cached value for [key] from memory, else from disk, or null. */
    internal fun <T> load(key: String, type: Type): T? {
        val bytes = memory.get(key) ?: synchronized(this) {
            val file = file(key)
            if (!file.isFile) return null
            file.readBytes()
        }.also { memory.put(key, it) }
        return converter.fromBytes<T>(bytes, type)
    }

    internal fun save(key: String, value: Any, target: CacheTarget) {
        val bytes = converter.toBytes(value)
        when (target) {
            CacheTarget.MemoryAndDisk -> {
                memory.put(key, bytes)
                writeDisk(key, bytes)
            }
        }
    }

    @Synchronized
    private fun writeDisk(key: String, bytes: ByteArray) {
        dir.mkdirs()
        val file = file(key)
        val tmp = File(dir, file.name + ".tmp")
        tmp.writeBytes(bytes)
        if (!tmp.renameTo(file)) {
            file.delete()
            tmp.renameTo(file)
        }
        var files = dir.listFiles()!!.sortedBy { it.lastModified() }
        var total = files.sumOf { it.length() }
        while (total > diskMax && files.isNotEmpty()) {
            total -= files[0].length()
            files[0].delete()
            files = files.drop(1)
        }
    }

    private fun file(key: String): File {
        val md5 = MessageDigest.getInstance("MD5").digest(key.toByteArray())
        return File(dir, md5.joinToString("") { "%02x".format(it) })
    }

    class Builder {
        private var appVersion = 1
        private var diskDir: File? = null
        private var diskConverter: GsonDiskConverter? = null
        private var memoryMax = 0
        private var diskMax = 0L

        fun appVersion(appVersion: Int) = apply { this.appVersion = appVersion }

        fun diskDir(diskDir: File) = apply { this.diskDir = diskDir }

        fun diskConverter(diskConverter: GsonDiskConverter) = apply { this.diskConverter = diskConverter }

        /** Bytes of the values' disk form kept in memory. */
        fun memoryMax(memoryMax: Int) = apply { this.memoryMax = memoryMax }

        /** Bytes kept on disk. */
        fun diskMax(diskMax: Long) = apply { this.diskMax = diskMax }

        /** Opens the disk level, dropping what other app versions left in [diskDir]. */
        fun build(): RxCache {
            val root = diskDir!!
            val dir = File(root, appVersion.toString())
            root.listFiles()?.filter { it != dir }?.forEach { it.deleteRecursively() }
            return RxCache(memoryMax, dir, diskMax, diskConverter!!)
        }
    }

    companion object {
        private var default: RxCache? = null

        @JvmStatic
        fun initializeDefault(rxCache: RxCache) {
            default = rxCache
        }
    }
}
