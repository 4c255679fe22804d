/*
 * Start-up version check; it only hands over to the hot-fix check in CheckHotFixUtils.
 */
package com.x.client.utils

/**
 * 启动时的版本检查：安装包升级由 Bugly 检查，这里检查热修复补丁
 */
object VersionUtils {

    fun checkVersion() {
        CheckHotFixUtils.instance.checkVersion()
    }
}
