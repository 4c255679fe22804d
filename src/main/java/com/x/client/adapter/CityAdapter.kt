/*
 * Lists cities as single-choice rows that reuse the brand row layout with the logo removed.
 */
package com.x.client.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.x.client.R
import com.x.client.bean.City

class CityAdapter(data: List<City> = listOf()) :
    BaseQuickAdapter<City, BaseViewHolder>(R.layout.item_brand, data) {

    override fun convert(helper: BaseViewHolder, item: City) {
        helper.setGone(R.id.logo, false)
        helper.setText(R.id.name, item.cityName)
        // A true status turns the name orange and shows the check mark. Hiding the mark uses
        // INVISIBLE, so its space stays in the row either way.
        if (item.status) {
            helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, R.color.text_orange))
            helper.setVisible(R.id.check_mark, true)
        } else {
            helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, R.color.text_black))
            helper.setVisible(R.id.check_mark, false)
        }
    }
}
