/*
 * Lists provinces in the brand item layout with the logo hidden, and marks a selected province
 * with orange text and a visible check mark.
 */
package com.x.client.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.x.client.R
import com.x.client.bean.Province

import kotlin.collections.emptyList

class ProvinceAdapter(data: List<Province> = emptyList()) : BaseQuickAdapter<Province, BaseViewHolder>(R.layout.item_brand, data) {

    override fun convert(helper: BaseViewHolder, item: Province) {
        // Passing false hides the logo on every bind, so the shared brand layout never shows one
        // here.
        helper.setGone(R.id.logo, false)
        helper.setText(R.id.name, item.provinceName)
        if (item.status) {
            helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, R.color.text_orange))
            helper.setVisible(R.id.check_mark, true)
        } else {
            helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, R.color.text_black))
            // setVisible(false) makes the mark invisible rather than gone, so the row keeps its
            // space.
            helper.setVisible(R.id.check_mark, false)
        }
    }
}
