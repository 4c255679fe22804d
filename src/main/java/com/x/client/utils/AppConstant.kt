/*
 * Shared keys and fixed settings used across the client. PageSize asks for 15 items per page, and
 * both refresh timing values are 100.
 */
package com.x.client.utils

object AppConstant {
    /** 浏览历史  */
    const val CARHISTORY = "carHistory"
    const val FIRST_INSTALL = "first_install"

    const val USER = "USER"
    const val TOKEN = "TOKEN"

    const val APK_KEY = "androidClientApp"

    //    用户详情
    const val USERDETAIL = "userDetail"

    const val CAR_SEARCH_HISTORY = "car_search_history"

    const val GUIDE="GUIDE"

    const val Template = "Template"

    const val REFRESH_DELAY_TIME = 100
    const val REFRESH_WAITING_TIME = 100
    const val PageSize = 15
}
