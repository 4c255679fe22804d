/*
 * Acts as the startup application that loads hot-fix patches before the real application runs. In
 * attachBaseContext it installs MultiDex and then configures Sophix with the installed version
 * name, credentials read from string resources, and a debug flag taken from the manifest. Every
 * patch load status is logged. The nested stub names App as the application Sophix hands control
 * to.
 */
package com.x.client

import android.content.Context
import android.content.pm.ApplicationInfo
import android.support.annotation.Keep
import android.support.multidex.MultiDex
import com.socks.library.KLog
import com.taobao.sophix.SophixApplication
import com.taobao.sophix.SophixEntry
import com.taobao.sophix.SophixManager

class SophixStubApplication : SophixApplication() {
    private val  TAG = "SophixStubApplication"

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex is installed before Sophix is set up, in attachBaseContext.
        MultiDex.install(this)
        initSophix()
    }

    private fun initSophix() {
        var sAppVersion:String
        try {
            // If the version name cannot be read, "0.0.0" is reported instead.
            sAppVersion = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            sAppVersion = "0.0.0"
        }
        val sophixManager = SophixManager.getInstance()
        sophixManager.setContext(this)
                .setAppVersion(sAppVersion)
                .setSecretMetaData(getFixAppKey(), getFixAppSecret(), getFixRsa())
                .setEnableDebug((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                .setEnableFullLog()
                .setPatchLoadStatusStub { mode, code, info, handlePatchVersion ->
                    KLog.w("mode",mode)
                    // Every status is logged; only codes 1 and 12 get an extra message.
                    KLog.w("code",code)
                    KLog.w("info",info)
                    KLog.w("handlePatchVersion",handlePatchVersion)
                    // 补丁加载回调通知
                    if (code == 1) {
                        // 表明补丁加载成功
                        KLog.w(TAG,"sophix load patch success!")
                    } else if (code == 12) {
                        // 表明新补丁生效需要重启
                        KLog.w(TAG,"sophix preload patch success. restart app to make effect.")
                    }
                }.initialize()
    }

    fun getFixAppSecret() = this.getString(R.string.fix_app_secret) ?: ""

    fun getFixAppKey() = this.getString(R.string.fix_app_key) ?: ""


    fun getFixRsa() = this.getString(R.string.fix_rsa) ?: ""

    @Keep
    @SophixEntry(App::class)
    class RealApplicationStub
}
