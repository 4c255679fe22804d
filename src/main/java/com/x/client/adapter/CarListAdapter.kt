/*
 * Binds each Car to a listing row with a cropped photo, the sale name, a badge, a subtitle and a
 * price. The subtitle joins location, licence year and mileage with separators. The price is
 * either a fixed label or a styled amount.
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

class CarListAdapter : BaseQuickAdapter<Car, BaseViewHolder>(R.layout.item_car, arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: Car) {
        val image = helper.getView<ImageView>(R.id.car_photo)
        GlideApp.with(mContext)
            .load(App.instance.getImageUrl() + item.carImageUrl + ".r_400xh_300")
            .error(R.drawable.item_car_placeholder)
            .placeholder(R.drawable.item_car_placeholder)
            .centerCrop()
            .into(image)

        val stringBuilder = StringBuilder()
        // When market is present, its city name is used even if it is null, which then yields an
        // empty string. cityName is read only when market is null.
        stringBuilder.append((if (item.market != null) item.market?.city?.cityName else item.cityName) ?: "")
        val year = item.carLicenceYearDate
        // Each separator is added only when the part after it has text. City X with year 2018 and
        // a blank mileage gives X | 2018.
        stringBuilder.append(
            if (year != null && year.isNotEmpty()) {
                " | "
            } else {
                ""
            }
        )
            .append(year ?: "")

        val mileage = item.mileageStr
        stringBuilder.append(
            if (mileage != null && mileage.isNotBlank()) {
                " | "
            } else {
                ""
            }
        )
            .append(mileage ?: "")

        // The badge is set INVISIBLE rather than GONE. It shows when carIsDetect is 1, or when
        // carDetectState, read as 0 if null, is at least 520.
        helper.setText(R.id.car_title, item.carSaleName)
            .setVisible(
                R.id.authentication,
                (item.carIsDetect == 1) || ((item.carDetectState ?: 0) >= 520)
            )
            .setText(R.id.carSubtitle, stringBuilder.toString())
        val carPrice = helper.getView<TextView>(R.id.car_price)
        val colorRed = ContextCompat.getColor(mContext, R.color.main_orange)
        // A null or zero retail price shows 面议. Any other value is passed to StringUtil between a
        // ¥ prefix and a 万 suffix, with sizes of 12 and 11 dp and orange for both.
        if (item.carRetailPrice.isNullOrZero()) {
            helper.setText(R.id.car_price, "面议")
        } else {
            StringUtil.instance.setFrontAfterTextSizeSpan(carPrice, "¥", "${item.carRetailPrice}", "万", Utils.dip2px(mContext, 12), Utils.dip2px(mContext, 11), colorRed, colorRed)
        }
    }
}
