/*
 * Lists models under header rows. TITLE rows show either a logo resource or a year string. ITEM
 * rows show the model name in orange when chosen and in black otherwise. Each branch sets both the
 * visibility and the text, so recycled views do not keep stale content.
 */
package com.x.client.adapter

import android.support.v4.content.ContextCompat
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gg.utils.isNullOrZero
import com.x.client.R
import com.x.client.bean.Model

class ModelAdapter(data: ArrayList<Model> = ArrayList()) :
    BaseMultiItemQuickAdapter<Model, BaseViewHolder>(data) {

    init {
        addItemType(Model.TITLE, R.layout.item_header)
        addItemType(Model.ITEM, R.layout.item_brand)
    }

    override fun convert(helper: BaseViewHolder, item: Model) {
        when (helper.itemViewType) {
            Model.TITLE -> {
                // A nonzero modelLogoRes shows the logo and blanks the title text; null or zero
                // shows yearString and hides the logo.
                if (!item.modelLogoRes.isNullOrZero()) {
                    val view = helper.getView<ImageView>(R.id.ivLogo)
                    helper.setGone(R.id.ivLogo, true)
                    helper.setText(R.id.title_text,"")
                    view.setImageResource(item.modelLogoRes)
                } else {
                    helper.setText(R.id.title_text, item.yearString)
                    helper.setGone(R.id.ivLogo, false)
                }
            }
            Model.ITEM -> {
                // Item rows hide the logo view of the shared brand layout.
                helper.setGone(R.id.logo, false)
                helper.setText(R.id.name, item.modelName)
                if (item.choose) {
                    helper.setTextColor(
                        R.id.name,
                        ContextCompat.getColor(mContext, R.color.text_orange)
                    )
                } else {
                    helper.setTextColor(
                        R.id.name,
                        ContextCompat.getColor(mContext, R.color.text_black)
                    )
                }
            }
        }
    }
}
