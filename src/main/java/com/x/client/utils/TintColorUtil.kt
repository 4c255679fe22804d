package com.x.client.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat

object TintColorUtil {

    /**
     * A tinted copy: the drawable is mutated first, so other drawables from the same resource keep
     * their colour.
     */
    fun tintDrawable(context: Context?, drawable: Drawable?, @ColorRes colorRes: Int): Drawable? {
        if (context == null || drawable == null) return drawable
        val wrapped = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes))
        return wrapped
    }
}
