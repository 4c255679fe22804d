/*
 * Builds the account screen: a header that shows a login prompt or the user's mobile number, a
 * list of entries that open ARouter paths, and a bottom share dialog whose buttons send a webpage
 * message through the WX API. initView reads App.instance.getUser() and sets up the header, the
 * entries and the dialog. It runs again whenever the bus delivers "updateUser". dialogView and
 * mShareDialog are created only once, so the dialog buttons wired by setShareUrl stay bound to the
 * view the dialog shows. shareWX is reached only from those dialog buttons.
 */
package com.x.client.fragment

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.gg.baselibrary.BaseFragment
import com.gg.utils.AppManager
import com.gg.utils.BitmapUtil
import com.gg.utils.StatusUtils
import com.gg.utils.Utils
import com.gg.widget.dialog.AlertDialog
import com.jakewharton.rxbinding2.view.RxView
import com.lorsalix.apollo.core.annotations.Receive
import com.socks.library.KLog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tbruyelle.rxpermissions2.RxPermissions
import com.x.client.App
import com.x.client.R
import com.x.client.utils.UIHelper
import java.util.concurrent.TimeUnit

class MyFragment : BaseFragment() {


    companion object {

        fun newInstance(): MyFragment {
            return MyFragment()
        }
    }

    /**
     * Created lazily on the first share, using the application context; context!! throws if the
     * fragment is detached at that moment.
     */
    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(context!!.applicationContext, App.instance.getWxAppId())
    }
    /**
     * Inflated once and reused, so the clicks bound in setShareUrl and the content of mShareDialog
     * refer to the same view.
     */
    private val dialogView: View by lazy { layoutInflater.inflate(R.layout.dialog_share_car_detail, null, false) }
    /**
     * The isInitialized check in initView creates this only on the first run, so later runs from
     * updateUser keep the same dialog.
     */
    private lateinit var mShareDialog: AlertDialog
    /**
     * Edge length, in pixels, of the square thumbnail attached to WX shares.
     */
    private val THUMB_SIZE = 150

    override fun initView() {
        super.initView()
        val statusBar: View = view!!.findViewById(R.id.statusBar)
        // The layout params are changed in place, so the spacer takes the system status bar height
        // and the content starts below it.
        val lp: ViewGroup.LayoutParams = statusBar.layoutParams
        lp.height = StatusUtils.getStatusBarHeight(context!!)
        if (!this::mShareDialog.isInitialized) {
            mShareDialog = AlertDialog.Builder(context!!).setContentView(dialogView)
                    .fromBottom(true)
                    .fullWidth()
                    .setCancelable(true).create()
        }
        // With no user, the header shows a placeholder avatar and an orange prompt, and tapping
        // the name opens the login route.
        if (App.instance.getUser() == null) {
            view!!.findViewById<ImageView>(R.id.userAvatar).setImageResource(R.drawable.ic_user_avatar)
            view!!.findViewById<TextView>(R.id.userName).text = "立即登录"
            view!!.findViewById<TextView>(R.id.userName).setTextColor(ContextCompat.getColor(context!!, R.color.text_orange))
            RxView.clicks(view!!.findViewById<TextView>(R.id.userName))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe({
                        // The user is checked again at tap time because a login may finish after
                        // this subscription is made; throttleFirst drops repeat taps within one
                        // second.
                        if (App.instance.getUser() == null) {
                            ARouter.getInstance().build("/client/login").navigation()
                        }
                    })
        } else {
            // With a user, the avatar is the launcher icon and the name shows userMobile; the safe
            // call leaves the text null if the user is cleared between calls.
            view!!.findViewById<ImageView>(R.id.userAvatar).setImageResource(R.mipmap.ic_launcher)
            view!!.findViewById<TextView>(R.id.userName).setTextColor(ContextCompat.getColor(context!!, R.color.text_black))
            view!!.findViewById<TextView>(R.id.userName).text = App.instance.getUser()?.userMobile
        }

        // Each entry is throttled to 500 ms, so a double tap routes only once.
        RxView.clicks(view!!.findViewById<ImageView>(R.id.setting))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({
                    ARouter.getInstance().build("/client/setting").navigation()
                })
        RxView.clicks(view!!.findViewById<TextView>(R.id.collection))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({
                    ARouter.getInstance().build("/client/collection").navigation()
                })

        RxView.clicks(view!!.findViewById<TextView>(R.id.subscribe))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({
                    ARouter.getInstance().build("/client/my/subscribe").navigation()
                })

        RxView.clicks(view!!.findViewById<TextView>(R.id.history))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({
                    ARouter.getInstance().build("/client/browser/history").navigation()
                })

        RxView.clicks(view!!.findViewById<TextView>(R.id.myMessage))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({
                    ARouter.getInstance().build("/client/message").navigation()
                })

        // Shows the share dialog; its buttons are wired in setShareUrl.
        UIHelper.setAccessible(view!!.findViewById(R.id.shareQy), text = getString(R.string.share_qy), onClick = { mShareDialog.show() })
        UIHelper.setAccessible(view!!.findViewById(R.id.contactService), text = getString(R.string.contact_service), onClickListener = View.OnClickListener {
            val rxPermissions = RxPermissions(AppManager.currentActivity())
            // ACTION_DIAL only opens the dialer with the number filled in, which needs no
            // permission, so it is started whether or not CALL_PHONE was granted.
            rxPermissions.request(Manifest.permission.CALL_PHONE)
                    .subscribe {
                        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:12345678900")))
                    }
        })
        UIHelper.setAccessible(view!!.findViewById(R.id.feedback), text = getString(R.string.feedback), onClickListener = View.OnClickListener {
            ARouter.getInstance().build("/client/feedback").navigation()
        })
        UIHelper.setAccessible(view!!.findViewById(R.id.aboutUs), text = getString(R.string.about_us), onClickListener = View.OnClickListener {
            ARouter.getInstance().build("/client/about/us").navigation()
        })

        setShareUrl()
    }

    /**
     * Returning true opts the fragment into the bus that delivers updateUser.
     */
    override fun useBus(): Boolean {
        return true
    }


    /**
     * Runs on the "updateUser" event and rebuilds the header for the current login state by
     * running initView again.
     */
    @Receive("updateUser")
    fun updateUser() {
        KLog.w("----", "+++")
        initView()
    }

    private fun setShareUrl() {
        // bindToLifecycle ends each subscription with the fragment's lifecycle. WXSceneSession
        // sends the share to a chat, while the next button uses WXSceneTimeline for the timeline.
        RxView.clicks(dialogView.findViewById(R.id.shareWX)).throttleFirst(500, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).subscribe {
            shareWX(SendMessageToWX.Req.WXSceneSession)
        }

        RxView.clicks(dialogView.findViewById(R.id.shareWXFriend)).throttleFirst(500, TimeUnit.MILLISECONDS).compose(bindToLifecycle())
                .subscribe {
                    shareWX(SendMessageToWX.Req.WXSceneTimeline)
                }

        RxView.clicks(dialogView.findViewById(R.id.shareQQ)).throttleFirst(500, TimeUnit.MILLISECONDS).compose(bindToLifecycle())
                .subscribe {
                    shareQQ()
                }

        RxView.clicks(dialogView.findViewById(R.id.shareQQZone)).throttleFirst(500, TimeUnit.MILLISECONDS).compose(bindToLifecycle())
                .subscribe {

                }

        // Closes the dialog without sharing.
        RxView.clicks(dialogView.findViewById(R.id.cancel)).throttleFirst(500, TimeUnit.MILLISECONDS).compose(bindToLifecycle())
                .subscribe {
                    mShareDialog.dismiss()
                }
    }


    /**
     * Builds a webpage message with a fixed link, title and description, plus a thumbnail made
     * from the launcher icon. It closes the dialog and then sends the request to the scene given
     * in type.
     */
    private fun shareWX(type: Int) {

        val webpage = WXWebpageObject()
        webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.x.client"
        val msg = WXMediaMessage(webpage)
        msg.title = "星河车商城"
        msg.description = "一站式汽车服务平台正式上线啦,买车卖车尽在星河车商城"
        val thumb = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        // For example, an icon decoded at 192×192 is scaled to 150×150 with filtering; the decoded
        // source is then recycled, because only the scaled copy is used.
        val thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true)
        thumb.recycle()
        msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true)
        val req = SendMessageToWX.Req()
        // The transaction string labels this request so a response can be matched to it.
        req.transaction = Utils.buildTransaction("webpage")
        req.message = msg
        req.scene = type
        // The dialog is dismissed before sendReq hands control to the WX app.
        mShareDialog.dismiss()
        api.sendReq(req)
    }

    private fun shareQQ() {

    }

    /**
     * Supplies the layout for this fragment.
     */
    override fun getLayoutResId(): Int = R.layout.fragment_my
}
