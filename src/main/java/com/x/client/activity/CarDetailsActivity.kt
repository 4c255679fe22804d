/*
 * Shows one car for sale and lets the user favorite it, share it to WeChat, ask for a price or
 * call the seller. initData starts a chain: if a user is logged in, the favorite state is fetched
 * first, then the car detail. On success the detail sets mCar and fans out to a detection-report
 * request (chosen by carReportType), the market assistance config, and a zipped
 * shop-plus-similar-cars request that finally fills the page. Scroll handling and the favorite
 * icon share lastScrollY and h, so the title bar and the collection icon switch between their
 * light and dark looks together.
 */
package com.x.client.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gg.baselibrary.BaseActivity
import com.gg.baselibrary.StatusBarUtil
import com.gg.image.config.GlideApp
import com.gg.utils.BitmapUtil
import com.gg.utils.DateUtils
import com.gg.utils.GsonUtil
import com.gg.utils.StatusUtils
import com.gg.utils.Utils
import com.gg.utils.getCompatColor
import com.gg.utils.isNullOrZero
import com.gg.utils.isPhoneNum
import com.gg.utils.replaceQyDiv
import com.gg.utils.toast
import com.gg.widget.GridItemDecoration
import com.gg.widget.LoadUtils
import com.gg.widget.dialog.AlertDialog
import com.hedgehog.ratingbar.RatingBar
import com.jakewharton.rxbinding2.view.RxView
import com.lorsalix.apollo.core.annotations.Receive
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.x.client.App
import com.x.client.R
import com.x.client.adapter.CarInfoAdapter
import com.x.client.adapter.CarLikeAdapter
import com.x.client.bean.Car
import com.x.client.bean.CarFavoriteStateBean
import com.x.client.bean.CarImage
import com.x.client.bean.DetectBean
import com.x.client.bean.MarketConfig
import com.x.client.bean.QYDetectBean
import com.x.client.bean.Shop
import com.x.client.net.ApiFactory
import com.x.client.net.Composers
import com.x.client.net.UrlConfig
import com.x.client.utils.CarDetailsImageLoader
import com.x.client.utils.StringUtil
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * ARouter opens this page at this path, and the caller passes the car id as the "carId" extra.
 */
@Route(path = "/client/carSaleDetail")
@SuppressLint("CheckResult")
class CarDetailsActivity : BaseActivity() {

