/*
 * Shows search-history strings as FlowLayout tags, each inflated from item_search_history_text as
 * a TextView; the list starts empty.
 */
package com.melberix.ewalker.adapter.buyCar

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.gg.widget.flowLayout.FlowLayout
import com.gg.widget.flowLayout.TagAdapter
import com.x.client.R

import java.util.ArrayList

class CarSearchAdapter(var layoutInflater: LayoutInflater) : TagAdapter<String>(ArrayList()) {

    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
        // attachToRoot is false, so the view comes back unattached.
        val tv = layoutInflater.inflate(R.layout.item_search_history_text, parent, false) as TextView
        tv.text = tagDatas[position]
        return tv
    }
}
