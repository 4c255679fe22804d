package com.gg.utils

import android.content.Context
import android.os.SystemClock
import android.text.InputFilter
import android.widget.EditText

object Utils {
    /**
     * 两次点击间隔
     */
    private const val MIN_CLICK_DELAY_TIME = 500L
    private var lastClickTime = -MIN_CLICK_DELAY_TIME

    /**
     * True when the click may go through, false for a repeat within MIN_CLICK_DELAY_TIME ms.
     */
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now
            return true
        }
        return false
    }

    fun dip2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * 微信分享的 transaction
     */
    fun buildTransaction(type: String): String = type + System.currentTimeMillis()

    /**
     * Keeps at most [decimals] digits after the decimal point; the other filters stay.
     */
    fun setEditFilter(editText: EditText, decimals: Int) {
        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
            val point = result.indexOf(".")
            if (point >= 0 && result.length - point - 1 > decimals) "" else null
        }
        editText.filters = editText.filters + filter
    }
}
