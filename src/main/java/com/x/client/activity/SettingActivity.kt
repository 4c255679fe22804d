/*
 * Settings screen that shows the app version and a sign-out button. The button is visible only if
 * App.instance holds a user when the screen opens. A sign-out click stops push, removes push tags,
 * passes an empty string to App.instance.setUser, emits "updateUser" through Apollo and closes the
 * screen.
 */
package com.x.client.activity

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.gg.baselibrary.BaseActivity
import com.gg.utils.GsonUtil
import com.gg.utils.StatusUtils
import com.gg.utils.statusBarHeight
import com.gg.utils.toast
import com.gg.utils.versionName
import com.gg.widget.navigationbar.DefaultNavigationBar
import com.jakewharton.rxbinding2.view.RxView
import com.lorsalix.apollo.core.Apollo
import com.socks.library.KLog
import com.x.client.App
import com.x.client.R
import com.x.client.utils.JPushUtils
import com.x.client.utils.UIHelper
import kotlinx.android.synthetic.main.activity_setting.*
import java.util.concurrent.TimeUnit

@Route(path = "/client/setting")
class SettingActivity : BaseActivity() {
    override fun getLayoutRes(): Int {
        return R.layout.activity_setting
    }

    override fun initTitle() {
        super.initTitle()
        StatusUtils.setStatusTextColor(true, this)
        StatusUtils.setStatusBar(this, false, false)
        DefaultNavigationBar
            .Builder(this)
            .setMiddleText(getString(R.string.setting))
            .setStatusBarHeight(statusBarHeight())
            .setLeftIcon(R.drawable.ic_back_black).setLeftClickListener { finish() }
            .create()

    }


    override fun initView() {
        // versionName() fills the description of the versionCode row.
        UIHelper.setAccessible(versionCode, text = "版本号", description = versionName())
        // Visibility is set once here, so it does not change if the login state changes while the
        // screen is open.
        signOut.run {
            visibility = if (App.instance.getUser() != null) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        RxView.clicks(signOut)
            .throttleFirst(1, TimeUnit.SECONDS)
            .compose(bindToLifecycle())
            .subscribe {
                // The log is written before the user is cleared, so it records the outgoing user.
                KLog.w("user", GsonUtil.toJson(App.instance.getUser() ?: ""))
                // Push is stopped and its tags are removed while the user is still set.
                JPushUtils.stop(this)
                JPushUtils.removeTags(this)
                App.instance.setUser("")
                // Emitted after setUser, so subscribers that react to "updateUser" read the
                // updated value.
                Apollo.emit("updateUser")
                toast("退出登录成功")
                finish()
            }
    }

    override fun initData() {

    }


}
