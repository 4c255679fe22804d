/*
 * Binds each Car to a card that shows its image, price and sale name.
 */
package com.x.client.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gg.image.config.GlideApp
import com.x.client.App
import com.x.client.R
import com.x.client.bean.Car

class CarLikeAdapter : BaseQuickAdapter<Car, BaseViewHolder>(R.layout.item_car_like, arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: Car) {
        val image: ImageView = helper.getView(R.id.iv_car_like_image)
        // The image URL joins the app's image base URL, the car's image path and a fixed suffix. A
        // square placeholder shows while the image loads.
        GlideApp.with(mContext)
            .load(App.instance.getImageUrl() + item.carImageUrl + ".r_400xh_300")
            .placeholder(R.drawable.item_car_placeholder_square)
            .centerCrop()
            .into(image)
        helper.setText(R.id.tv_car_like_price, item.price)
            .setText(R.id.tv_car_like_title, item.carSaleName)
    }
}
