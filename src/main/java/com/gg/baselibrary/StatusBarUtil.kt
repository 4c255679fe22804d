/*
 * Sizes and colours the status bar for immersive pages. getStatusBarHeight reads the system
 * dimension. immersive makes the window draw under the bar: on Lollipop and later it paints the
 * bar in a colour with a chosen alpha, and on KitKat it only makes the bar translucent.
 */
package com.gg.baselibrary

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

object StatusBarUtil {

    /**
     * Reads the system resources, so it needs no Context; it returns 0 when the dimension is not
     * found.
     */
    fun getStatusBarHeight(): Int {
        val resources = Resources.getSystem()
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
    }

    /**
     * Lays the content out under the status bar and paints the bar with [color] at [alpha]
     * (0 transparent .. 1 opaque).
     */
    fun immersive(activity: Activity, color: Int, alpha: Float) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Alpha is clamped first, so 0.5f gives (0.5*255).toInt() = 127 and 2f gives 255; any
            // alpha already in color is replaced.
            val a = (alpha.coerceIn(0f, 1f) * 255).toInt()
            window.statusBarColor = Color.argb(a, Color.red(color), Color.green(color), Color.blue(color))
            val decorView = window.decorView
            // The flags are ORed in, so earlier ones such as light status bar text stay set.
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            // KitKat cannot tint the bar, so color and alpha have no effect here.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }
}
