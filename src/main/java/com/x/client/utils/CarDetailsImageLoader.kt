/*
 * Banner image loader for car detail pages. Each item is cast to CarImage and drawn by Glide with
 * a placeholder and centerCrop. Remote images are built from the image base URL plus the path and
 * the ".r_800xh_600" suffix. Video items with a currentImageUrl load that remote thumbnail. Items
 * that are not videos load imageUrl instead.
 */
package com.x.client.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.widget.ImageView

import com.gg.image.config.GlideApp
import com.x.client.App
import com.x.client.R
import com.x.client.bean.CarImage
import com.youth.banner.loader.ImageLoader

class CarDetailsImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        // An item that is not a CarImage throws ClassCastException here.
        val car = path as CarImage
        if (car.imageKey == CarImage.car_video) {

            if (car.currentImageUrl.isNullOrEmpty()) {
                // When currentUrlLocal is set, it is read as a local video file. getVideoThumb
                // runs synchronously on the calling thread before Glide is invoked, and Glide then
                // loads the returned Bitmap, which may be null.
                if (car.currentUrlLocal.isNullOrEmpty()) {
                    //加载网络图片
                    GlideApp.with(context)
                            .load(App.instance.getImageUrl() + "${car.currentImageUrl}" + ".r_800xh_600")
                            .placeholder(R.drawable.item_car_placeholder)
                            .centerCrop()
                            .into(imageView)
                } else {
                    //加载本地缓存的视频缩略图
                    GlideApp.with(context)
                            .load(getVideoThumb(car.currentUrlLocal!!))
                            .placeholder(R.drawable.item_car_placeholder)
                            .centerCrop()
                            .into(imageView)
                }

            } else {
                //加载网络视频缩略图
                GlideApp.with(context)
                        .load(App.instance.getImageUrl() + "${car.currentImageUrl}" + ".r_800xh_600")
                        .placeholder(R.drawable.item_car_placeholder)
                        .centerCrop()
                        .into(imageView)
            }
        } else {
            // Items that are not videos use imageUrl rather than currentImageUrl, with the same
            // suffix, placeholder and crop.
            GlideApp.with(context)
                    .load(App.instance.getImageUrl() + "${car.imageUrl}" + ".r_800xh_600")
                    .placeholder(R.drawable.item_car_placeholder)
                    .centerCrop()
                    .into(imageView)
        }
    }


    /**
     * Returns a representative frame of the video at path, or null when none can be taken.
     * setDataSource throws if the path cannot be opened. The retriever is released either way.
     */
    fun getVideoThumb(path: String): Bitmap? {
        val media = MediaMetadataRetriever()
        try {
            media.setDataSource(path)
            return media.frameAtTime
        } finally {
            media.release()
        }
    }
}
