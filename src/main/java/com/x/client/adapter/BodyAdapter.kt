/*
 * Binds each car body option to a single text row, with the look driven by the option's status
 * flag. The list is supplied at construction and is empty by default.
 */
package com.x.client.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.x.client.R
import com.x.client.bean.BaseCarTypeOptions

class BodyAdapter(data: List<BaseCarTypeOptions> = listOf()) : BaseQuickAdapter<BaseCarTypeOptions, BaseViewHolder>(R.layout.item_body, data) {

    override fun convert(helper: BaseViewHolder, item: BaseCarTypeOptions) {
        helper.setText(R.id.body, item.carTypeName)
        // Both branches set the colour and the background, so a recycled row never keeps the
        // previous option's highlight.
        if (item.status) {
            helper.setTextColor(R.id.body, ContextCompat.getColor(mContext, R.color.main_orange))
                .setBackgroundRes(R.id.body, R.drawable.bg_body_select)
        } else {
            helper.setTextColor(R.id.body, ContextCompat.getColor(mContext, R.color.text_black1))
                .setBackgroundRes(R.id.body, R.drawable.bg_body_default)
        }
    }
}
