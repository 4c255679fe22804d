/*
 * Shows each choice's name as a text tag. Every holder is marked non-recyclable before the base
 * bind, so RecyclerView never reuses these views for other positions.
 */
package com.x.client.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.x.client.R
import com.x.client.bean.FastChoose

class FastChooseAdapter(data: List<FastChoose> = emptyList()) :
    BaseQuickAdapter<FastChoose, BaseViewHolder>(R.layout.item_buy_car_filter_text, data) {

    override fun convert(helper: BaseViewHolder, item: FastChoose) {
        helper.setText(R.id.tag, item.chooseName)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setIsRecyclable(false)
        super.onBindViewHolder(holder, position)
    }
}
