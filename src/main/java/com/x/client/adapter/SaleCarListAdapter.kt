/*
 * Renders sold-car entries with a fixed icon, a title joined from brand and series names, a
 * subtitle of licence year, mileage and city, and the update time as a full timestamp.
 */
package com.x.client.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.x.client.R
import com.x.client.bean.SaleCarBean

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class SaleCarListAdapter : BaseQuickAdapter<SaleCarBean, BaseViewHolder>(R.layout.item_sale_car, ArrayList()) {

    val ymSimpleDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy")
    }

    val hmsSimpleDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    }

    /**
     * One Date is shared by both formats, so its time must be set just before each format call.
     */
    val mDate: Date by lazy {
        Date()
    }

    override fun convert(helper: BaseViewHolder, item: SaleCarBean) {
        helper.getView<ImageView>(R.id.car_photo).setImageResource(R.drawable.ic_sale_car_icon)

        // The yyyy pattern shows only the year of the licence date in the subtitle.
        mDate.time = item.sellCarLicenceDate!!
        helper.setText(R.id.tv_sell_car_title, item.brandName + item.seriesName)
                .setText(R.id.tv_sale_car_sub_title,
                        ymSimpleDateFormat.format(mDate) + " | " + item.carMileageStr + " | " + item.cityName
                )
        mDate.time = item.sellCarUpdateTime!!
        helper.setText(R.id.tv_sell_car_create_time, hmsSimpleDateFormat.format(mDate))
    }
}
