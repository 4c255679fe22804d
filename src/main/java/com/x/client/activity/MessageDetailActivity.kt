/*
 * Shows one message passed by route from the list screen, filling its title, formatted receive
 * time and content from the injected message. The back icon calls onBackPressed, and initData is
 * empty because all data arrives with the route.
 */
package com.x.client.activity

import android.annotation.SuppressLint
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.gg.baselibrary.BaseActivity
import com.gg.utils.DateUtils
import com.gg.widget.navigationbar.DefaultNavigationBar
import com.x.client.R
import com.x.client.bean.Message
import kotlinx.android.synthetic.main.activity_message_detail.*
import java.util.Date

@SuppressLint("SimpleDateFormat")
@Route(path = "/mime/message/detail")
class MessageDetailActivity : BaseActivity() {

    @JvmField
    @Autowired(name = "message")
    var message = Message()

    override fun initTitle() {
        DefaultNavigationBar.Builder(this)
            .apply {

                setLeftIcon(R.drawable.ic_back_black)

                setLeftClickListener {

                    onBackPressed()
                }

                setMiddleText("消息详情")

                create()
            }
    }

    override fun getLayoutRes(): Int = R.layout.activity_message_detail

    override fun initView() {

        msgTitle.paint.apply { isFakeBoldText = true }
        msgTitle.text = message.messageInfo.msgTitle
        // Date(Long) reads receiverCreateTime as epoch milliseconds, and !! throws when the time
        // is null.
        dateTime.text = DateUtils.date2YNDHM(Date(message.receiverCreateTime!!))

        content.text = message.messageInfo.msgContent
    }

    override fun initData() {}

}
