/*
 * Launch screen that hides the system bars and then moves to the next screen. On a first install
 * it first shows a consent dialog after two seconds. Only the dialog's confirm button clears
 * App.instance.isFirstInstall and continues at once. Otherwise it continues after two seconds.
 * startNextActivity opens GuideActivity when App.instance.firstOpen is false and MainActivity when
 * it is true, then finishes the splash. The dialog title carries two clickable spans that open web
 * pages through the "/client/web" route.
 */
package com.x.client.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextPaint
import android.text.method.ScrollingMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.gg.utils.Utils
import com.gg.utils.getCompatColor
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.x.client.App
import com.x.client.R
import com.x.client.utils.StringUtil

class SplashActivity : RxAppCompatActivity() {
    /**
     * Sent as webTitle when the first span in getSpanList is clicked.
     */
    private var useProtocol = "《用户使用协议》"
    /**
     * Sent as webTitle when the second span in getSpanList is clicked.
     */
    private var privacyPolicy = "《隐私协议》"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideBottomUIMenu()
        if (App.instance.isFirstInstall) {
            showProtocolDialog()
        }else{
            startNextActivity()
        }
    }

    /**
     * The default delay covers the non-dialog path, and the dialog passes 0. finish() removes the
     * splash from the back stack.
     */
    fun startNextActivity(delay: Long = 2000) {
        Handler().postDelayed({
            var intent = if (!App.instance.firstOpen) {
                Intent(this, GuideActivity::class.java)
            } else {
                Intent(this, MainActivity::class.java)
            }
            startActivity(intent)
            finish()
        }, delay)
    }

    private fun showProtocolDialog() {
        Handler().postDelayed({
            var dialog = Dialog(this, R.style.MyDialog)
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.dialog_protocol_tips, null, false)
            dialog.setContentView(view)
            // Sets the width to the screen width minus 130dp. For example, 1080px at density 3
            // gives 1080 − 390 = 690px. This line follows setContentView, which supplies the
            // layout params it changes.
            view.layoutParams.width =
                (resources.displayMetrics.widthPixels - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    130F,
                    resources.displayMetrics
                )).toInt()
            var tvTitle = view.findViewById<TextView>(R.id.tvTitle)
            var tvContent = view.findViewById<TextView>(R.id.tvContent)
            // Long consent text scrolls inside the TextView.
            tvContent.movementMethod = ScrollingMovementMethod.getInstance()
            var tvDialogConfirm = view.findViewById<TextView>(R.id.tvDialogConfirm)
            // getSpanList supplies the spans in this order: the user protocol page first, then the
            // privacy page.
            StringUtil.instance.setWebSpannableString(
                tvTitle, "请充分阅读并理解\n《用户服务协议》和《隐私政策》",
                "《", "》", getSpanList(), getCompatColor(R.color.main_orange)
            )
            tvDialogConfirm.setOnClickListener {
                // The dialog is not cancelable, so confirming is the only shown way to clear the
                // flag and leave the splash.
                App.instance.isFirstInstall = false
                dialog.dismiss()
                // The two-second wait has already passed before the dialog appeared, so the next
                // screen opens without a further delay.
                startNextActivity(0L)
            }
            dialog.setCancelable(false)
            dialog.show()
        }, 2000)
    }

    fun hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        var window = window
        var decorView: View = window.decorView;
        // Between HONEYCOMB and KITKAT only the navigation bar is hidden. From KITKAT on, the
        // status bar is hidden too, and sticky immersive mode lets swiped-in bars show only
        // briefly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    fun getSpanList(): List<CharacterStyle> {
        return listOf(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Navigation runs only when Utils.isFastClick() returns true.
                if (Utils.isFastClick()) {
                    ARouter.getInstance().build("/client/web")
                        .withString("webTitle", useProtocol)
                        .withString(
                            "webUrl", "userProtocol.html"
                        )
                        .navigation()
                }
            }

            // Because super is not called, the span draws no underline and does not apply the
            // default link color.
            override fun updateDrawState(ds: TextPaint) {
                ds.setUnderlineText(false);
            }
        },

            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Same gate and route as the first span, but it opens the privacy page.
                    if (Utils.isFastClick()) {
                        ARouter.getInstance().build("/client/web")
                            .withString("webTitle", privacyPolicy)
                            .withString(
                                "webUrl", "privacyPolicy.html"
                            )
                            .navigation()
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.setUnderlineText(false);
                }
            })
    }
}
