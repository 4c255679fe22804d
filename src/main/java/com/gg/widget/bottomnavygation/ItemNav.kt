/*
 * Builds one tab as a vertical column of a 24dp icon over an 11sp title. setActive switches it
 * between a default and an active look. setActive stores the state in isSelected, swaps the icon
 * resource, and sets the title colour only when the matching colour has been given. BottomNav
 * calls setActive to change which tab looks selected, and the colour setters can be chained on a
 * new tab before it is added.
 */
package com.gg.widget.bottomnavygation

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One tab of [BottomNav]: an icon over a title, each with a default and an active look.
 */
@SuppressLint("ViewConstructor")
class ItemNav(context: Context, @DrawableRes private val iconDefault: Int, @DrawableRes private val iconActive: Int,
              title: String) : LinearLayout(context) {

    private val icon = ImageView(context)
    private val text = TextView(context)
    /**
     * Both colours stay 0 until a setter resolves a resource into them.
     */
    private var colorActive = 0
    private var colorInactive = 0

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val size = (24 * resources.displayMetrics.density).toInt()
        addView(icon, LayoutParams(size, size))
        text.text = title
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        addView(text, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // A new tab starts with the default icon. Because no colour is set yet, the title keeps
        // the TextView's own colour.
        setActive(false)
    }

    /**
     * The active colour is only stored here. It shows the next time setActive(true) runs.
     */
    fun addColorAtive(@ColorRes color: Int): ItemNav {
        colorActive = ContextCompat.getColor(context, color)
        return this
    }

    fun addColorInative(@ColorRes color: Int): ItemNav {
        colorInactive = ContextCompat.getColor(context, color)
        // This reapplies the current state so the new inactive colour shows at once on a tab that
        // is not selected.
        setActive(isSelected)
        return this
    }

    internal fun setActive(active: Boolean) {
        // isSelected keeps the state so that addColorInative can reapply it later.
        isSelected = active
        icon.setImageResource(if (active) iconActive else iconDefault)
        // colour 0 = not given: the TextView keeps its own colour
        val color = if (active) colorActive else colorInactive
        if (color != 0) text.setTextColor(color)
    }
}
