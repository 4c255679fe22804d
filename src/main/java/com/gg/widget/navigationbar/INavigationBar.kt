package com.gg.widget.navigationbar

interface INavigationBar {
    /**
     * Layout inflated as the bar.
     */
    fun bindLayoutId(): Int

    /**
     * Fills the inflated views from the params.
     */
    fun applyViews()
}
