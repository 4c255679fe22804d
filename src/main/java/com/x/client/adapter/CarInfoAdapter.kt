/*
 * Lists title and content pairs of car details, showing the first six at first and letting the
 * caller toggle the rest in and out. setAllDatas splits the input between the visible list and
 * mAddList. expandedOrFlex then moves mAddList into or out of the visible list and returns the new
 * state.
 */
package com.x.client.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.x.client.R
import com.x.client.bean.Car

class CarInfoAdapter() : BaseQuickAdapter<Car.CarInfo, BaseViewHolder>(R.layout.item_car_info, arrayListOf()) {

    var isExpanded: Boolean = false

    // Items beyond the first six, shown only when expanded
    val mAddList: ArrayList<Car.CarInfo> by lazy {
        arrayListOf<Car.CarInfo>()
    }

    override fun convert(helper: BaseViewHolder, item: Car.CarInfo) {
        helper.setText(R.id.tv_car_info_title, item.title)
            .setText(R.id.tv_car_info_content, item.info)
    }

    fun setAllDatas(mCarInfo: List<Car.CarInfo>) {
        for (i in 0 until mCarInfo.size) {
            if (i < 6) {
                mData.add(mCarInfo[i])
            } else {
                mAddList.add(mCarInfo[i])
            }
        }
        notifyDataSetChanged()
    }

    /**
     * With ten items, six are shown and four are held back. Expanding inserts positions 6 to 9,
     * and collapsing removes them again.
     */
    fun expandedOrFlex(): Boolean {
        // An empty list leaves isExpanded unchanged and returns false.
        if (mData.isEmpty()) return false
        if (isExpanded) {
            flexAdapter()
        } else {
            expandedAdapter()
        }
        return isExpanded
    }

    private fun expandedAdapter() {
        val temp = mData.size
        mData.addAll(mAddList)
        notifyItemRangeInserted(temp, mData.size - temp)
        isExpanded = true
    }

    private fun flexAdapter() {
        val temp = mData.size
        mData.removeAll(mAddList)
        notifyItemRangeRemoved(mData.size, temp - mData.size)
        isExpanded = false
    }

}
