/*
 * Binds keyword strings into item_string rows through BaseQuickAdapter, starting from an empty
 * list.
 */
package com.melberix.ewalker.adapter.buyCar

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.x.client.R

class KeyWordSearchAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_string, arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(com.gg.image.R.id.text, item)
        // Every row is set to text_black on each bind, so recycled rows keep a consistent colour.
        helper.setTextColor(com.gg.image.R.id.text, ContextCompat.getColor(mContext, R.color.text_black))
    }
}
