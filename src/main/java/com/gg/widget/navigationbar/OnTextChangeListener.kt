/*
 * Single-method callback taking nullable text, implementable by a lambda.
 */
package com.gg.widget.navigationbar

fun interface OnTextChangeListener {
    fun textChange(t: String?)
}
