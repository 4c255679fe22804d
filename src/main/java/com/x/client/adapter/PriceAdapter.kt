/*
 * Binds each price option to one text view, showing its name and switching colour and background
 * between a selected and a default look by the item's status flag.
 */
package com.x.client.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.x.client.R
import com.x.client.bean.PriceItem

import kotlin.collections.emptyList

class PriceAdapter(data: List<PriceItem> = emptyList()) : BaseQuickAdapter<PriceItem, BaseViewHolder>(R.layout.item_price, data) {

    override fun convert(helper: BaseViewHolder, item: PriceItem) {
        // The view id comes from the com.gg.image R class, while the layout, colours and drawables
        // come from this app's R.
        helper.setText(com.gg.image.R.id.text, item.name)
        if (item.status) {
            // Both branches set colour and background because a recycled view keeps the previous
            // item's styling.
            helper.setTextColor(com.gg.image.R.id.text, ContextCompat.getColor(mContext, R.color.main_orange))
                    .setBackgroundRes(com.gg.image.R.id.text, R.drawable.bg_body_select)
        } else {
            helper.setTextColor(com.gg.image.R.id.text, ContextCompat.getColor(mContext, R.color.text_black1))
                    .setBackgroundRes(com.gg.image.R.id.text, R.drawable.bg_body_default)
        }
    }
}
