/*
 * Formats a Date as a date-time string in the China locale, to the minute or to the second.
 */
package com.gg.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Each call builds its own SimpleDateFormat, so concurrent calls share no formatter.
 */
object DateUtils {

    /**
     * 年-月-日 时:分
     */
    fun date2YNDHM(date: Date): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date)

    /**
     * 年-月-日 时:分:秒
     */
    fun date2AllStr(date: Date): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date)
}
