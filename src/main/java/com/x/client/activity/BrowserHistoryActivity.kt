/*
 * Lists the browsing history kept by App.instance in a recycler view with grey dividers, opens a
 * car's sale detail screen on tap, and deletes an entry after a confirmed long press. initView
 * builds the list, adapter and empty view, and initData fills the adapter from
 * App.instance.getHistory(). initData reads mNoDataView, so initView has to run first. After a
 * delete, the list is reloaded from the stored history.
 */
package com.x.client.activity

import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gg.baselibrary.BaseActivity
import com.gg.utils.StatusUtils
import com.gg.utils.Utils
import com.gg.utils.statusBarHeight
import com.gg.widget.navigationbar.DefaultNavigationBar
import com.socks.library.KLog
import com.x.client.App
import com.x.client.R
import com.x.client.adapter.CarListAdapter
import kotlinx.android.synthetic.main.activity_recyclerview.*

@Route(path ="/client/browser/history" )
class BrowserHistoryActivity :BaseActivity(){
    private val adapter:CarListAdapter by lazy { CarListAdapter()}

    private lateinit var mNoDataView: View

    override fun initTitle() {
        StatusUtils.setStatusTextColor(true,this)
        StatusUtils.setStatusBar(this,false,false)
        DefaultNavigationBar.Builder(this).setStatusBarHeight(statusBarHeight(this))
                .setMiddleText(getString(R.string.browser_history))
                .setLeftIcon(R.drawable.ic_back_black).setLeftClickListener { finish() }.create()

    }

    override fun getLayoutRes(): Int = R.layout.activity_recyclerview

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL)
                .apply { setDrawable(ContextCompat.getDrawable(this@BrowserHistoryActivity,R.drawable.divider_ll_grey_h_dp5)!!) })

        // Inflated against recyclerView for its layout params but not attached; it appears only
        // once it is set as the adapter's empty view.
        mNoDataView = layoutInflater.inflate(R.layout.empty_view, recyclerView,false)
        mNoDataView.findViewById<TextView>(com.gg.image.R.id.text).text = "暂时没有浏览历史，去买车页面看看车吧"
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            if (Utils.isFastClick())
                // Navigation happens only when Utils.isFastClick() returns true; the route gets
                // the tapped entry's carId under the key carId.
                ARouter.getInstance().build("/client/carSaleDetail").withString("carId",adapter.data[position].carId).navigation()
        }
        adapter.setOnItemLongClickListener { _, _, position ->
            AlertDialog.Builder(this@BrowserHistoryActivity)
                    .setMessage("是否在浏览历史中删除该车辆")
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm){dialog, _ ->
                        KLog.w("position---------",position)
                        // removeAt drops the entry from the adapter's list and passes the removed
                        // item to deleteHistory, then initData replaces the list with the stored
                        // history.
                        App.instance.deleteHistory(adapter.data.removeAt(position))
                        initData()
                    }
                    .create().show()
            // Returning true marks the long press as handled.
            true
        }
    }

    override fun initData() {
        adapter.setNewData(App.instance.getHistory())
        // The empty view is attached only when the reloaded history has no entries.
        if (adapter.data.isEmpty())
            adapter.emptyView = mNoDataView
    }
}
