/*
 * Hosts four tab fragments in a ViewPager kept in step with a bottom navigation bar, plus a
 * floating button whose look and action depend on the page. Selecting a tab moves the pager, and a
 * page change selects the tab and updates the button, so either side can start the switch. Startup
 * registers push tags for a logged-in user and requests location, phone-state and storage
 * permissions, starting location only if they are granted. Bus receivers for "jump", "search" and
 * "signOut" switch pages or forward a sign-out.
 */
package com.x.client.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

import com.gg.baselibrary.BaseActivity
import com.gg.utils.AppManager
import com.gg.utils.StatusUtils
import com.gg.utils.toast
import com.gg.widget.bottomnavygation.BottomNav
import com.gg.widget.bottomnavygation.ItemNav
import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.annotations.Receive
import com.alibaba.android.arouter.launcher.ARouter
import com.tbruyelle.rxpermissions2.RxPermissions
import com.x.client.App
import com.x.client.R
import com.x.client.fragment.BuyCarFragment
import com.x.client.fragment.HomeFragment
import com.x.client.fragment.MyFragment
import com.x.client.fragment.SaleCarFragment
import com.x.client.utils.JPushUtils
import com.x.client.utils.LocationUtil
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {

    override fun getLayoutRes() = R.layout.activity_main

    // Filled once in initFragment; list order sets the page index and must match the tab order in
    // createTab.
    private val mFragments by lazy { arrayListOf<Fragment>() }
    private var mExitTime: Long = 0
    // Double-back exit window in milliseconds.
    private val EXIT_TIME: Long = 2000

    override fun initView() {
        // Push is resumed and tagged only when a user is stored.
        if (App.instance.getUser() != null) {
            JPushUtils.resume(this)
            JPushUtils.setTags(this)
        }
        StatusUtils.setStatusTextColor(true, this)
        StatusUtils.setStatusBar(this, false, false)
        // The tabs are built before the pager listener that calls bottomBar.selectTab on page
        // changes is attached.
        createTab()
        initFragment()
        bottomBar.setTabSelectedListener(object : BottomNav.OnTabSelectedListener {
            override fun onTabLongSelected(position: Int) {
            }

            override fun onTabSelected(position: Int) {
                // Tab to page; the pager's onPageSelected then selects the tab and sets up the
                // floating button.
                viewPager.currentItem = position
            }
        })
        // RxPermissions emits a single true only when all four permissions are granted, so a
        // partial grant never starts location.
        RxPermissions(this)
            .request(
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe {
                if (it) {
                    // Location started here is stopped in onDestroy.
                    LocationUtil.startLocal(this, "mainLocation")
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called on every destroy, even when permissions were denied and location never started.
        LocationUtil.stopLocal()
    }

    private fun initFragment() {
        mFragments.run {
            add(HomeFragment.newInstance())
            add(BuyCarFragment.newInstance())
            add(SaleCarFragment.newInstance())
            add(MyFragment.newInstance())
        }
        // With four pages a limit of 4 covers the three others, so no page is torn down while
        // swiping.
        viewPager.offscreenPageLimit = mFragments.size
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Returns the instances created above instead of making new fragments.
            override fun getItem(position: Int): Fragment = mFragments[position]
            override fun getCount(): Int = mFragments.size
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                bottomBar.selectTab(position)
                setFlatBtn(position)
            }
        })
        // onPageSelected does not fire for the initial page, so the button for page 0 is set up
        // here.
        setFlatBtn(0)
    }

    // Pages 0 and 1 show the subscribe button, which opens "/client/car/subscribe"; pages 2 and 3
    // hide it. The listener is set again each time page 0 or 1 is shown.
    private fun setFlatBtn(position: Int) {
        when (position) {
            0, 1 -> {
                flatButton.setImageResource(R.drawable.ic_subscribe_button)
                flatButton.visibility = View.VISIBLE
                flatButton.setOnClickListener {
                    ARouter.getInstance()
                        .build("/client/car/subscribe")
                        .navigation()
                }
            }
            2 -> {
                flatButton.visibility = View.GONE
            }
            3 -> {
                flatButton.visibility = View.GONE
            }
        }
    }

    private fun createTab() {
        // The order of these four calls gives the tab positions 0 to 3, matching mFragments;
        // build() runs after all items are added.
        bottomBar.addItemNav(
            ItemNav(
                this,
                R.drawable.ic_home_default,
                R.drawable.ic_home_orange,
                "首页"
            ).addColorAtive(R.color.text_orange).addColorInative(R.color.text_black)
        )
        bottomBar.addItemNav(
            ItemNav(
                this,
                R.drawable.ic_buy_car_default,
                R.drawable.ic_buy_car_orange,
                "买车"
            ).addColorAtive(R.color.text_orange).addColorInative(R.color.text_black)
        )
        bottomBar.addItemNav(
            ItemNav(
                this,
                R.drawable.ic_sale_car_default,
                R.drawable.ic_sale_car_orange,
                "卖车"
            ).addColorAtive(R.color.text_orange).addColorInative(R.color.text_black)
        )
        bottomBar.addItemNav(
            ItemNav(
                this,
                R.drawable.ic_my_default,
                R.drawable.ic_my_orange,
                "我的"
            ).addColorAtive(R.color.text_orange).addColorInative(R.color.text_black)
        )
        bottomBar.build()
    }

    override fun initData() {
    }

    // Bus event "jump": the index goes straight to the pager with a smooth scroll, and the page
    // listener then syncs the tab and the button.
    @Receive("jump")
    fun jumpToByCar(index: Int) {
        viewPager.setCurrentItem(index, true)
    }

    // Bus event "search": switches to page 1, the buy-car page.
    @Receive("search")
    fun setSearchKeyWord(key: String) {
        viewPager.setCurrentItem(1, true)
    }

    // Bus event "signOut": shows a toast, then emits "updateUser" for other receivers on the
    // Apollo bus.
    @Receive("signOut")
    fun signOut() {
        toast("登录信息出现错误，请重新登录")
        Apollo.emit("updateUser")
    }

    override fun onBackPressed() {
        // Same double-press pattern as the guide screen, but the second press within the window
        // calls AppManager.appExit.
        if (System.currentTimeMillis() - mExitTime > EXIT_TIME) {
            toast(R.string.exit_toast)
            mExitTime = System.currentTimeMillis()
        } else {
            AppManager.appExit(this)
        }
    }

    override fun useBus() = true
}
