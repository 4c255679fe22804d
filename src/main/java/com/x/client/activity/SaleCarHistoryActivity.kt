/*
 * Shows the signed-in user's sale-car history in a pull-to-refresh list. initView sets up the
 * refresh layout and list, builds a retry view, then starts a refresh. The refresh listener calls
 * querySaleCarList, which fetches from the web API only when App.instance has a user, and
 * otherwise empties the list. Each successful response replaces the whole adapter data. A failure
 * installs the retry view, and tapping that view starts the same refresh again.
 */
package com.x.client.activity

import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gg.baselibrary.BaseActivity
import com.gg.utils.StatusUtils
import com.gg.utils.getCompatColor
import com.gg.utils.statusBarHeight
import com.gg.widget.navigationbar.DefaultNavigationBar
import com.x.client.App
import com.x.client.R
import com.x.client.adapter.SaleCarListAdapter
import com.x.client.net.ApiFactory
import com.x.client.net.Composers
import kotlinx.android.synthetic.main.activity_sale_car_history.*

@Route(path = "/client/sale/car/history")
class SaleCarHistoryActivity : BaseActivity() {
    // initView assigns this before the first autoRefresh, so the error callback can always read
    // it.
    private lateinit var mNoDataView: View
    // lazy gives one shared instance: initRv attaches it to the list, and querySaleCarList fills
    // it.
    private val adapter: SaleCarListAdapter by lazy { SaleCarListAdapter() }
    override fun getLayoutRes(): Int {
        return R.layout.activity_sale_car_history
    }

    override fun initTitle() {
        super.initTitle()
        DefaultNavigationBar.Builder(this)
            .setMiddleText("查看历史")
            .setLeftIcon(R.drawable.ic_back_black)
            .setMiddleTextColor(getCompatColor(R.color.text_black))
            .setStatusBarHeight(statusBarHeight())
            .setLeftClickListener {
                finish()
            }.create()
        StatusUtils.setStatusTextColor(true, this)
        StatusUtils.setStatusBar(this, false, false)

    }

    override fun initView() {
        initRv()
        // Inflated against recyclerView with attachToRoot false, so it gets layout params but is
        // not added to the list yet.
        mNoDataView = layoutInflater.inflate(R.layout.empty_view, recyclerView, false)
        mNoDataView.findViewById<TextView>(com.gg.image.R.id.text).text = "网络请求失败,点击重试"
        mNoDataView.setOnClickListener { swipeRefresh.autoRefresh() }
        // Placed after mNoDataView is assigned, because this refresh reaches querySaleCarList,
        // whose error branch reads that lateinit field.
        swipeRefresh.autoRefresh()
    }

    override fun initData() {

    }

    private fun initRv() {
        swipeRefresh.apply {
            // The list stays scrollable and clickable while a refresh is running.
            setDisableContentWhenRefresh(false)
            this.setDisableContentWhenLoading(false)
            this.setEnableOverScrollDrag(true)
            this.setEnableLoadMoreWhenContentNotFull(true)
            setEnableOverScrollBounce(true)
            this.setEnableRefresh(true)
            // There is no paging, so every refresh replaces the entire list.
            setEnableLoadMore(false)
            setOnRefreshListener {
                querySaleCarList()
            }
        }
        recyclerView.apply {
            val mContext = this@SaleCarHistoryActivity
            layoutManager = LinearLayoutManager(mContext)
            val decoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL).apply {
                // The !! throws if the divider drawable cannot be resolved.
                setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider_ll_grey_h_dp5)!!)
            }
            addItemDecoration(decoration)
            // The explicit label picks the activity's adapter, not RecyclerView's own adapter
            // property, which would be a self-assignment here.
            adapter = this@SaleCarHistoryActivity.adapter
        }

    }

    private fun querySaleCarList() {
        // The early return at the end of this block skips the clearing branch below when a user
        // exists.
        App.instance.getUser()?.let {
            ApiFactory.clientWebApi.querySaleCarList()
                .compose(Composers.handleError())
                .compose(bindToLifecycle())
                .subscribe({
                    adapter.setNewData(it)
                    swipeRefresh.finishRefresh(true)
                }, {
                    // On failure the rows already shown are kept; with none, the retry view shows.
                    adapter.emptyView = mNoDataView
                    swipeRefresh.finishRefresh(false)
                })
            return
        }
        // With no user there is no request, and the list is cleared and the refresh is reported as
        // successful.
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        swipeRefresh.finishRefresh(true)
    }
}
