/*
 * Binds each quick-pick brand to a cell with a logo and a name. Glide loads a non-blank logo URL
 * centered inside the ImageView. A blank or null logo shows the fixed more icon instead, which
 * also clears any image left in a recycled view.
 */
package com.x.client.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gg.image.config.GlideApp
import com.x.client.R
import com.x.client.bean.FastBrand

class FastBrandAdapter(data: List<FastBrand> = emptyList()) :
    BaseQuickAdapter<FastBrand, BaseViewHolder>(R.layout.item_fast_brand, data) {
    override fun convert(helper: BaseViewHolder, item: FastBrand) {
        if (!item.fastBrandLogo.isNullOrBlank()) {
            GlideApp.with(mContext).load(item.fastBrandLogo)
                .centerInside().into(helper.getView<ImageView>(R.id.brandLogo))
        } else {
            helper.setImageResource(R.id.brandLogo, R.drawable.ic_more)
        }
        helper.setText(R.id.brandName, item.fastBrandName)
    }
}
