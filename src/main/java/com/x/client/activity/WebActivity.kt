/*
 * Shows a remote URL or a bundled asset page in a WebView under a navigation bar, and can share
 * the current page through the IWXAPI. Its fields come from intent extras. initView builds the
 * bar, adding a share icon only when isShare is set, and configures the WebView. initData then
 * loads webUrl. Sharing fetches shareImgUrl as a thumbnail on a background thread before sending.
 * Back steps through page history before closing.
 */
package com.x.client.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.KeyEvent
import android.view.MenuItem
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupMenu

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.gg.baselibrary.BaseActivity
import com.gg.utils.BitmapUtil
import com.gg.utils.StatusUtils
import com.gg.utils.Utils
import com.gg.utils.statusBarHeight
import com.gg.widget.navigationbar.DefaultNavigationBar
import com.socks.library.KLog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.x.client.App
import com.x.client.R

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.lang.reflect.Method
import java.net.URL

import kotlinx.android.synthetic.main.activity_web.*

@Route(path = "/client/web")
class WebActivity : BaseActivity(), PopupMenu.OnMenuItemClickListener {
    // Edge length in pixels of the square share thumbnail. For example, a 600x400 image becomes
    // 150x150, ignoring its aspect ratio.
    private val THUMB_SIZE = 150
    @Autowired(name = "webTitle")
    @JvmField
    var webTitle: String? = ""
    // Either a URL beginning with http or a path relative to the assets folder; see initData.
    @Autowired(name = "webUrl")
    lateinit var webUrl: String

    @Autowired(name = "isShare")
    @JvmField
    var isShare: Boolean = false

    @Autowired(name = "shareTitle")
    @JvmField
    var shareTitle: String = ""

    @Autowired(name = "shareDescription")
    @JvmField
    var shareDescription: String = ""

    @Autowired(name = "shareImgUrl")
    @JvmField
    var shareImgUrl: String = ""

    @Autowired(name = "isUseH5Title")
    @JvmField
    var isUseH5Title: Boolean = false
    // Kept so the title callback can retitle the bar after pages load.
    lateinit var mNavigationBar: DefaultNavigationBar
    // Created and registered with the app id on first use, which happens on the share worker
    // thread.
    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(application.applicationContext, App.instance.getWxAppId()).apply {
            registerApp(App.instance.getWxAppId())
        }
    }

    override fun initView() {
        StatusUtils.setStatusTextColor(true, this)
        StatusUtils.setStatusBar(this, false, false)
        val builder = DefaultNavigationBar
                .Builder(this)
                .setMiddleText(webTitle ?: "")
                .setStatusBarHeight(statusBarHeight())
                .setLeftIcon(R.drawable.ic_back_black)
                .setLeftClickListener {
                    finish()
                }
        if(isShare) {
            builder
                    .setRightIcon(R.drawable.ic_share_black)
                    .setRightClickListener {
                        val menu = PopupMenu(this, findViewById(R.id.right_view))
                        menu.menuInflater.inflate(R.menu.menu_share, menu.menu)
                        menu.setOnMenuItemClickListener(this)
                        // PopupMenu hides item icons by default. setOptionalIconsVisible is
                        // reached by reflection only when the menu class has the expected name.
                        if (menu.menu.javaClass.simpleName == "MenuBuilder") {
                            try {
                                val m: Method = menu.menu.javaClass.getDeclaredMethod("setOptionalIconsVisible", Boolean::class.java)
                                m.isAccessible = true
                                m.invoke(menu.menu, true)
                            } catch (e: NoSuchMethodException) {
                            } catch (e: Exception) {
                                // A missing method leaves the menu without icons. Any other
                                // reflection failure is rethrown unchecked.
                                throw java.lang.RuntimeException(e)
                            }
                        }
                        menu.show()
                    }
        }
        mNavigationBar = builder.create()
        initWebView()
    }

    // Shares the WebView's current URL rather than webUrl, so a page reached by following links is
    // what gets sent.
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        KLog.w("webView url ", wv_web.url)
        val msg = WXMediaMessage(WXWebpageObject().apply {
            webpageUrl = wv_web.url
        })
        msg.description = shareDescription
        msg.title = shareTitle
        // Runs on a new thread because the thumbnail is fetched over the network.
        Observable.just(msg).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).subscribe {
            try {
                // Any failure, such as a malformed shareImgUrl or an undecodable image, drops the
                // thumbnail, and the message is still sent.
                val bmp = URL(shareImgUrl).openStream().use { BitmapFactory.decodeStream(it) }
                val thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true)
                bmp.recycle()
                msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true)
            } catch (e: Exception) {
                msg.thumbData = null
            }
            val req = SendMessageToWX.Req()
            req.transaction = Utils.buildTransaction("webpage")
            req.message = msg
            // Only the two share items send the request; other item ids drop it.
            when (item?.itemId) {
                R.id.share_friend -> {
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    api.sendReq(req)
                }
                R.id.share_moments -> {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                    api.sendReq(req)
                }
            }
        }
        return false
    }

    override fun initData() {
        if (webUrl.isEmpty()) return
        if (webUrl.startsWith("http")) wv_web.loadUrl(webUrl)
        else {
            wv_web.loadUrl("file:///android_asset/$webUrl")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webSettings: WebSettings = wv_web.settings
        webSettings.useWideViewPort = true //将图片调整到适合webview的大小
        webSettings.loadWithOverviewMode = true // 缩放至屏幕的大小

        webSettings.javaScriptEnabled = true

        webSettings.domStorageEnabled = true
        // 设置支持缩放
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = false
        webSettings.useWideViewPort = true

        //自适应屏幕
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.loadWithOverviewMode = true
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        // Downloads are handed to whatever app handles the URL. If none does, the error is
        // ignored.
        wv_web.setDownloadListener { url, _, _, _, _ ->
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            } catch (e: Exception) {
            }
        }

        wv_web.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Without isUseH5Title, the bar keeps webTitle from the intent.
                if (isUseH5Title) mNavigationBar.setText(R.id.nav_middle, title)
            }
        }

        wv_web.webViewClient = object : WebViewClient() {
            // Returning true for every URL stops the WebView from navigating on its own. http and
            // https load in this view, other schemes go to the system, and a null URL does
            // nothing.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                if (url != null) {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url)
                    } else {
                        // 当前所用的 WebView 不能够直接加载非Http协议，交给系统处理
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(intent)
                        } catch (e: Exception) {
                        }
                    }
                }
                return true
            }
        }
    }

    // Only a first, non-repeated back press is handled: it goes back while history remains and
    // otherwise finishes. Other keys take the default path.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            // 设置不触发默认返回
            if (wv_web.canGoBack()) wv_web.goBack() else finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // The WebView is removed from its parent before destroy, so it is no longer in the view tree
    // when torn down.
    override fun onDestroy() {
        super.onDestroy()
        if (wv_web != null) {
            val parent: ViewGroup = wv_web.parent as ViewGroup
            parent.removeView(wv_web)
            wv_web.removeAllViews()
            wv_web.destroy()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_web
    }
}
