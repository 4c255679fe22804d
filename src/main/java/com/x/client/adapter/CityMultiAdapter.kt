/*
 * Shows cities grouped under headings, using two row types registered in init. A header row shows
 * the title and has its logo view set to GONE. A city row shows the name, tinted by the item's
 * choose flag.
 */
package com.x.client.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.x.client.R
import com.x.client.bean.CityItem

class CityMultiAdapter(data: List<CityItem> = listOf()) :
    BaseMultiItemQuickAdapter<CityItem, BaseViewHolder>(data) {

    init {
        addItemType(CityItem.TITLE, R.layout.item_city_header)
        addItemType(CityItem.ITEM, R.layout.item_city_content)
    }

    override fun convert(helper: BaseViewHolder, item: CityItem) {
        // The branch is chosen by the holder's view type, which comes from the type each CityItem
        // reports.
        when (helper.itemViewType) {
            CityItem.TITLE -> {
                helper.setText(R.id.title_text, item.title)
                helper.setGone(R.id.ivLogo, false)
            }
            CityItem.ITEM -> {
                val city = item.city
                // city may be null, and then a null text is passed to setText, while the colour
                // still follows choose.
                helper.setText(R.id.name, city?.cityName)
                if (item.choose) {
                    helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, R.color.text_orange))
                } else {
                    helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, R.color.text_black))
                }
            }
        }
    }
}
