/*
 * Binds one message row, splitting on messageInfo.msgType. Type 3 rows get their own label and
 * badge and show msgTitle with an optional image. All other types show msgContent in the
 * description view. The read state picks a white or grey background and toggles the imageView
 * indicator.
 */
package com.x.client.adapter

import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gg.image.config.GlideApp
import com.gg.utils.DateUtils
import com.x.client.App
import com.x.client.R
import com.x.client.bean.Message
import com.x.client.bean.enum_.MessageState
import java.util.Date

class MessageAdapter(data: ArrayList<Message> = ArrayList()) :
    BaseQuickAdapter<Message, BaseViewHolder>(R.layout.item_message, data) {

    override fun convert(helper: BaseViewHolder, item: Message) {
        helper.getView<TextView>(R.id.msgType).text =
            if (item.messageInfo.msgType == 3) "资 讯" else "消息"
        helper.setBackgroundRes(
            R.id.msgType, if (item.messageInfo.msgType == 3) {
                R.drawable.ic_msg_type_qizaobao
            } else {
                R.drawable.ic_message_type_normal
            }
        )

        helper.getView<TextView>(R.id.receiverCreateTime).text =
            DateUtils.date2YNDHM(Date(item.receiverCreateTime!!))
        helper.getView<TextView>(R.id.description).text =
            if (item.messageInfo.msgType == 3) item.messageInfo.msgTitle else item.messageInfo.msgContent
        helper.setBackgroundColor(
            R.id.clContainer,
            ContextCompat.getColor(
                mContext,
                if (item.readState ?: 0 == MessageState.READ.code) R.color.white else R.color.c_F5F5F5
            )
        )
        helper.setVisible(R.id.imageView, item.readState ?: 0 == MessageState.READ.code)
        // For type 3 the image and its caption are visible and description is gone; for other
        // types it is the reverse, so only one text view shows.
        helper.setGone(R.id.msgImg, item.messageInfo.msgType == 3)
        helper.setGone(R.id.tvImgDescription, item.messageInfo.msgType == 3)
        helper.setText(
            R.id.tvImgDescription,
            if (item.messageInfo.msgType == 3) item.messageInfo.msgTitle else item.messageInfo.msgContent
        )
        helper.setGone(R.id.description, item.messageInfo.msgType != 3)

        if (item.messageInfo.msgType == 3) {
            // For type 3 the indicator is hidden whatever the read state.
            helper.setVisible(R.id.imageView, false)
        }
        if (item.messageInfo.msgType == 3) {
            val imgView = helper.getView<ImageView>(R.id.msgImg)
            // With no image value the image view is hidden again; otherwise the result of
            // App.instance.getImageUrl is passed to Glide.
            if (item.messageInfo.msgImg.isNullOrEmpty()) {
                helper.setGone(R.id.msgImg, false)
            } else {
                GlideApp.with(mContext).load(App.instance.getImageUrl(item.messageInfo.msgImg))
                    .into(imgView)
            }
        }
    }
}
