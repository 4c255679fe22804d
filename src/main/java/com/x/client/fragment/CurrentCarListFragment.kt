/*
 * Shows a vertical list of cars handed in from outside, with a footer button below the rows. Data
 * arrives through setNewData, tapping a row saves that car to the app history and opens the
 * sale-detail route with its carId. The footer tap runs the callback given to newInstance, which
 * is kept in the method field.
 */
package com.x.client.fragment

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.gg.baselibrary.BaseFragment
import com.gg.utils.Utils
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.x.client.App
import com.x.client.R
import com.x.client.adapter.CarListAdapter
import com.x.client.bean.Car
import kotlinx.android.synthetic.main.fragment_current_car_list.*

/**
 * 车源在售列表
 *
 */
class CurrentCarListFragment : BaseFragment() {
    //车源列表
    private val adapter by lazy {
        // Built on first access, so setNewData works even before initView has attached the
        // adapter.
        CarListAdapter()
    }

    //设置车源
    fun setNewData(data: MutableList<Car>) {
        adapter.setNewData(data)
    }

    //点击查看更多车源
    private var method: (() -> Unit)? = null

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(context!!, R.drawable.divider_ll_grey_h_dp5)!!)
        })
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            if (Utils.isFastClick()) {
                // The car is saved to history before navigating, using the clicked position in
                // adapter.data.
                App.instance.setHistory(adapter.data[position])
                ARouter.getInstance().build("/client/carSaleDetail").withString("carId", adapter.data[position].carId).navigation()
            }

        }
        val view = TextView(context).apply {
            // The height is 50 dp converted to pixels, for example 100 px on a 2x density screen.
            layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(50f)
            )
            setBackgroundColor(Color.WHITE)
            gravity = Gravity.CENTER
            textSize = 13f;
            text = "查看更多车源"
            setOnClickListener {
                method?.invoke()
            }
        }
        // Clearing footers first keeps a single footer if initView runs again.
        adapter.removeAllFooterView()
        adapter.addFooterView(view)
    }

    override fun getLayoutResId() = R.layout.fragment_current_car_list

    override fun initData() {

    }

    companion object {
        /**
         * With the default null, tapping the footer does nothing.
         */
        fun newInstance(method: (() -> Unit)? = null): CurrentCarListFragment {
            return CurrentCarListFragment().apply {
                this.method = method
            }
        }
    }
}
