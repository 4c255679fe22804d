/*
 * Lists the cities of one province and lets the user pick one. Arguments arrive through ARouter
 * autowiring before initData runs. The list is loaded with a cache-first strategy, and the entry
 * whose cityId equals mCityId is flagged as selected. Tapping a row emits that city on Apollo
 * under the cityType tag, then closes ProvinceActivity and this screen.
 */
package com.x.client.activity

import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gg.baselibrary.BaseActivity
import com.gg.utils.AppManager
import com.gg.utils.StatusUtils
import com.gg.utils.statusBarHeight
import com.gg.widget.LoadUtils
import com.gg.widget.navigationbar.DefaultNavigationBar
import com.lorsalix.apollo.core.Apollo
import com.x.client.App
import com.x.client.R
import com.x.client.adapter.CityAdapter
import com.x.client.net.ApiFactory
import com.x.client.net.Composers
import com.zchu.rxcache.kotlin.rxCache
import com.zchu.rxcache.stategy.CacheStrategy
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_recyclerview.*

@Route(path = "/client/city")
class CityListActivity : BaseActivity() {
    // Used as the Apollo event tag for the chosen city; as a lateinit property it throws if read
    // before the injector has set it.
    @Autowired(name = "cityType")
    lateinit var cityType: String

    private var adapter = CityAdapter()

    // Exposed as a plain field for the injector; the empty default stands when no provinceId extra
    // is passed.
    @JvmField
    @Autowired(name = "provinceId")
    var mProvinceId = ""

    // Compared against each loaded city's cityId to mark the current choice; when it stays empty,
    // normally no row is marked.
    @JvmField
    @Autowired(name = "cityId")
    var mCityId = ""
    override fun initArguments() {}
    override fun getLayoutRes(): Int =
        R.layout.activity_recyclerview

    override fun initTitle() {
        StatusUtils.setStatusTextColor(true, this)
        StatusUtils.setStatusBar(this, false, false)
        DefaultNavigationBar.Builder(this)
                .setLeftIcon(R.drawable.ic_back_black)
                .setStatusBarHeight(statusBarHeight())
                .setLeftClickListener { onBackPressed() }
                .setMiddleText("城市列表")
                .create()
    }

    override fun initView() {}
    override fun initData() {
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val divider = ContextCompat.getDrawable(this, R.drawable.divider_ll_grey_h)
        // The non-null assertion throws if the divider drawable cannot be resolved.
        itemDecoration.setDrawable(divider!!)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The clicked item is emitted before any activity is finished, so listeners for cityType
        // receive the city first; ProvinceActivity is then closed too, so the whole picker flow
        // leaves the stack.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position -> Apollo.emit<Any>(cityType, adapter.data[position]).also {
            AppManager.finishActivity(ProvinceActivity::class.java)
            AppManager.finishActivity()
        } }
        LoadUtils.show(this)
        // The cache key includes the province id, so each province is cached separately, e.g.
        // provinceId "12" uses "cityList12"; firstCache serves a stored list when one exists.
        ApiFactory.clientWebApi.cityList(mProvinceId)
                .rxCache(App.instance.rxCache, "cityList$mProvinceId", CacheStrategy.firstCache())
                .map { it.data }
                .compose(Composers.handleError())
                .compose(bindToLifecycle())
                .subscribe({ list ->
                    // mark the currently selected city
                    list.toList().forEach {
                        if (it.cityId == mCityId) {
                            it.status=true
                        }
                    }
                    adapter.setNewData(list)
                    // The loading indicator is hidden on both success and error, so a failed
                    // request leaves no spinner.
                    LoadUtils.hidden()
                }, { LoadUtils.hidden() })
    }
}
