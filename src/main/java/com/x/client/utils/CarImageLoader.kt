/*
 * Banner image loader that casts each item to CarImage. Glide loads its imageUrl from the image
 * base URL with the ".r_1200xh_800" suffix, shows the placeholder meanwhile, and applies no
 * centerCrop.
 */
package com.x.client.utils

import android.content.Context
import android.widget.ImageView

import com.gg.image.config.GlideApp
import com.x.client.App
import com.x.client.R
import com.x.client.bean.CarImage
import com.youth.banner.loader.ImageLoader

class CarImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        val car = path as CarImage
        GlideApp.with(context)
                .load(App.instance.getImageUrl() + "${car.imageUrl}" + ".r_1200xh_800")
                .placeholder(R.drawable.item_car_placeholder)
                .into(imageView)
    }
}