    @Autowired(name = "carId")
    lateinit var carId: String
    /**
     * Set only in getCarDetail's success callback, so click handlers that can fire earlier check
     * isInitialized first; getQyHelp, getOtherData and its sources run only after it is assigned.
     */
    lateinit var mCar: Car
    /**
     * Re-inflated on every showMobileDialog call, so each ask-price dialog starts with an empty
     * input field.
     */
    private lateinit var dialogAskView: View
    private lateinit var mShareDialog: AlertDialog
    /**
     * Created on first use, which is the first WeChat share.
     */
    private val api: IWXAPI by lazy { WXAPIFactory.createWXAPI(this.application.applicationContext, App.instance.getWxAppId()) }
    /**
     * Thumbnail edge in pixels, used both for the scaled launcher icon and for the Glide request
     * size.
     */
    private val THUMB_SIZE = 150
    /**
     * Inflated once; initTitle puts it into mShareDialog and setShareUrl binds its buttons, so
     * both work on the same view instance.
     */
    private val dialogView: View by lazy { layoutInflater.inflate(R.layout.dialog_share_car_detail, null, false) }
    @JvmField var mGridLayoutManager: GridLayoutManager? = null
    @JvmField var mLikeLayoutManager: GridLayoutManager? = null
    /**
     * Scroll offset at which the title bar turns opaque: banner height minus back-button height
     * minus status bar height, measured after layout in initTitleBar. For example 600 - 96 - 72 =
     * 432 px. It stays 0 until measured, and every check treats 0 as not reached.
     */
    var h = 0
    /**
     * The realY stored by the previous scroll event; the style checks read this older value rather
     * than the current scrollY.
     */
    private var lastScrollY = 0
    private val mCarInfoAdapter: CarInfoAdapter by lazy { CarInfoAdapter() }
    private val mCarLikeAdapter: CarLikeAdapter by lazy { CarLikeAdapter() }
    @JvmField var mShop: Shop? = null
    @JvmField var mobileDialog: AlertDialog? = null
    /**
     * Null while logged out or when the state request fails; the collection click then does
     * nothing and the icon shows the not-favorite look.
     */
    @JvmField var mCarFavoriteStateBean: CarFavoriteStateBean? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_car_details
    }

    /**
     * Builds the share sheet as a full-width dialog that slides from the bottom, using the shared
     * dialogView.
     */
    override fun initTitle() {
        mShareDialog = AlertDialog.Builder(this)
                .setContentView(dialogView)
                .fromBottom(true)
                .fullWidth()
                .setCancelable(true)
                .create()
    }

    override fun initView() {
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        // Transparent status bar with light text; the statusBar spacer view is then given the
        // status bar's height so the title bar sits below it.
        StatusUtils.setStatusBar(this, false, false)
        StatusUtils.setStatusTextColor(false, this)
        findViewById<View>(R.id.statusBar).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            layoutParams.height = StatusUtils.getStatusBarHeight(this@CarDetailsActivity)
        }
        initTitleBar()

        // throttleFirst drops taps within one second of the last handled one, and bindToLifecycle
        // ends the subscription with the page.
        RxView.clicks(findViewById<ImageView>(R.id.collection)).throttleFirst(1, TimeUnit.SECONDS).compose(this.bindToLifecycle())
                .subscribe {
                    // A logged-out user is sent to login; the state is fetched again through
                    // updateUser after the login event.
                    if (App.instance.getUser() == null) {
                        ARouter.getInstance().build("/client/login").navigation()
                        return@subscribe
                    }
                    mCarFavoriteStateBean ?: return@subscribe
                    if (mCarFavoriteStateBean!!.favoriteState == CarFavoriteStateBean.FAVORITE) {
                        deleteFavoriteCar()
                    } else {
                        favoriteCar()
                    }
                }

        // The adapter decides whether the info grid is expanded; a true result rotates the arrow
        // to 180 degrees and false turns it back to 0.
        findViewById<LinearLayout>(R.id.carInfoLookMore).setOnClickListener {
            if (mCarInfoAdapter.expandedOrFlex())
                findViewById<ImageView>(R.id.carInfoLookMoreImg).animate().rotation(180f).start()
            else findViewById<ImageView>(R.id.carInfoLookMoreImg).animate().rotation(0f).start()
        }

        findViewById<LinearLayout>(R.id.askPrice).setOnClickListener { showMobileDialog() }

        // Binds the share sheet's buttons once, here, so repeated showings of the dialog reuse the
        // same subscriptions.
        setShareUrl()
        // Sharing reads mCar, so the sheet only opens once the detail has loaded.
        findViewById<ImageView>(R.id.shareCar).setOnClickListener { if (this::mCar.isInitialized) mShareDialog.show() }

        findViewById<TextView>(R.id.moreInfo).setOnClickListener {
            if (this::mCar.isInitialized)
                ARouter.getInstance().build("/client/moreDetail").withParcelable("data", mCar).navigation()
        }
        // callPhone needs both mShop and mCar.user, so before the data loads the tap does nothing.
        findViewById<ImageView>(R.id.phone).setOnClickListener { callPhone() }
    }

    private fun initTitleBar() {
        // Posted so the heights are read after layout; before that they would be zero and h would
        // stay 0.
        findViewById<Banner>(R.id.banner).post { h = findViewById<Banner>(R.id.banner).height - findViewById<ImageView>(R.id.back).height - StatusBarUtil.getStatusBarHeight() }
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            val deltaH = DensityUtil.dp2px(160f)
            val color = ContextCompat.getColor(this, R.color.white)
            // Once the previous offset reached h, the bar turns white with dark icons and realY is
            // capped at h + deltaH. With h = 432, deltaH = 480 and scrollY = 1200, realY = 912.
            // Scrolling back to 300 still takes this branch once, because 912 >= 432, and stores
            // min(912, 300) = 300; the next event goes transparent.
            val realY = if (lastScrollY >= h && h != 0) {
                StatusUtils.setStatusTextColor(true, this)
                findViewById<LinearLayout>(R.id.titleBar).setBackgroundColor(color)
                findViewById<ImageView>(R.id.shareCar).setImageResource(R.drawable.ic_share_black)
                findViewById<ImageView>(R.id.back).setImageResource(R.drawable.ic_back_black)
                findViewById<ImageView>(R.id.phone).setImageResource(R.drawable.ic_phone_black)
                Math.min(h + deltaH, scrollY)
            } else {
                StatusUtils.setStatusTextColor(false, this)
                findViewById<LinearLayout>(R.id.titleBar).setBackgroundColor(0)
                findViewById<ImageView>(R.id.shareCar).setImageResource(R.drawable.ic_share_white)
                findViewById<ImageView>(R.id.back).setImageResource(R.drawable.ic_back_white)
                findViewById<ImageView>(R.id.phone).setImageResource(R.drawable.ic_phone_white)
                scrollY
            }
            // Called before lastScrollY is updated, so the non-favorite icon uses the same
            // previous offset as the title bar did in this event.
            refreshFavoriteState()
            lastScrollY = realY
        }
        // Starts transparent; the scroll listener only changes it after the first scroll event.
        findViewById<LinearLayout>(R.id.titleBar).setBackgroundColor(0)
    }

    /**
     * Starts the whole loading chain; the detail is fetched from inside getCarCollectionState.
     */
    override fun initData() {
        getCarCollectionState()
    }

    /**
     * isLoginEvent is true only from updateUser; then only the icon is refreshed, because the car
     * detail is already on screen. Without a logged-in user the state stays null and the detail
     * loads at once.
     */
    private fun getCarCollectionState(isLoginEvent: Boolean = false) {
        if (App.instance.getUser() != null) {
            ApiFactory.clientWebApi
                    .getSelectCarFavorite(carId)
                    .compose(Composers.handleError())
                    .compose(this.bindToLifecycle())
                    .subscribe(
                            {
                                mCarFavoriteStateBean = it
                                if (isLoginEvent) {
                                    refreshFavoriteState()
                                    return@subscribe
                                }
                                getCarDetail()
                            }, {
                                it.printStackTrace()
                                // Without the state the details still load, as for a logged-out user.
                                if (!isLoginEvent) getCarDetail()
                            }
                    )
        } else {
            getCarDetail()
        }
    }

    /**
     * Shows the assistance section only when the market config has yzfwIsopen equal to 1, with its
     * description text; a null config, any other value or a failed request hides it.
     */
    private fun getQyHelp() {
        ApiFactory.clientWebApi.getMarketDetectionConfInfo(mCar.marketId)
                .compose(this.bindToLifecycle())
                .compose(Composers.handleError<MarketConfig>())
                .subscribe(object : Consumer<MarketConfig> {
                    override fun accept(t: MarketConfig?) {
                        if (t != null && t.yzfwIsopen != null && t.yzfwIsopen == 1) {
                            findViewById<ConstraintLayout>(R.id.QyHelpLayout).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.yzText).text=t.yzfwDescription
                        } else {
                            findViewById<ConstraintLayout>(R.id.QyHelpLayout).visibility = View.GONE
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        findViewById<ConstraintLayout>(R.id.QyHelpLayout).visibility = View.GONE
                    }

                })
    }

    /**
     * The loading indicator shown here is hidden on failure below, or after getOtherData finishes
     * on success, so it stays up across both requests.
     */
    private fun getCarDetail() {
        LoadUtils.show(this)
        ApiFactory.clientWebApi
                .getCarDetail(carId)
                .compose(Composers.handleError())
                .compose(this.bindToLifecycle())
                .subscribe(
                        {
                            mCar = it
                            mCar.setVideoToCarImages(1)
                            // Report type 1 and type 2 use different endpoints and beans; a null
                            // or any other type requests no report, and the detection section is
                            // left as the layout has it.
                            if (mCar.carReportType != null && mCar.carReportType == 1) {
                                getDetectInfo()
                            } else if (mCar.carReportType != null && mCar.carReportType == 2) {
                                getQyDetectInfo()
                            }
                            // Needs mCar for the market id, shop id and price that the two zipped
                            // requests send.
                            getOtherData()
                            //判断该车商是否开通担保服务
                            getQyHelp()
                        }, { LoadUtils.hidden() }
                )
    }

    /**
     * zip emits only when both the shop request and the similar-cars request succeed; if either
     * fails, the error handler only hides the loading indicator and none of the refresh steps run.
     */
    private fun getOtherData() {
        Observable.zip(getShopInfo(), getGuessYouLike(),
                BiFunction<ArrayList<Shop>, ArrayList<Car>, java.util.HashMap<String, Any>> { shops, carLikes ->
                    HashMap<String, Any>().also {
                        it[KEY_SHOP] = shops
                        it[KEY_LIKE] = carLikes
                    }
                }).subscribe(
                {
                    (it[KEY_SHOP] as java.util.ArrayList<Shop>?)?.let { shops -> mShop = if (shops.isEmpty()) mCar.shop!! else shops[0] }
                    refreshFavoriteState()
                    // refreshUI and refreshShopUI run here rather than right after getCarDetail,
                    // so the car and its shop appear together.
                    refreshUI()
                    refreshShopUI()
                    it[KEY_LIKE]?.run { initLikeRecyclerView(it[KEY_LIKE] as java.util.ArrayList<Car>) }
                    LoadUtils.hidden()
                }, { LoadUtils.hidden() }
        )
    }

    /**
     * The response is unwrapped without error handling; a null result leaves the detection section
     * untouched, and failures are only printed.
     */
    private fun getDetectInfo() {
        ApiFactory.clientWebApi
                .getValuationItemNum(mCar.carId)
                .compose(this.bindToLifecycle())
                .compose(Composers.composeWithoutResponse())
                .subscribe(
                        {
                            it.result ?: return@subscribe
                            refreshDetectInfo(it.result!!)
                        }, { it.printStackTrace() }
                )
    }

    private fun getQyDetectInfo() {
        ApiFactory.clientWebApi
                .getDetectionInfoByCar(mCar.carId)
                .compose(this.bindToLifecycle())
                .compose(Composers.composeWithoutResponse())
                .subscribe(
                        {
                            it.result ?: return@subscribe
                            refreshQyDetectInfo(it.result!!)
                        }, { it.printStackTrace() }
                )
    }

    /**
     * Fills the shared detection header and shows the block for this report type. A null effective
     * time becomes 0 and is formatted as that epoch value.
     */
    private fun refreshQyDetectInfo(result: QYDetectBean) {

        findViewById<LinearLayout>(R.id.detectionInfo).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.detectionRlInfo).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llQYDetectionInfo).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvDetectPerson).text = "检测工程师-${result.userName}"
        findViewById<TextView>(R.id.tvDetectTime).text = "检测时间: ${DateUtils.date2AllStr(Date(result.detectionEffectiveTime ?: 0))}"
        // A numeric score such as "4.5" drives the star bar; any other text, such as "B", is shown
        // as plain text instead.
        if (result.detectionScore?.toFloatOrNull() != null) {
            findViewById<RatingBar>(R.id.ratingbar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvCarScore).visibility = View.GONE
            findViewById<RatingBar>(R.id.ratingbar).setStar(result.detectionScore?.toFloatOrNull()
                    ?: 0.0f)
        } else {
            findViewById<RatingBar>(R.id.ratingbar).visibility = View.GONE
            findViewById<TextView>(R.id.tvCarScore).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvCarScore).text = result.detectionScore
        }
        // Only 1 and 2 set the fire icon and label; null or other values keep whatever the layout
        // shows. The flood check below follows the same rule.
        if (result.detectionFireCar != null && result.detectionFireCar == 1) {
            findViewById<ImageView>(R.id.ivFire).setImageResource(R.drawable.ic_fire_car)
            findViewById<TextView>(R.id.tvFire).text = "火烧车"
        } else if (result.detectionFireCar != null && result.detectionFireCar == 2) {
            findViewById<ImageView>(R.id.ivFire).setImageResource(R.drawable.ic_un_fire_car)
            findViewById<TextView>(R.id.tvFire).text = "非火烧"
        }

        if (result.detectionFloodCar != null && result.detectionFloodCar == 1) {
            findViewById<ImageView>(R.id.ivBubble).setImageResource(R.drawable.ic_bubble_car)
            findViewById<TextView>(R.id.tvBubble).text = "水泡车"
        } else if (result.detectionFloodCar != null && result.detectionFloodCar == 2) {
            findViewById<ImageView>(R.id.ivBubble).setImageResource(R.drawable.ic_un_bubble_car)
            findViewById<TextView>(R.id.tvBubble).text = "非水泡"
        }

        // The accident label is decided by the score text alone: any 'd' or 'D' in it, as in "3D",
        // selects the accident icon; a null score or one without that letter selects the other
        // icon.
        if (result.detectionScore != null && result.detectionScore!!.contains("d", true)) {
            findViewById<ImageView>(R.id.ivAccident).setImageResource(R.drawable.ic_accident_car)
            findViewById<TextView>(R.id.tvAccident).text = "重大事故车"
        } else {
            findViewById<ImageView>(R.id.ivAccident).setImageResource(R.drawable.ic_un_accident_car)
            findViewById<TextView>(R.id.tvAccident).text = "非重大事故"
        }
        // A missing report URL is passed as an empty string, so the tap still opens the web page.
        findViewById<TextView>(R.id.tvSeeReport).setToDetectionH5(result.detectionUrl ?: "")


    }

    /**
     * Opens the web route with a fixed title and the given URL when the receiver view is tapped.
     */
    private fun View.setToDetectionH5(url: String) = this.setOnClickListener {
        ARouter.getInstance().build("/client/web").withString("webTitle", "检测报告").withString("webUrl", url).navigation()
    }

    /**
     * Fills the shared header for the type-1 report, then gives all five item rows the same report
     * URL and their own counts.
     */
    private fun refreshDetectInfo(detectBean: DetectBean) {
        findViewById<LinearLayout>(R.id.detectionInfo).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.detectionRlInfo).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llZyDetectionInfo).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvDetectPerson).text = "检测工程师-${detectBean.detectionName}"
        findViewById<TextView>(R.id.tvDetectTime).text = "检测时间: ${DateUtils.date2AllStr(Date(detectBean.valuationCreateTime ?: 0))}"
        // Same score rule as in refreshQyDetectInfo: numeric text drives the stars, anything else
        // is shown as text.
        if (detectBean.carScore?.toFloatOrNull() != null) {
            findViewById<RatingBar>(R.id.ratingbar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvCarScore).visibility = View.GONE
            findViewById<RatingBar>(R.id.ratingbar).setStar(detectBean.carScore?.toFloatOrNull()
                    ?: 0.0f)
        } else {
            findViewById<RatingBar>(R.id.ratingbar).visibility = View.GONE
            findViewById<TextView>(R.id.tvCarScore).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvCarScore).text = detectBean.carScore
        }

        findViewById<TextView>(R.id.tvSeeReport).setToDetectionH5(detectBean.carDetectionUrl
                ?: "")
        findViewById<View>(R.id.exteriorDecoration).setToDetectionH5(detectBean.carDetectionUrl
                ?: "")
        findViewById<View>(R.id.carBody).setToDetectionH5(detectBean.carDetectionUrl
                ?: "")
        findViewById<View>(R.id.engineBay).setToDetectionH5(detectBean.carDetectionUrl
                ?: "")
        findViewById<View>(R.id.interiorTrim).setToDetectionH5(detectBean.carDetectionUrl
                ?: "")
        findViewById<View>(R.id.staticStart).setToDetectionH5(detectBean.carDetectionUrl
                ?: "")
        // Missing item counts default to 0 total and 0 failed, which shows as all items passing.
        findViewById<View>(R.id.exteriorDecoration).setDetectionItem("外饰检测",
                detectBean.exteriorDecorationNum?.total ?: 0, detectBean.exteriorDecorationNum?.fail
                ?: 0)
        findViewById<View>(R.id.carBody).setDetectionItem("车身",
                detectBean.carBodyNum?.total ?: 0, detectBean.carBodyNum?.fail
                ?: 0)
        findViewById<View>(R.id.engineBay).setDetectionItem("发动机舱",
                detectBean.engineBayNum?.total ?: 0, detectBean.engineBayNum?.fail
                ?: 0)
        findViewById<View>(R.id.interiorTrim).setDetectionItem("内饰",
                detectBean.interiorTrimNum?.total ?: 0, detectBean.interiorTrimNum?.fail
                ?: 0)
        findViewById<View>(R.id.staticStart).setDetectionItem("静态启动检查",
                detectBean.staticStartNum?.total ?: 0, detectBean.staticStartNum?.fail
                ?: 0)


    }

    /**
     * Because this extends View, the findViewById calls search inside the receiver row, not the
     * activity, so each included row keeps its own title, count and state. With total 12 and error
     * 3 the texts read "共 12 项" and "3项异常" in orange; with error 0 the text is black.
     */
    private fun View.setDetectionItem(title: String, total: Int, error: Int) {
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvCount).text = "共 $total 项"
        findViewById<TextView>(R.id.tvState).text = if (error == 0) "全部符合" else "${error}项异常"
        findViewById<TextView>(R.id.tvState).setTextColor(if (error == 0) this@CarDetailsActivity.getCompatColor(R.color.text_black1) else this@CarDetailsActivity.getCompatColor(R.color.main_orange))
    }

    /**
     * Asks for cars near this car's price in the same market, then drops the current car from the
     * list.
     */
    private fun getGuessYouLike(): Observable<ArrayList<Car>> {
        return ApiFactory.clientWebApi.guessYouLike(mCar.carRetailPrice, mCar.market?.marketId)
                .compose(Composers.handleError())
                .compose(this.bindToLifecycle())
                .map {
                    // Only the first entry with the same carId is removed; the immediate break
                    // also ends the iteration right after the removal, before the iterator would
                    // see the changed list.
                    for (info in it) {
                        if (info.carId == mCar.carId) {
                            it.remove(info)
                            break
                        }
                    }
                    it
                }
    }

    private fun getShopInfo(): Observable<ArrayList<Shop>> {
        return ApiFactory.clientWebApi
                .getShopInfo(mCar.market?.marketId, mCar.shopId, 1)
                .compose(Composers.handleError())
                .compose(this.bindToLifecycle())
    }

    /**
     * On success the local state is set, or created if it was null, instead of being fetched
     * again, and the icon is redrawn from it.
     */
    private fun favoriteCar() {
        ApiFactory.clientWebApi
                .insertFavoriteCar(carId)
                .compose(Composers.handleError())
                .compose(this.bindToLifecycle()).subscribe({
                    if (mCarFavoriteStateBean != null)
                        mCarFavoriteStateBean!!.favoriteState = CarFavoriteStateBean.FAVORITE
                    else
                        mCarFavoriteStateBean = CarFavoriteStateBean(CarFavoriteStateBean.FAVORITE)
                    refreshFavoriteState()
                    toast("收藏成功!")
                }, { it.printStackTrace() })
    }

    /**
     * Mirrors favoriteCar with the not-favorite state.
     */
    private fun deleteFavoriteCar() {
        ApiFactory.clientWebApi.deleteFavoriteCar(carId)
                .compose(Composers.handleError())
                .compose(this.bindToLifecycle())
                .subscribe({
                    if (mCarFavoriteStateBean != null)
                        mCarFavoriteStateBean!!.favoriteState = CarFavoriteStateBean.NO_FAVORITE
                    else
                        mCarFavoriteStateBean = CarFavoriteStateBean(CarFavoriteStateBean.NO_FAVORITE)
                    refreshFavoriteState()
                    toast("取消收藏成功!")
                }, { it.printStackTrace() })
    }

    /**
     * Logged-out users are sent to login and the number is not sent. A response code of 1 closes
     * the ask dialog; any other code shows the server's message, and a failed request only hides
     * the loading indicator.
     */
    private fun getRecordIntentionInfo(intentionMobile: String) {
        if (App.instance.getUser() == null) {
            ARouter.getInstance().build("/client/login").navigation()
        } else {
            LoadUtils.show(this)
            ApiFactory.clientWebApi.getRecordIntentionInfo(carId, intentionMobile)
                    .compose(Composers.composeWithoutResponse())
                    .compose(this.bindToLifecycle()).subscribe(
                            {
                                LoadUtils.hidden()
                                if (it.code == 1) {
                                    if (mobileDialog != null && mobileDialog!!.isShowing) mobileDialog!!.dismiss()
                                    toast("提交成功，我们会尽快与您取得联系")
                                } else {
                                    toast(it.msg)
                                }
                            }, { LoadUtils.hidden() }
                    )
        }
    }

    /**
     * Returns early if mCar is unset. A null or zero price shows a fixed text instead of a number;
     * otherwise the price is drawn between a currency prefix and a unit suffix, both at 12dp in
     * orange, for example ¥12.5万.
     */
    private fun refreshUI() {
        if (!this::mCar.isInitialized) return
        findViewById<TextView>(R.id.carTitle).text = mCar.carSaleName
        if (mCar.carRetailPrice.isNullOrZero()) {
            findViewById<TextView>(R.id.carPrice).text = "面议"
        } else {
            val color = ContextCompat.getColor(this, R.color.main_orange)
            StringUtil.instance.setFrontAfterTextSizeSpan(findViewById<TextView>(R.id.carPrice),
                    "¥", mCar.carRetailPrice.toString(), "万",
                    Utils.dip2px(this, 12), Utils.dip2px(this, 12),
                    color, color)
        }
        findViewById<TextView>(R.id.carInfo).text = mCar.transferAndFixedPrice

        initCarInfoRecyclerView()
        initCarAuthState()
        initBanner()
    }

    private fun initCarPhotoRecyclerViewAndTitleImage() {
    }

    /**
     * Configures the banner each time refreshUI runs, then hands it the car's images; auto-play
     * flips every 1500 ms.
     */
    private fun initBanner() {
        findViewById<Banner>(R.id.banner).apply {
            setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
            setImageLoader(CarDetailsImageLoader())
            setBannerAnimation(Transformer.Default)
            isAutoPlay(true)
            setDelayTime(1500)
            setIndicatorGravity(BannerConfig.CENTER)
        }
        findViewById<Banner>(R.id.banner).setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Shows the play icon only while the selected page is the video entry.
                if (mCar.carImages != null && mCar.carImages!![position].imageKey == CarImage.car_video) findViewById<ImageView>(R.id.ivVideoPlay).visibility = View.VISIBLE
                else findViewById<ImageView>(R.id.ivVideoPlay).visibility = View.GONE
            }
        })
        // A tap on the video opens the player with the video and thumbnail paths. Any other tap
        // opens the photo viewer with the video entries removed.
        findViewById<Banner>(R.id.banner).setOnBannerListener { it ->
            var position = it
            if (!this::mCar.isInitialized) return@setOnBannerListener
            if (mCar.carImages!![position].imageKey == CarImage.car_video) {
                val carImage = mCar.carImages!![position]
                startActivity(Intent(this@CarDetailsActivity, VideoPlayerActivity::class.java).apply {
                    putExtra("video_path", carImage.imageUrl)
                    putExtra("thumb_path", carImage.currentImageUrl)
                })
            } else {
                var resultList = ArrayList<CarImage>()
                // Each video entry lowers the tapped position by one unless it is already 0. With
                // [video, img, img] and a tap on index 2, the viewer gets [img, img] and position
                // 1.
                mCar.carImages?.forEach {
                    if (it.imageKey != CarImage.car_video) resultList.add(it)
                    else if (position != 0) position--
                }

                ARouter.getInstance().build("/app/photo")
                        .withString("carImageList", GsonUtil.toJson(resultList))
                        .withInt("position", position)
                        .navigation()
            }
        }
        findViewById<Banner>(R.id.banner).startAutoPlay()
        findViewById<Banner>(R.id.banner).update(mCar.removeCardImage())
    }

    private fun initCarAuthState() {
        // A null detect state counts as 0; the badge shows only for a state of 520 or more.
        if ((mCar.carDetectState ?: 0) >= 520) {
            findViewById<ImageView>(R.id.iv_auth).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_auth).visibility = View.GONE
        }
    }

    private fun initCarInfoRecyclerView() {
        // The grid manager is created once and reused on later calls; the info grid has three
        // columns.
        if (mGridLayoutManager == null) {
            mGridLayoutManager = GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false)
        }
        findViewById<RecyclerView>(R.id.carInfoRecyclerView).apply {
            layoutManager = mGridLayoutManager!!
            // Nested scrolling is off so the grid scrolls with the outer NestedScrollView instead
            // of on its own.
            adapter = mCarInfoAdapter
            isNestedScrollingEnabled = false
            addItemDecoration(GridItemDecoration(this@CarDetailsActivity, 5, ContextCompat.getColor(this@CarDetailsActivity, R.color.main_bg)))
        }
        mCarInfoAdapter.setAllDatas(mCar.carInfo)
    }

    private fun initLikeRecyclerView(carList: ArrayList<Car>) {
        // With no similar cars, the header, divider and list are all hidden and no adapter is set.
        if (carList.size == 0) {
            findViewById<LinearLayout>(R.id.youMayLike).visibility = View.GONE
            findViewById<View>(R.id.viewLine).visibility = View.GONE
            findViewById<RecyclerView>(R.id.carMayLikeRecyclerView).visibility = View.GONE
            return
        } else {
            findViewById<LinearLayout>(R.id.youMayLike).visibility = View.VISIBLE
            findViewById<View>(R.id.viewLine).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.carMayLikeRecyclerView).visibility = View.VISIBLE
        }

        if (mLikeLayoutManager == null) {
            mLikeLayoutManager = GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false)
        }
        findViewById<RecyclerView>(R.id.carMayLikeRecyclerView).apply {
            layoutManager = mLikeLayoutManager!!
            adapter = mCarLikeAdapter
            isNestedScrollingEnabled = false
        }
        mCarLikeAdapter.setNewData(carList)
        // A tap opens this same page for the tapped car, and isFastClick filters out quick
        // repeated taps.
        mCarLikeAdapter.setOnItemClickListener { adapter, view, position ->
            if (Utils.isFastClick())
                ARouter.getInstance().build("/client/carSaleDetail")
                        .withString("carId", mCarLikeAdapter.data[position].carId)
                        .navigation()
        }

    }

    /**
     * A favorited car always shows the selected icon, whatever the scroll position. A
     * not-favorited or unknown state picks the dark or light outline with the same threshold the
     * title bar uses; any other state value leaves the icon as it is.
     */
    fun refreshFavoriteState() {
        if (mCarFavoriteStateBean != null) {
            when (mCarFavoriteStateBean!!.favoriteState) {
                CarFavoriteStateBean.NO_FAVORITE -> refreshNoFavoriteState()
                CarFavoriteStateBean.FAVORITE -> findViewById<ImageView>(R.id.collection).setImageResource(R.drawable.ic_collection_select)
            }
        } else {
            refreshNoFavoriteState()
        }
    }

    private fun refreshNoFavoriteState() {
        if (lastScrollY >= h && h != 0) {
            findViewById<ImageView>(R.id.collection).setImageResource(R.drawable.ic_collection_black)
        } else {
            findViewById<ImageView>(R.id.collection).setImageResource(R.drawable.ic_collection_default)
        }
    }

    /**
     * Does nothing until getOtherData has set mShop. An empty address hides its text view instead
     * of showing a blank line.
     */
    private fun refreshShopUI() {
        if (mShop != null) {
            findViewById<TextView>(R.id.shopName).text = mShop!!.shopName
            findViewById<TextView>(R.id.marketName).text = mShop!!.market!!.marketName
            if (mShop!!.shopAddress.isNullOrEmpty()) {
                findViewById<TextView>(R.id.address).text = ""
                findViewById<TextView>(R.id.address).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.address).visibility = View.VISIBLE
                findViewById<TextView>(R.id.address).text = mShop!!.shopAddress?.replaceQyDiv()
            }
        }
    }

    /**
     * Because mShop is set only after mCar, a null mShop short-circuits the check before mCar is
     * read. The dial intent is started only if CALL_PHONE is granted; a denial does nothing.
     */
    @SuppressLint("MissingPermission")
    private fun callPhone() {
        if (mShop != null && mCar.user != null) {
            RxPermissions(this)
                    .request(Manifest.permission.CALL_PHONE)
                    .subscribe { granted ->
                        if (granted) {
                            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${mCar.user!!.userMobile}"))
                            startActivity(intent)
                        }
                    }
        }
    }

    /**
     * Builds a new centered dialog each time; mobileDialog keeps the latest one so a successful
     * submit can dismiss it.
     */
    private fun showMobileDialog() {
        initDialogView()
        mobileDialog = AlertDialog.Builder(this)
                .setContentView(dialogAskView)
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .create()
        mobileDialog!!.show()
    }

    private fun initDialogView() {
        dialogAskView = layoutInflater.inflate(R.layout.dialog_ask_phone, null, false)
        dialogAskView.findViewById<TextView>(R.id.tv_dialog_ask_commit).setOnClickListener {
            val text = dialogAskView.findViewById<EditText>(R.id.et_dialog_ask).text.toString()
            // The input must be exactly 11 characters and pass isPhoneNum before anything is sent.
            if (text.isBlank() || text.length != 11 || !isPhoneNum(text)) {
                toast("请输入正确的手机号")
            } else {
                getRecordIntentionInfo(text)
            }
        }
    }

    /**
     * Each share button ignores taps within 500 ms of the last handled one. The value passed to
     * shareWX becomes the WeChat scene: 0 is the chat session and 1 is the timeline.
     */
    private fun setShareUrl() {
        RxView.clicks(dialogView.findViewById<View>(R.id.shareWX)).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle()).subscribe { shareWX(0) }
        RxView.clicks(dialogView.findViewById<View>(R.id.shareWXFriend)).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle()).subscribe { shareWX(1) }
        RxView.clicks(dialogView.findViewById<View>(R.id.shareQQ)).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle()).subscribe { shareQQ() }
        RxView.clicks(dialogView.findViewById<View>(R.id.shareQQZone)).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle()).subscribe { }
        RxView.clicks(dialogView.findViewById<View>(R.id.cancel)).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle()).subscribe { mShareDialog.dismiss() }
    }

    private fun shareQQ() {
    }

    /**
     * Builds a webpage message with the car's share URL, title and a description made from mileage
     * and license date. Then the thumbnail is chosen: the launcher icon when the car has no image,
     * otherwise the car image fetched through Glide.
     */
    private fun shareWX(type: Int) {
        val webpage = WXWebpageObject()
        val msg = WXMediaMessage(webpage)

        webpage.webpageUrl = UrlConfig.shareCarDetail(mCar)
        msg.title = mCar.carSaleName
        msg.description = "行驶里程:${mCar.mileageStr}\n上牌时间:${mCar.licenseDate}"
        if (mCar.carImageUrl == null || mCar.carImageUrl!!.isBlank()) {
            // The original bitmap is recycled once the scaled copy exists, because only the copy
            // is encoded.
            val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            val thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)
            bitmap.recycle()
            msg.thumbData = BitmapUtil.bmpToByteArray(thumb, true)

            val req = SendMessageToWX.Req()
            req.transaction = Utils.buildTransaction("webpage")
            req.message = msg
            req.scene = type

            mShareDialog.dismiss()
            api.sendReq(req)
        } else {
            // Observable.just only carries the message onto a new thread, because the Glide
            // submit().get() call below blocks until the image is loaded.
            Observable.just(msg)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread()).subscribe(
                            {
                                msg.thumbData = BitmapUtil.WeChatBitmapToByteArray(GlideApp
                                        .with(this@CarDetailsActivity)
                                        .asBitmap()
                                        .load(App.instance.getImageUrl() + mCar.carImageUrl!!)
                                        .submit(THUMB_SIZE, THUMB_SIZE).get(), false)

                                val req = SendMessageToWX.Req()
                                req.transaction = Utils.buildTransaction("webpage")
                                req.message = msg
                                req.scene = type

                                api.sendReq(req)
                                mShareDialog.dismiss()
                            }, {
                        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                        val thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)
                        bitmap.recycle()
                        msg.thumbData = BitmapUtil.bmpToByteArray(thumb, true)

                        val req = SendMessageToWX.Req()
                        req.transaction = Utils.buildTransaction("webpage")
                        req.message = msg
                        req.scene = type

                        mShareDialog.dismiss()
                        api.sendReq(req)
                    }
            )
        }
    }

    /**
     * Runs when an "updateUser" event arrives, such as after login, and refreshes only the
     * favorite icon instead of reloading the page.
     */
    @Receive("updateUser")
    fun updateUser() {
        getCarCollectionState(true)
    }

    /**
     * Map keys that carry the two zipped results from the zip function to the subscriber in
     * getOtherData.
     */
    companion object {
        const val KEY_SHOP = "shopInfo"
        const val KEY_LIKE = "likeInfo"
    }

    override fun useBus(): Boolean {
        return true
    }

}
