/*
 * Shows a two-level, expandable configuration list. Level-0 rows are ModelConf groups with a title
 * and an arrow; level-1 rows are ChildCarConf key/value lines. Tapping a group row calls the base
 * adapter's expand or collapse at that row's position, which inserts or removes its children. At
 * the same time the arrow animates between 0 and -90 degrees.
 */
package com.x.client.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.x.client.R
import com.x.client.bean.ChildCarConf
import com.x.client.bean.ModelConf

class ConfAdapter(data: ArrayList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    init {
        addItemType(TYPE_LEVEL_0, R.layout.item_conf_type1)
        addItemType(TYPE_LEVEL_1, R.layout.item_conf_type2)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            TYPE_LEVEL_0 -> {
                val conf = item as ModelConf
                val imageView = helper.getView<ImageView>(R.id.prompt)
                helper.setText(R.id.title, conf.confName)
                // The arrow angle is set without animation on every bind, so a recycled view
                // matches this group's expanded flag.
                if (conf.isExpanded) {
                    imageView.rotation = -90f
                } else {
                    imageView.rotation = 0f
                }
                helper.itemView.setOnClickListener {
                    // The position is read when the click happens, because expanding groups above
                    // this row shifts its index.
                    val pos = helper.adapterPosition
                    if (conf.isExpanded) {
                        imageView.animate().rotation(0f).start()
                        collapse(pos)
                    } else {
                        imageView.animate().rotation(-90f).start()
                        expand(pos)
                    }
                }
            }
            TYPE_LEVEL_1 -> {
                val childItem = item as ChildCarConf
                helper.setText(R.id.key, childItem.confName)
                if (childItem.isShowRight) {
                    helper.setText(R.id.value, childItem.confValue)
                } else {
                    // When isShowRight is false, selectedState must be non-null or !! throws; true
                    // and false pick one of two fixed labels.
                    if (childItem.selectedState!!) {
                        helper.setText(R.id.value, "有")
                    } else {
                        helper.setText(R.id.value, "无")
                    }
                }
            }
        }
    }

    companion object {
        val TYPE_LEVEL_0 = 0
        val TYPE_LEVEL_1 = 1
    }
}
