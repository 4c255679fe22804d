/*
 * Loads banner images through Glide. Each item is treated as a Rotation, and its image name is
 * appended to the app's image base URL with a size suffix.
 */
package com.x.client.utils

import android.content.Context
import android.widget.ImageView

import com.gg.image.config.GlideApp
import com.x.client.App
import com.x.client.R
import com.x.client.bean.Rotation
import com.youth.banner.loader.ImageLoader

class RotationImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        // The cast throws if the banner is given items of another type; the same drawable shows
        // while loading and on failure.
        GlideApp.with(context)
            .load(App.instance.getImageUrl() + (path as Rotation).rotationImage + ".r_1200xh_800")
            .placeholder(R.drawable.ic_banner_bg)
            .error(R.drawable.ic_banner_bg)
            .into(imageView)
    }
}
