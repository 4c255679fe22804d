/*
 * Binds each CarImage to a row that shows its key as a caption over the image.
 */
package com.x.client.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gg.image.config.GlideApp
import com.x.client.App
import com.x.client.R
import com.x.client.bean.CarImage

class CarPhotoAdapter : BaseQuickAdapter<CarImage, BaseViewHolder>(R.layout.item_car_photo_info, arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: CarImage) {
        helper.setText(R.id.tv_car_photo_title, item.key)
        val image: ImageView = helper.getView(R.id.iv_car_photo_image)
        // The image path goes between the app's image base URL and a fixed suffix. The result is
        // centre-cropped, with a placeholder while it loads.
        GlideApp.with(mContext)
            .load(App.instance.getImageUrl() + item.imageUrl + ".r_800xh_600")
            .placeholder(R.drawable.item_car_placeholder)
            .centerCrop()
            .into(image)
    }
}
