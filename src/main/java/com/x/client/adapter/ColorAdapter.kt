/*
 * Binds each color option into a cell with an ImageView swatch, the color name and a selected or
 * default look. The image is set in two passes on the same ImageView. The first pass chooses
 * between a solid color built from the hex code and a default icon. The second pass replaces that
 * image when colorName matches one of the fixed names. The selected look comes only from each
 * item's state flag, so callers change state and refresh the adapter to restyle a row.
 */
package com.x.client.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gg.utils.getCompatDrawable
import com.socks.library.KLog
import com.x.client.R
import com.x.client.bean.BaseCarColorOption

class ColorAdapter(data: List<BaseCarColorOption> = emptyList()) :
    BaseQuickAdapter<BaseCarColorOption, BaseViewHolder>(R.layout.item_color, data) {

    override fun convert(helper: BaseViewHolder, item: BaseCarColorOption) {
        helper.getView<ImageView>(R.id.colorImg).apply {
            if (!item.colorCode.isNullOrEmpty()) {
                KLog.w("color", Color.parseColor(item.colorCode!!))
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse; a
                // code such as "#FF0000" gives a solid red drawable.
                setImageDrawable(ColorDrawable(Color.parseColor(item.colorCode!!)).mutate())
                visibility = View.VISIBLE
            } else {
                // A null or empty code shows the half-black icon, which the second pass may still
                // replace.
                setImageDrawable(getCompatDrawable(mContext, R.drawable.ic_half_black)?.mutate())
            }
        }.apply {
            // Named colors use a fixed icon; any other name falls back to the color code
            when (item.colorName) {
                "双色" -> {
                    setImageDrawable(
                        getCompatDrawable(
                            mContext,
                            R.drawable.ic_half_black
                        )?.mutate()
                    )
                }
                "白色" -> {
                    setImageDrawable(getCompatDrawable(mContext, R.drawable.icon_white)?.mutate())
                }
                "多彩" -> {
                    setImageDrawable(getCompatDrawable(mContext, R.drawable.ic_colorful)?.mutate())
                }
                "其他" -> {
                    setImageDrawable(getCompatDrawable(mContext, R.drawable.icon_other)?.mutate())
                }
                else -> {
                    item.colorCode?.let {
                        if (it.isNotEmpty())
                            setImageDrawable(ColorDrawable(Color.parseColor(it)).mutate())
                    }
                }
            }
        }
        helper.setText(R.id.colorName, item.colorName)
        // Both branches set the text color and the background, so a recycled row never keeps the
        // other look.
        if (item.state) {
            helper.setTextColor(R.id.colorName, ContextCompat.getColor(mContext, R.color.main_orange))
                .setBackgroundRes(R.id.clContainer, R.drawable.bg_body_select)
        } else {
            helper.setTextColor(R.id.colorName, ContextCompat.getColor(mContext, R.color.text_black1))
                .setBackgroundRes(R.id.clContainer, R.drawable.bg_body_default)
        }
    }
}
