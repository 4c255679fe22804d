/*
 * Shows brand and series choices as one list of header rows and selectable rows, each Series
 * picking its layout through the type registered in init. Headers show either a local logo image
 * or the manufacturer name. Item rows load a remote logo with Glide when a URL exists and mark a
 * chosen series with orange text and a check mark.
 */
package com.x.client.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gg.image.config.GlideApp
import com.gg.utils.isNullOrZero
import com.x.client.R
import com.x.client.bean.Series

import java.util.ArrayList

/**
 * 通用品牌、系列adapter
 */
class SeriesAdapter(data: ArrayList<Series> = ArrayList()) : BaseMultiItemQuickAdapter<Series, BaseViewHolder>(data) {

    /**
     * Maps the two Series type constants to their layouts, and convert switches on the same
     * constants.
     */
    init {
        addItemType(Series.TITLE, R.layout.item_header)
        addItemType(Series.ITEM, R.layout.item_brand)
    }

    override fun convert(helper: BaseViewHolder, item: Series) {
        when (helper.itemViewType) {
            Series.TITLE -> {
                // A non-null, non-zero resource id means a logo is shown, and the title text is
                // cleared so only the image appears.
                if (!item.seriesLogoRes.isNullOrZero()) {
                    val view = helper.getView<ImageView>(R.id.ivLogo)
                    helper.setGone(R.id.ivLogo, true)
                    helper.setText(R.id.title_text, "")
                    view.setImageResource(item.seriesLogoRes)
                } else {
                    helper.setText(R.id.title_text, item.manufacturerName)
                    helper.setGone(R.id.ivLogo, false)
                }
            }
            Series.ITEM -> {
                val view = helper.getView<ImageView>(R.id.logo)
                if (!item.seriesLogo.isNullOrEmpty()) {
                    view.visibility = View.VISIBLE
                    GlideApp.with(mContext).load(item.seriesLogo)
                        .centerInside()
                        .into(view)
                } else {
                    // Hiding the view when there is no URL keeps a recycled row from showing an
                    // earlier series' logo.
                    view.visibility = View.GONE
                }
                helper.setText(R.id.name, item.seriesName)
                if (item.choose) {
                    helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, R.color.text_orange))
                    helper.setVisible(R.id.check_mark, true)
                } else {
                    helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, R.color.text_black))
                    helper.setVisible(R.id.check_mark, false)
                }
            }
        }
    }

}
