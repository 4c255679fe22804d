/*
 * Reuses the brand cell layout for price ranges: setGone with false hides the logo, and each
 * range's remark text shows as the name.
 */
package com.x.client.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.x.client.R
import com.x.client.bean.FastPrice

class FastPriceAdapter(data: List<FastPrice> = emptyList()) :
    BaseQuickAdapter<FastPrice, BaseViewHolder>(R.layout.item_fast_brand,data){
    override fun convert(helper: BaseViewHolder, item: FastPrice) {
        helper.setGone(R.id.brandLogo,false)
        helper.setText(R.id.brandName,item.fastPriceRemark)
    }
}
