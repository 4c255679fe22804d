/*
 * Loads a URL into an ImageView through the generated GlideApp, tied to the view's context.
 */
package com.gg.image

import android.widget.ImageView
import com.gg.image.config.GlideApp

object ImageLoader {

    fun loadImage(imageView: ImageView, url: String) {
        GlideApp.with(imageView.context).load(url).into(imageView)
    }
}
