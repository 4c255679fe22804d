/*
 * Renders a mixed brand list in which each BrandItem picks one of three row layouts registered by
 * type. Title rows show either a bundled logo image or plain heading text. Brand and hot rows
 * share one binding: they load a remote logo through Glide, show the brand name and tint it by the
 * item's choose flag.
 */
package com.x.client.adapter

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gg.image.config.GlideApp
import com.gg.utils.isNullOrZero
import com.x.client.R
import com.x.client.bean.BrandItem

/**
 * 新版品牌adapter
 */
class BrandAdapter(data: ArrayList<BrandItem>) : BaseMultiItemQuickAdapter<BrandItem, BaseViewHolder>(data) {
    /**
     * The types are registered before any binding, so each BrandItem's type maps to its layout.
     */
    init {
        addItemType(BrandItem.TITLE, R.layout.item_header_new)
        addItemType(BrandItem.ITEM, R.layout.item_brand_new)
        addItemType(BrandItem.HOT, R.layout.item_brand_hot)
    }

    @SuppressLint("ResourceAsColor")
    override fun convert(helper: BaseViewHolder?, item: BrandItem) {
        if (helper == null) return
        when (helper.itemViewType) {
            BrandItem.TITLE -> {
                // When isNullOrZero reports false for the logo resource, the image shows and the
                // text is blanked. Otherwise the text shows and the logo view is set to GONE, so a
                // reused row never keeps the other state.
                if (!item.brand?.brandLogoResId.isNullOrZero()) {
                    val iv = helper.getView<ImageView>(R.id.ivLogo)
                    helper.setGone(R.id.ivLogo, true)
                    helper.setText(R.id.title_text, "")
                    // The fallback of 0 only satisfies the non-null parameter, since this branch
                    // runs only after the check above.
                    iv.setImageResource(item.brand?.brandLogoResId ?: 0)
                } else {
                    helper.setText(R.id.title_text, item.title)
                    helper.setGone(R.id.ivLogo, false)
                }
            }
            BrandItem.ITEM, BrandItem.HOT -> {
                val iv = helper.getView<ImageView>(R.id.logo)
                // A null or empty logo URL hides the logo view, which leaves only the name in the
                // row.
                item.brand?.brandLogo?.let {
                    if (it.isNotEmpty()) {
                        helper.setGone(R.id.logo, true)
                        GlideApp.with(mContext)
                            .load(item.brand?.brandLogo)
                            .centerInside()
                            .into(iv)
                    } else {
                        helper.setGone(R.id.logo, false)
                    }
                } ?: kotlin.run {
                    helper.setGone(R.id.logo, false)
                }
                helper.setText(R.id.name, item.brand?.brandName)
                if (item.choose) {
                    helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, R.color.text_orange))
                } else {
                    helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, R.color.text_black))
                }
            }
        }
    }
}
