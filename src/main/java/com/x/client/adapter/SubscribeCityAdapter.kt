/*
 * Lists subscribable cities by name, colouring a city orange when its status flag is set and black
 * otherwise.
 */
package com.x.client.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.x.client.R
import com.x.client.bean.City

import kotlin.collections.emptyList

class SubscribeCityAdapter(data: List<City> = emptyList()) : BaseQuickAdapter<City, BaseViewHolder>(R.layout.item_subscribe_city, data) {

    override fun convert(helper: BaseViewHolder, item: City) {
        helper.setText(R.id.name, item.cityName)
        if (item.status) {
            // Both branches set the colour because a recycled row keeps the previous city's
            // colour.
            helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, R.color.text_orange))
        } else {
            helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, R.color.text_black))
        }
    }
}
