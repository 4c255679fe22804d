/*
 * Shows the user's subscription screen: a horizontal strip of chosen labels from the template
 * endpoint above a paged, pull-to-refresh list of matching cars. The template is fetched once when
 * the view is built, cached as JSON in a preference, and rebuilt from that cache when an
 * "updateSubscribe" event arrives, which also reloads the list. The list is paged through
 * pageIndex: a refresh goes back to page 1 and replaces the rows, while a load-more moves forward
 * and appends. Tapping a car records it in history and opens its detail route, and the button
 * opens the "/client/car/subscribe" route.
 */
package com.x.client.activity

import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gg.baselibrary.BaseActivity
import com.gg.utils.DelegatesExt
import com.gg.utils.GsonUtil
import com.gg.utils.StatusUtils
import com.gg.utils.Utils
import com.gg.utils.statusBarHeight
import com.gg.widget.LoadUtils
import com.gg.widget.navigationbar.DefaultNavigationBar
import com.jakewharton.rxbinding2.view.RxView
import com.lorsalix.apollo.core.annotations.Receive
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.x.client.App
import com.x.client.R
import com.x.client.adapter.CarListAdapter
import com.x.client.bean.Car
import com.x.client.bean.Template
import com.x.client.net.ApiFactory
import com.x.client.net.Composers
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import com.socks.library.KLog
import kotlinx.android.synthetic.main.activity_my_subscribe.*

@Route(path = "/client/my/subscribe")
class MySubscribeActivity : BaseActivity(), OnRefreshLoadMoreListener {
    private val adapter: CarListAdapter by lazy { CarListAdapter() }
    private val chooseAdapter: ChooseAdapter by lazy { ChooseAdapter() }
    // One-based page of the newest loaded rows; onLoadMore raises it before the request and lowers
    // it again if that page comes back empty or fails.
    private var pageIndex: Int = 1
    // Kept in a preference under the key "Template", so the cached template outlives this
    // activity.
    private var templateStr: String by DelegatesExt.preference(this, "Template", "")
    // Set only by the getTemplate success path or by updateChoose; initChooseData reads it, so
    // calling that earlier throws for an uninitialized lateinit.
    private lateinit var template: Template
    private lateinit var mNoDataView: View

    override fun initTitle() {
        super.initTitle()
        StatusUtils.setStatusTextColor(true, this)
        StatusUtils.setStatusBar(this, false, false)
        DefaultNavigationBar.Builder(this)
                .setMiddleText(getString(R.string.my_subscribe))
                .setStatusBarHeight(statusBarHeight())
                .setLeftIcon(R.drawable.ic_back_black)
                .setLeftClickListener { finish() }
                .create()
    }

    override fun getLayoutRes(): Int =
        R.layout.activity_my_subscribe

    override fun initView() {
        initChooseList()
        initList()
        RxView.clicks(flatButton)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .subscribe {
                    ARouter.getInstance()
                            .build("/client/car/subscribe")
                            .navigation()
                }
    }

    private fun initChooseList() {
        chooseRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        chooseRecyclerView.adapter = chooseAdapter
        // The loader is hidden on both the success path and the error path below, so it cannot
        // stay on screen after the request ends.
        LoadUtils.show(this)
        ApiFactory.clientWebApi
                .getTemplate()
                .compose(Composers.handleError())
                .subscribe ({
                    template = it
                    // Cached as JSON so updateChoose can rebuild the template without another
                    // request.
                    templateStr = GsonUtil.toJson(template)
                    initChooseData()
                    LoadUtils.hidden()
                },{
                    LoadUtils.hidden()
                })
    }

    private fun initChooseData() {
        KLog.w("data" ,GsonUtil.toJson(template.data))
        chooseAdapter.setNewData(template.data)
    }

    private fun initList() {
        swipeRefresh.setOnRefreshLoadMoreListener(this)
        // Rows stay scrollable and clickable during a refresh or load-more.
        swipeRefresh.setDisableContentWhenRefresh(false)
        swipeRefresh.setDisableContentWhenLoading(false)
        swipeRefresh.setEnableOverScrollDrag(true)
        // Lets load-more start even when the first page does not fill the screen.
        swipeRefresh.setEnableLoadMoreWhenContentNotFull(true)
        swipeRefresh.setEnableOverScrollBounce(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).also {
            it.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_ll_grey_h_dp5)!!)
        })
        // Inflated against recyclerView for its layout params but not attached; the adapter shows
        // it once it is set as the empty view.
        mNoDataView = layoutInflater.inflate(R.layout.empty_view, recyclerView, false)
        // Tapping the empty view runs a new refresh.
        mNoDataView.setOnClickListener { swipeRefresh.autoRefresh() }
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, i ->
            if (Utils.isFastClick()) {
                // The position i indexes adapter.data, which holds every page loaded so far.
                App.instance.setHistory(adapter.data[i])
                ARouter.getInstance()
                        .build("/client/carSaleDetail")
                        .withString("carId",adapter.data[i].carId)
                        .navigation()
            }
        }
    }

    override fun initData() {
        // autoRefresh calls back into onRefresh through the listener set in initList, so the first
        // page loads here.
        swipeRefresh.autoRefresh()
    }

    // bindToLifecycle ties each request to this activity's lifecycle.
    private fun getData(): Observable<List<Car>> {
        // only the page is given, the other filters keep their defaults
        return ApiFactory.clientWebApi
                .getCarListBySelectTemplate(pageIndex = pageIndex)
                .compose(Composers.handleError())
                .compose(bindToLifecycle())

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex++
        getData().subscribe({
            if (it.isEmpty()) {
                // Rolls back the counter, so with pages 1 and 2 loaded, an empty page 3 leaves
                // pageIndex at 2.
                pageIndex--
                swipeRefresh.finishLoadMoreWithNoMoreData()
            } else {
                adapter.addData(it)
                swipeRefresh.finishLoadMore(true)
            }
        }, {
            pageIndex--
            swipeRefresh.finishLoadMore(false)
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        getData().subscribe({
            if (it.isEmpty()) {
                // The empty view is attached only when page 1 is empty; setNewData then shows it
                // in place of rows.
                adapter.emptyView=mNoDataView
            }
            adapter.setNewData(it)
            swipeRefresh.finishRefresh(true)
        }, {
            swipeRefresh.finishRefresh(false)
        })
    }


    @Receive("updateSubscribe")
    fun updateChoose() {
        // Falls back to a blank Template when the cached JSON yields null.
        template = GsonUtil.jsonToBean(templateStr, Template::class.java) ?: Template()
        initChooseData()
        swipeRefresh.autoRefresh()
    }

    override fun useBus(): Boolean {
        return true
    }

    // Each item is a label string; the close icon in the item layout is always hidden.
    class ChooseAdapter(data: ArrayList<String> = ArrayList()) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_fast_choose, data) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.chooseName, item)
                    .setVisible(R.id.close,false)
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            // Marks each bound holder so RecyclerView does not reuse it for another position.
            holder.setIsRecyclable(false)
        }
    }
}
