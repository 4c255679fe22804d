/*
 * Singleton that fetches the app version info from the ERP API. When apkHotVersion is above the
 * app's hot-fix version, it has Sophix query and load a new patch.
 */
package com.x.client.utils

import com.taobao.sophix.SophixManager
import com.x.client.App
import com.x.client.net.ApiFactory
import com.x.client.net.Composers

class CheckHotFixUtils private constructor() {

    private object Holder {
        val instance = CheckHotFixUtils()
    }

    companion object {
        val instance: CheckHotFixUtils
            get() = Holder.instance
    }

    fun checkVersion() {
        ApiFactory.erpApi.getApk()
                .compose(Composers.handleError())
                .subscribe({ version ->
                    if ((version.apkHotVersion ?: 0) > App.instance.getHotFixVersion()) {
                        SophixManager.getInstance().queryAndLoadNewPatch()
                    }
                }, {  })
    }
}
