/*
 * Shows the user's favorited cars as a paged list with pull-to-refresh and load-more, fetching
 * each page from the client web API. initView sets up the refresh layout, the list and the click
 * handlers before initData asks for the first page. Refresh and load-more both go through
 * queryFavoriteCarList, which shares the page counter and the adapter's data. A tap opens the
 * car's detail page unless its sale state is 30. A long press asks for confirmation, sends a
 * delete request and removes the row only when the response code is 1.
 */
package com.x.client.activity

import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gg.baselibrary.BaseActivity
import com.gg.utils.StatusUtils
import com.gg.utils.Utils
import com.gg.utils.statusBarHeight
import com.gg.utils.toast
import com.gg.widget.LoadUtils
import com.gg.widget.navigationbar.DefaultNavigationBar
import com.x.client.R
import com.x.client.adapter.CarListAdapter
import com.x.client.bean.Car
import com.x.client.net.ApiFactory
import com.x.client.net.Composers
import com.x.client.net.Response
import kotlinx.android.synthetic.main.activity_collection.*

@Route(path = "/client/collection")
class CollectionActivity : BaseActivity() {

    val adapter by lazy { CarListAdapter() }
    // Next page to request, starting at 1. It is reset on refresh and advanced only after a
    // non-empty page arrives, so an empty or failed page is requested again on the next load-more.
    private var index = 1
    // Assigned in initRv, which runs from initView before initData starts any request, so the
    // response handler can read it.
    private lateinit var mNoDataView: View

    override fun initTitle() {
        super.initTitle()
        StatusUtils.setStatusTextColor(true, this)
        StatusUtils.setStatusBar(this, false, false)
        DefaultNavigationBar.Builder(this)
                .setMiddleText(getString(R.string.my_collection))
                .setStatusBarHeight(statusBarHeight())
                .setLeftIcon(R.drawable.ic_back_black)
                .setLeftClickListener {
                    finish()
                }
                .create()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_collection
    }

    override fun initView() {
        initRv()
    }

    override fun initData() {
        queryFavoriteCarList(true)
    }

    // Example: with pages 1 and 2 loaded, index is 3. A refresh resets it to 1, clears the list
    // when page 1 arrives, and leaves index at 2.
    private fun queryFavoriteCarList(isRefresh: Boolean) {
        if (isRefresh) {
            index = 1
        }
        LoadUtils.show(this)
        ApiFactory.clientWebApi.queryFavoriteList(
                pageIndex = index)
                .compose(Composers.handleError())
                .compose(bindToLifecycle<List<Car>>())
                .subscribe({
                    // The list is cleared when the response arrives rather than before the
                    // request, so the old rows stay visible while refreshing.
                    if (isRefresh) {
                        adapter.data.clear()
                        adapter.notifyDataSetChanged()
                        swipeRefresh.finishRefresh()
                    }
                    LoadUtils.hidden()
                    // An empty page ends paging. The no-data view is attached only when no rows
                    // are loaded at all, not when later pages run out.
                    if (it.isEmpty()) {
                        if (adapter.data.isEmpty()) adapter.emptyView = mNoDataView
                        swipeRefresh.finishLoadMoreWithNoMoreData()
                        return@subscribe
                    }
                    index++
                    adapter.data.addAll(it)
                    adapter.notifyDataSetChanged()
                    swipeRefresh.finishLoadMore(true)
                }, {
                    // On error both finish calls report failure, because this handler does not
                    // know which gesture started the request. The index is left unchanged.
                    swipeRefresh.finishLoadMore(false)
                    swipeRefresh.finishRefresh(false)
                    LoadUtils.hidden()
                })
    }

    private fun initRv() {
        swipeRefresh.setDisableContentWhenRefresh(false)//如果使用中发现明显的卡顿，请尝试更新到最新版本，或者通过这个方法关闭本特性
        swipeRefresh.setDisableContentWhenLoading(false)//如果使用中发现明显的卡顿，请尝试更新到最新版本，或者通过这个方法关闭本特性
        swipeRefresh.setEnableOverScrollDrag(true)//是否启用越界拖动（仿苹果效果）
        swipeRefresh.setEnableLoadMoreWhenContentNotFull(true)//是否在列表不满一页时候开启上拉加载功能
        swipeRefresh.setEnableOverScrollBounce(true)//是否启用越界回弹
        swipeRefresh.setEnableRefresh(true)//是否启用下拉刷新功能
        swipeRefresh.setEnableLoadMore(true)//是否启用上拉加载功能
        swipeRefresh.setOnLoadMoreListener { queryFavoriteCarList(false) }
        swipeRefresh.setOnRefreshListener {
            queryFavoriteCarList(true)
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            this.setDrawable(ContextCompat.getDrawable(
                    this@CollectionActivity,
                    R.drawable.divider_ll_grey_h_dp5)!!)
        })
        // Inflated once and kept, so the response handler can attach it as the adapter's empty
        // view later.
        mNoDataView = layoutInflater.inflate(R.layout.empty_view, recyclerView, false)
        mNoDataView.findViewById<TextView>(R.id.text).text = "您暂时未收藏任何车辆"
        val heandView = layoutInflater.inflate(
                R.layout.item_image,
                recyclerView.parent as ViewGroup, false)
        (heandView as ImageView).setImageResource(R.drawable.banner_sale_car)
        recyclerView.adapter = adapter
        // Items whose carSaleState is 30 only show a toast. Otherwise navigation to the detail
        // page happens only when Utils.isFastClick returns true.
        adapter.setOnItemClickListener { _, view, i ->
            if (adapter.data[i].carSaleState != null && adapter.data[i].carSaleState == 30) {
                toast("已下架的车辆不能查看详情")
                return@setOnItemClickListener
            }
            if (Utils.isFastClick()) {
                ARouter.getInstance()
                        .build("/client/carSaleDetail")
                        .withString("carId", adapter.data[i].carId)
                        .navigation()
            }
        }
        // The position captured here is the row removed after a successful delete. Returning true
        // marks the long press as handled.
        adapter.setOnItemLongClickListener { _, view, position ->
            AlertDialog.Builder(this)
                    .setMessage("是否取消收藏该车辆")
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm) { dialog, which ->
                        ApiFactory.clientWebApi.deleteFavoriteCar(adapter.data[position].carId)
                                .compose(Composers.composeWithoutResponse())
                                .compose(bindToLifecycle<Response<Any>>())
                                .subscribe({
                                    // A code of 1 counts as success. Any other code shows the
                                    // server's msg and leaves the row in place.
                                    if(it.code == 1){
                                        toast("已取消收藏")
                                        adapter.remove(position)
                                    } else {
                                        toast(it.msg)
                                    }

                                }, { toast("网络请求失败请稍后重试") })
                    }.create().show()
            true
        }
    }

}
