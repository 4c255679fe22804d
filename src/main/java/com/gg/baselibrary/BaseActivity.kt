/*
 * Abstract activity base that fixes the startup order for subclasses. onCreate injects ARouter
 * extras and runs initSetting before super.onCreate. It then sets the layout, forces portrait,
 * registers with AppManager, optionally binds Apollo, and finally calls the init hooks. onResume
 * and onPause report page start and end to MobclickAgent. onDestroy releases the binder stored in
 * mBinder and detaches from AppManager. The input manager in imm is fetched lazily by
 * hideSoftKeyBoard and cleared on destroy.
 */
package com.gg.baselibrary

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.app.AppCompatDelegate
import android.view.inputmethod.InputMethodManager

import com.alibaba.android.arouter.launcher.ARouter
import com.gg.utils.AppManager
import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.contract.ApolloBinder
import com.socks.library.KLog
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent

/**
 * <pre>
 *     desc   : activity基类
 * </pre>
 */
abstract class BaseActivity : RxAppCompatActivity() {
    private var mBinder: ApolloBinder? = null
    private var imm: InputMethodManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        // initSetting runs before super.onCreate, so an override acts before the framework's
        // create step and before any content view exists.
        initSetting()
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
        //开启全局矢量资源兼容
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        //强制竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        //添加到应用管理中
        AppManager.attach(this)
        // Apollo is bound only when a subclass returns true from useBus and Apollo reports this
        // instance unbound, so mBinder otherwise stays null.
        if (useBus()) {
            if (!Apollo.isBind(this)) {
                mBinder = Apollo.bind(this)
            }
        }
        // The hooks run after setContentView, so initView can look up views; initArguments
        // precedes initTitle, then initView, then initData.
        initArguments()
        initTitle()
        initView()
        initData()
    }

    open fun initSetting() {}

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(localClassName) //统计页面
        KLog.w("class----", localClassName)
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(localClassName) //统计页面
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (useBus()) {
            // This releases only a binder created in onCreate; it stays null when Apollo already
            // had this instance bound.
            if (null != mBinder) {
                mBinder!!.unbind()
            }
        }
        // Once cleared, a later hideSoftKeyBoard call fetches the manager again.
        imm = null
        AppManager.detach(this)
    }

    override fun finish() {
        super.finish()
        hideSoftKeyBoard()
    }

    protected abstract fun getLayoutRes(): Int

    open fun initTitle() {}

    open fun initArguments() {}

    protected abstract fun initView()

    protected abstract fun initData()

    /**
     * 是否需要实现 Bus 绑定
     */
    open fun useBus(): Boolean {
        return false
    }
    /**
     * 隐藏键盘
     */
    fun hideSoftKeyBoard() {
        val localView = currentFocus
        if (imm == null) {
            imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        }
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (localView != null && imm != null) {
            (imm as InputMethodManager).hideSoftInputFromWindow(
                localView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }
}
