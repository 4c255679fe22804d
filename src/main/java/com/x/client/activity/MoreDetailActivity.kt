/*
 * Screen for 更多配置参数. ARouter injects the Car from the "data" extra, initTitle sets the status bar
 * and title bar, initView attaches ConfAdapter to the list, and initData loads the car's
 * configuration groups by carId. car is lateinit, so it must be injected before initData runs, or
 * reading it throws.
 */
package com.x.client.activity

import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gg.baselibrary.BaseActivity
import com.gg.utils.StatusUtils
import com.gg.utils.statusBarHeight
import com.gg.widget.LoadUtils
import com.gg.widget.navigationbar.DefaultNavigationBar
import com.x.client.R
import com.x.client.adapter.ConfAdapter
import com.x.client.bean.Car
import com.x.client.net.ApiFactory
import com.x.client.net.Composers
import kotlinx.android.synthetic.main.activity_recyclerview.*

/**
 * 更多配置参数: the car's configuration groups, each expanding to its items.
 */
@Route(path = "/client/moreDetail")
class MoreDetailActivity : BaseActivity() {
    @Autowired(name = "data")
    lateinit var car: Car
    // lazy creates the adapter on first use, which is initView, and initData later reuses that
    // same instance.
    private val adapter: ConfAdapter by lazy { ConfAdapter(arrayListOf()) }

    override fun getLayoutRes(): Int = R.layout.activity_recyclerview

    override fun initTitle() {
        StatusUtils.setStatusTextColor(true, this)
        StatusUtils.setStatusBar(this, false, false)
        DefaultNavigationBar.Builder(this).setStatusBarHeight(statusBarHeight())
                .setMiddleText("更多配置参数")
                .setLeftIcon(R.drawable.ic_back_black).setLeftClickListener { finish() }.create()
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        LoadUtils.show(this)
        // Because of bindToLifecycle, the request is disposed with the activity's lifecycle.
        ApiFactory.clientWebApi.getCarConfById(car.carId)
                .compose(Composers.handleError())
                .compose(bindToLifecycle())
                .subscribe({
                    // Copying each group's child list into subItems is what lets the adapter
                    // expand that group.
                    it.forEach { conf -> conf.subItems = conf.childCarConfList }
                    // The list is copied into a list typed as MultiItemEntity, which is the type
                    // setNewData takes.
                    adapter.setNewData(ArrayList<MultiItemEntity>(it))
                    // The loading indicator is hidden on success here and on error in the second
                    // callback.
                    LoadUtils.hidden()
                }, { LoadUtils.hidden() })
    }
}
