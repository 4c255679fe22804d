package com.gg.widget.navigationbar

interface OnTextChangeListener {
    /**
     * t may be null.
     */
    fun textChange(t: String?)
}
