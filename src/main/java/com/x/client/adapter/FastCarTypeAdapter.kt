/*
 * Reuses the brand cell layout for car types: setGone with false hides the logo view, and only the
 * type name is shown.
 */
package com.x.client.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.x.client.R
import com.x.client.bean.FastType

class FastCarTypeAdapter(data: List<FastType> = emptyList()) :
    BaseQuickAdapter<FastType, BaseViewHolder>(R.layout.item_fast_brand, data) {
    override fun convert(helper: BaseViewHolder, item: FastType) {
        helper.setGone(R.id.brandLogo, false)
        helper.setText(R.id.brandName, item.fastCarTypeName)
    }
}
