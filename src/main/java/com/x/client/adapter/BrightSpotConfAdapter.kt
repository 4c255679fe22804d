/*
 * Shows model configuration options as selectable chips, reusing the body option row layout and
 * its two styles.
 */
package com.x.client.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.x.client.R
import com.x.client.bean.ModelConf

class BrightSpotConfAdapter(data: List<ModelConf> = listOf()) :
    BaseQuickAdapter<ModelConf, BaseViewHolder>(R.layout.item_body, data) {


    override fun convert(helper: BaseViewHolder, item: ModelConf) {
        helper.setText(R.id.body, item.confName)
        // The selectedState flag alone chooses between orange text on the selected background and
        // black text on the default one, and both are set on every bind.
        if (item.selectedState) {
            helper.setTextColor(R.id.body, ContextCompat.getColor(mContext, R.color.main_orange))
                .setBackgroundRes(R.id.body, R.drawable.bg_body_select)
        } else {
            helper.setTextColor(R.id.body, ContextCompat.getColor(mContext, R.color.text_black1))
                .setBackgroundRes(R.id.body, R.drawable.bg_body_default)
        }
    }
}
