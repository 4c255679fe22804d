package com.gg.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

object DownLoadHelper {

    /**
     * Fetches the image off the main thread, writes it to the public Pictures folder, has the media
     * scanner add it to the gallery and toasts the outcome. Needs WRITE_EXTERNAL_STORAGE.
     */
    fun downloadImage(context: Context, url: String) {
        val appContext = context.applicationContext
        Observable.fromCallable {
            val bitmap = Glide.with(appContext).asBitmap().load(url).submit().get()
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            MediaScannerConnection.scanFile(appContext, arrayOf(file.absolutePath), null, null)
            file
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ appContext.toast("图片已保存至相册") }, { appContext.toast("图片保存失败") })
    }
}
