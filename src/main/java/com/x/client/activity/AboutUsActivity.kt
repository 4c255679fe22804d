/*
 * Shows a static about-us screen from activity_about_us. Its only setup is status bar styling and
 * a navigation bar with a title and a back icon that closes the activity.
 */
package com.x.client.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.gg.baselibrary.BaseActivity
import com.gg.utils.StatusUtils
import com.gg.utils.statusBarHeight
import com.gg.widget.navigationbar.DefaultNavigationBar
import com.x.client.R

@Route(path ="/client/about/us")
class AboutUsActivity:BaseActivity(){
    override fun initTitle() {
        super.initTitle()
        StatusUtils.setStatusTextColor(true,this)
        StatusUtils.setStatusBar(this,false,false)
        // The bar is given the status bar height so its content sits below the status bar.
        DefaultNavigationBar.Builder(this).setMiddleText(getString(R.string.about_us)).setStatusBarHeight(statusBarHeight(this))
                .setLeftIcon(R.drawable.ic_back_black).setLeftClickListener { finish() }.create()
    }

    override fun getLayoutRes(): Int = R.layout.activity_about_us

    override fun initView() {
    }

    override fun initData() {
    }
}
