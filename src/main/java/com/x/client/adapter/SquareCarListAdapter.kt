/*
 * Binds car listings to a square card with a remote photo, the sale name, a detection badge, a
 * subtitle of city, licence year and mileage, and a price.
 */
package com.x.client.adapter

import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gg.image.config.GlideApp
import com.gg.utils.Utils
import com.gg.utils.isNullOrZero
import com.x.client.App
import com.x.client.R
import com.x.client.bean.Car
import com.x.client.utils.StringUtil

import java.util.ArrayList

class SquareCarListAdapter : BaseQuickAdapter<Car, BaseViewHolder>(R.layout.item_car_square, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: Car) {
        // The URL joins the app's image base, the car's image path and a size suffix, and the
        // placeholder shows while loading and on error.
        GlideApp.with(mContext).load(App.instance.getImageUrl() + item.carImageUrl + ".r_400xh_300")
                .error(R.drawable.item_car_placeholder_square)
                .placeholder(R.drawable.item_car_placeholder_square)
                .centerCrop()
                .into(helper.getView<ImageView>(R.id.car_photo))

        val stringBuilder = StringBuilder()
        // The city comes from the market when one exists, otherwise from the car, and falls back
        // to empty. A separator is added only before a non-empty part, so city A, year 2018 and
        // empty mileage give "A | 2018".
        val subtitle = stringBuilder.append(
                if (item.market != null) {
                    item.market?.city?.cityName
                } else {
                    item.cityName
                } ?: ""
        ).append(if (item.carLicenceYearDate.isNullOrEmpty()) "" else " | ").append(item.carLicenceYearDate)
                .append(if (item.mileageStr.isNullOrBlank()) "" else " | ").append(item.mileageStr)
                .toString()

        helper.setText(R.id.car_title, item.carSaleName)
                .setVisible(R.id.authentication, item.carIsDetect != null && item.carIsDetect == 1)
                .setText(R.id.carSubtitle, subtitle)

        val price = helper.getView<TextView>(R.id.car_price)
        val color = ContextCompat.getColor(mContext, R.color.main_orange)

        // A null or zero price shows 面议 instead. Otherwise a yuan sign, the value and a 万 suffix
        // are passed to the span helper with 12dp and 11dp sizes, both in orange.
        if (item.carRetailPrice.isNullOrZero()) {
            helper.setText(R.id.car_price, "面议")
        } else {
            StringUtil.instance.setFrontAfterTextSizeSpan(price, "¥", item.carRetailPrice.toString(), "万",
                    Utils.dip2px(mContext, 12), Utils.dip2px(mContext, 11), color, color)
        }
    }
}
