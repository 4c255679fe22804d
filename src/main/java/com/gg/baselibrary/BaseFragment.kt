package com.gg.baselibrary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.contract.ApolloBinder

/**
 * <pre>
 *     desc   : 页面 fragment 基类
 * </pre>
 */
abstract class BaseFragment : BaseMVVMFragment() {
    private var mBinder: ApolloBinder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    /**
     * The hooks run once the view exists, so synthetic views resolve in them. Bus binding comes
     * first and is kept across view rebuilds, as in BaseActivity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (useBus()) {
            if (!Apollo.isBind(this)) {
                mBinder = Apollo.bind(this)
            }
        }
        initView()
        initData()
    }

    /**
     * A ViewPager calls this on page changes; onVisible runs when the page becomes visible and
     * its view exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) {
            onVisible()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (useBus()) {
            if (null != mBinder) {
                mBinder!!.unbind()
                mBinder = null
            }
        }
    }

    abstract fun getLayoutResId(): Int

    open fun initView() {}

    open fun initData() {}

    open fun onVisible() {}

    /**
     * 是否需要实现 Bus 绑定
     */
    open fun useBus(): Boolean {
        return false
    }
}
