package com.gg.widget.bottomnavygation

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Bottom tab bar. Tabs are added with addItemNav and laid out by build(), which selects the
 * first one. A tap on another tab selects it and reports it; selectTab changes only the look.
 */
class BottomNav @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val items = ArrayList<ItemNav>()
    private var selected = -1
    private var listener: OnTabSelectedListener? = null

    interface OnTabSelectedListener {
        fun onTabSelected(position: Int)
        fun onTabLongSelected(position: Int)
    }

    init {
        orientation = HORIZONTAL
    }

    fun addItemNav(item: ItemNav) {
        items.add(item)
    }

    fun setTabSelectedListener(listener: OnTabSelectedListener) {
        this.listener = listener
    }

    fun build() {
        removeAllViews()
        items.forEachIndexed { position, item ->
            addView(item, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            item.setOnClickListener {
                if (position != selected) {
                    selectTab(position)
                    listener?.onTabSelected(position)
                }
            }
            item.setOnLongClickListener {
                listener?.onTabLongSelected(position)
                true
            }
        }
        if (items.isNotEmpty()) selectTab(0)
    }

    fun selectTab(position: Int) {
        selected = position
        items.forEachIndexed { i, item -> item.setActive(i == position) }
    }
}
