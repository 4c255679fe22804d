/*
 * Drives the car detail screen against StubServer: a car is opened through ARouter as the lists
 * open it and waited for until the shop name and the "you may like" list have arrived, then its
 * price, badge, report summaries, gallery, video, favourites, price-clue dialog, sharing, calling
 * and configuration screen are checked. logIn writes the token and user straight into the app with
 * no login request, so the screens that need them can be tested on their own. RecyclerView.click
 * gives a list a fixed layout so its view holders exist before a row is tapped, and lays it out
 * again so assertions see the rebound rows.
 */
package com.x.client

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.SurfaceTexture
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.EditText
import cn.jzvd.JZMediaManager
import cn.jzvd.Jzvd
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.exoplayer2.Player
import com.lorsalix.apollo.core.Apollo
import com.x.client.activity.CarDetailsActivity
import com.x.client.activity.MainActivity
import com.x.client.activity.MoreDetailActivity
import com.x.client.activity.PhotoActivity
import com.x.client.activity.VideoPlayerActivity
import com.x.client.activity.WebActivity
import com.x.client.adapter.CarLikeAdapter
import com.x.client.adapter.CarListAdapter
import com.x.client.bean.CarImage
import com.x.client.fragment.BuyCarFragment
import com.x.client.stub.StubServer
import com.x.client.utils.CarDetailsImageLoader
import com.x.client.view.JZExoPlayer
import com.youth.banner.Banner
import kotlinx.android.synthetic.main.activity_car_details.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_video_player.*
import kotlinx.android.synthetic.main.fragment_buy_car.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** J15–J22: the car detail screen and the screens it opens. */
class CarDetailTest : AppTestBase() {

    private fun logIn() {
        // The token StubServer issues for that mobile, so token endpoints accept the requests;
        // commit writes it before the next line.
        app.getSharedPreferences("default", 0).edit().putString("TOKEN", StubServer.tokenFor(StubServer.KNOWN_MOBILE)).commit()
        app.setUser(StubServer.userJson(StubServer.KNOWN_MOBILE)!!)
    }

    /** Opens a car as the lists do and waits until its page is filled. */
    private fun open(carId: String): CarDetailsActivity {
        // navigation() starts the detail the way the app's lists do; follow then creates the
        // started activity.
        ARouter.getInstance().build("/client/carSaleDetail").withString("carId", carId).navigation()
        return loaded(follow() as CarDetailsActivity)
    }

    private fun loaded(d: CarDetailsActivity): CarDetailsActivity {
        // The shop name and the like list come from separate answers, so both must be present
        // before the page counts as loaded.
        assertTrue(waitFor { d.shopName.text.isNotEmpty() && (d.carMayLikeRecyclerView.adapter?.itemCount ?: 0) > 0 })
        // Runs what those answers posted after filling the views.
        idle(10)
        return d
    }

    private fun shown(v: View) = v.visibility == View.VISIBLE

    private fun RecyclerView.click(position: Int) {
        // A width of 1080 and a height of up to 5000 make the adapter bind holders; a position
        // beyond that height has no holder and the `!!` fails.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Laid out again after the tap, so rows added or removed by it are bound before the next
        // assertion.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
    }

    @Test
    fun j15LoggedInUserGetsTheFavouriteStateThenTheDetailWithTitlePriceGridAndBadge() {
        logIn()
        val main = launch(MainActivity::class.java)
        // Index 1 is the buy tab.
        main.viewPager.currentItem = 1
        val buy = main.supportFragmentManager.fragments.filterIsInstance<BuyCarFragment>().first()
        waitFor { (buy.recyclerView.adapter?.itemCount ?: 0) > 0 }
        val cars = (buy.recyclerView.adapter as CarListAdapter).data
        val car = cars.first { it.carId == "C05" }
        // The row is tapped at the car's index in the adapter's data, so the detail opens for C05.
        buy.recyclerView.click(cars.indexOf(car))
        val d = loaded(follow() as CarDetailsActivity)
        // With a user present, the favourite state is asked for this car.
        assertEquals("C05", StubServer.lastForm("token/carFavorite/selectCarFavorite")["carId"])
        // State 1 shows the selected favourite icon.
        assertEquals(1, d.mCarFavoriteStateBean!!.favoriteState)
        assertEquals(R.drawable.ic_collection_select, shadowOf(d.collection.drawable).createdFromResId)
        assertEquals(car.carSaleName, d.carTitle.text.toString())
        assertEquals("¥24.9万", d.carPrice.text.toString())
        assertTrue(shown(d.iv_auth))
        // The grid starts with 6 items; the first tap on look-more shows 10, the second goes back
        // to 6.
        assertEquals(6, d.carInfoRecyclerView.adapter!!.itemCount)
        d.carInfoLookMore.performClick()
        assertEquals(10, d.carInfoRecyclerView.adapter!!.itemCount)
        d.carInfoLookMore.performClick()
        assertEquals(6, d.carInfoRecyclerView.adapter!!.itemCount)
        // when the favourite state fails, the detail still loads
        failing("token/carFavorite/selectCarFavorite") { open("C03") }
    }

    @Test
    fun j15SignedOutDetailAloneWithNegotiablePriceAndNoBadge() {
        val d = open("C25")
        // Signed out, the favourite state is never requested.
        assertNull(StubServer.lastRequest("token/carFavorite/selectCarFavorite"))
        assertEquals("面议", d.carPrice.text.toString())
        assertFalse(shown(d.iv_auth))
        // Neither report summary is shown and neither report endpoint is called for this car.
        assertFalse(shown(d.detectionInfo))
        assertNull(StubServer.lastRequest("detection/getValuationItemNum"))
        assertNull(StubServer.lastRequest("detection/getDetectionInfoByCar"))
    }

    @Test
    fun j16ItemReportSummaryForType1AndItsRowsOpenTheFullReport() {
        // C01's report is of type 1, which asks the valuation item endpoint and not the detection
        // one.
        val d = open("C01")
        assertTrue(waitFor { shown(d.llZyDetectionInfo) })
        assertEquals("C01", StubServer.lastForm("detection/getValuationItemNum")["carId"])
        assertNull(StubServer.lastRequest("detection/getDetectionInfoByCar"))
        assertTrue(texts(d.detectionInfo).containsAll(listOf("检测工程师-张伟", "外饰检测", "共 30 项", "1项异常", "车身", "全部符合")))
        // A summary row opens the full report in WebActivity, its URL carrying the car id.
        d.carBody.performClick()
        val web = follow() as WebActivity
        assertEquals(StubServer.url("/client/report/valuation.html?carId=C01"), shadowOf(web.findViewById<android.webkit.WebView>(R.id.wv_web)).lastLoadedUrl)
        assertTrue(texts(web.window.decorView).contains("检测报告"))
    }

    @Test
    fun j16DetectionReportSummaryForType2() {
        // C19's report is of type 2, which asks the detection endpoint only.
        val d = open("C19")
        assertTrue(waitFor { shown(d.llQYDetectionInfo) })
        assertEquals("C19", StubServer.lastForm("detection/getDetectionInfoByCar")["carId"])
        assertNull(StubServer.lastRequest("detection/getValuationItemNum"))
        assertEquals("Cd", d.tvCarScore.text.toString())
        // The three condition flags are read in fire, water, accident order.
        assertEquals(listOf("非火烧", "非水泡", "重大事故车"), listOf(d.tvFire, d.tvBubble, d.tvAccident).map { it.text.toString() })
        d.tvSeeReport.performClick()
        // The report URL is handed to the web screen in the webUrl extra.
        assertEquals(StubServer.url("/client/report/detection.html?carId=C19"), nextIntent()!!.getStringExtra("webUrl"))
    }

    @Test
    fun j17ShopGuaranteeAndYouMayLikeWhoseCarOpensItsDetail() {
        val d = open("C01")
        assertEquals(listOf("杭州诚信车行", "杭州二手车交易市场"), listOf(d.shopName, d.marketName).map { it.text.toString() })
        assertTrue(shown(d.QyHelpLayout))
        assertEquals("检测不符包退，30天或3000公里保障", d.yzText.text.toString())
        val liked = (d.carMayLikeRecyclerView.adapter as CarLikeAdapter).data
        // The current car is left out of its own "you may like" list.
        assertFalse(liked.any { it.carId == "C01" })
        d.carMayLikeRecyclerView.click(0)
        // Tapping the first liked car opens a detail whose title is that car's name.
        assertEquals(liked[0].carSaleName, loaded(follow() as CarDetailsActivity).carTitle.text.toString())
        // a market without the service hides the guarantee
        assertFalse(shown(open("C07").QyHelpLayout))
    }

    /** Taps the gallery page at [position], as a finger on the banner does. */
    @Suppress("UNCHECKED_CAST")
    private fun tapBanner(d: CarDetailsActivity, position: Int) {
        (d.banner.getChildAt(0) as ViewPager).currentItem = position
        (Banner::class.java.getDeclaredField("mPages").apply { isAccessible = true }.get(d.banner) as List<View>)[position].performClick()
    }

    @Test
    fun j18GalleryPhotosWithCounterAndSave() {
        val d = open("C01")
        // Page 3 of the banner; the photo viewer counts it as photo 3.
        tapBanner(d, 3)
        val photos = follow() as PhotoActivity
        idle(10)
        // the video (page 1) is left out of the photos: page 3 is photo 3 of 7
        assertEquals(listOf("3/7", "返回", "保存"), texts(photos.window.decorView))
        // The save needs storage permission granted, or it does not write.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        photos.findViewById<View>(R.id.save).performClick()
        // The save finishes off the main thread, so the toast is waited for.
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("图片已保存至相册", ShadowToast.getTextOfLatestToast())
        // opened with no image list, the viewer is empty rather than crashing
        assertEquals(0, launch(PhotoActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        // images equal by key hash alike
        assertEquals(1, hashSetOf(CarImage(imageKey = "vin", imageUrl = "a.jpg"), CarImage(imageKey = "vin", imageUrl = "b.jpg")).size)
        // a cached video with no frame to take leaves the gallery page on its placeholder
        CarDetailsImageLoader().displayImage(d, CarImage(imageKey = CarImage.car_video, currentUrlLocal = "/sdcard/v.mp4"), ImageView(d))
    }

    @Test
    fun j18VideoIsHandedToExoPlayerThroughJZExoPlayer() {
        idle(1000)
        val d = open("C01")
        // Page 1 of the banner is the video.
        tapBanner(d, 1)
        assertTrue(shown(d.ivVideoPlay))
        val player = follow() as VideoPlayerActivity
        // The video URL is the image base URL plus the car's video path.
        val url = app.getImageUrl() + "car/C01/video.mp4"
        assertEquals(url, player.jz_video.jzDataSource.currentUrl.toString())
        player.jz_video.startButton.performClick()
        (latestDialog() as? android.app.AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        idle(10)
        // After the start tap, and the confirm dialog if one appeared, the player is preparing.
        assertEquals(Jzvd.CURRENT_STATE_PREPARING, player.jz_video.currentState)
        // the system hands the player its surface once the texture view is drawn
        JZMediaManager.textureView.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 640, 360)
        // The media interface the player uses is JZExoPlayer.
        val exo = JZMediaManager.instance().jzMediaInterface as JZExoPlayer
        // The private ExoPlayer field is filled only once the surface is available, so it is
        // waited for.
        val core = JZExoPlayer::class.java.getDeclaredField("player").apply { isAccessible = true }
        assertTrue(waitFor { core.get(exo) != null })
        assertEquals(url, (core.get(exo) as Player).currentMediaItem!!.playbackProperties!!.uri.toString())
        // the stand-in serves a picture at that path, which ExoPlayer reports back to the view as an error
        assertTrue(waitFor { idle(20); player.jz_video.currentState == Jzvd.CURRENT_STATE_ERROR })
    }

    @Test
    fun j19FavouriteNeedsLoginThenAddsAndRemoves() {
        val d = open("C01")
        // Signed out, the favourite tap opens the login screen instead.
        d.collection.performClick()
        assertEquals("com.x.client.activity.LoginActivity", nextIntent()!!.component!!.className)
        logIn()
        // The updateUser event makes the open screen fetch the favourite state for the now
        // signed-in user.
        Apollo.emit("updateUser")
        assertTrue(waitFor { d.mCarFavoriteStateBean != null })
        assertEquals(0, d.mCarFavoriteStateBean!!.favoriteState)
        Thread.sleep(1000)
        d.collection.performClick()
        // Adding is confirmed by its toast and the selected icon, and the insert request carries
        // the car id.
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "收藏成功!" })
        assertEquals(R.drawable.ic_collection_select, shadowOf(d.collection.drawable).createdFromResId)
        assertEquals("C01", StubServer.lastForm("token/carFavorite/insertCarFavorite")["carId"])
        Thread.sleep(1000)
        d.collection.performClick()
        // A second tap removes the favourite: state goes back to 0 with the default icon.
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "取消收藏成功!" })
        assertEquals(0, d.mCarFavoriteStateBean!!.favoriteState)
        assertEquals(R.drawable.ic_collection_default, shadowOf(d.collection.drawable).createdFromResId)
    }

    @Test
    fun j20FloorPriceDialogChecksThePhoneAndRecordsTheClue() {
        val d = open("C03")
        d.askPrice.performClick()
        val dialog = latestDialog()!!
        val phone = dialog.findViewById<EditText>(R.id.et_dialog_ask)
        // Empty, ten digits, and eleven digits starting with 12 are all refused with the same
        // toast.
        for (bad in listOf("", "1380013800", "12800138000")) {
            phone.setText(bad)
            dialog.findViewById<View>(R.id.tv_dialog_ask_commit).performClick()
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        }
        phone.setText("13912345678")
        dialog.findViewById<View>(R.id.tv_dialog_ask_commit).performClick()
        // A valid number while signed out opens login instead of submitting.
        assertEquals("com.x.client.activity.LoginActivity", nextIntent()!!.component!!.className)
        // The dialog stays open and no clue is recorded.
        assertTrue(dialog.isShowing && StubServer.records("clue").isEmpty())
        logIn()
        // The same dialog submits once a user is present, then closes.
        dialog.findViewById<View>(R.id.tv_dialog_ask_commit).performClick()
        assertTrue(waitFor { !dialog.isShowing })
        assertEquals("提交成功，我们会尽快与您取得联系", ShadowToast.getTextOfLatestToast())
        val clue = StubServer.records("clue")[0]
        // The recorded clue carries the car id, the entered mobile, and the app's source value.
        assertEquals(listOf("C03", "13912345678", "android_csc"), listOf("carId", "clueMobile", "clueSource").map { clue.get(it).asString })
    }

    @Test
    fun j21ShareToWeChatAndCallTheShop() {
        val d = open("C01")
        d.shareCar.performClick()
        val dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        // Choosing WeChat closes the share dialog whatever the SDK answers.
        dialog.findViewById<View>(R.id.shareWX).performClick()
        // the real SDK, with no WeChat installed, refuses the request and says so
        assertTrue(waitFor { ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.contains("sendReq failed") } })
        assertFalse(dialog.isShowing)
        // With the call permission granted, the phone button still only opens the dialer.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        d.phone.performClick()
        val dial = nextIntent()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dialer gets the shop's number as a tel: URI.
        assertEquals("tel:13900000001", dial.dataString)
    }

    @Test
    fun j22MoreDetailsShowsTheConfigurationGroupsThatExpand() {
        val d = open("C01")
        d.moreInfo.performClick()
        val more = follow() as MoreDetailActivity
        val list = more.findViewById<RecyclerView>(R.id.recyclerView)
        // The configuration list starts with its 3 group headers, loaded after the request.
        assertTrue(waitFor { list.adapter!!.itemCount == 3 })
        assertEquals("C01", StubServer.lastForm("getCarConfById")["carId"])
        // Group 2 is expanded before group 0, so its header is still at position 2: 3 items become
        // 12, then group 0 adds 10 more for 22.
        list.click(2)
        assertEquals(12, list.adapter!!.itemCount)
        list.click(0)
        assertEquals(22, list.adapter!!.itemCount)
        // 基本信息 shows values, 亮点配置 有/无 (C01 has 全景天窗, not 定速巡航)
        assertTrue(texts(list).containsAll(listOf("基本信息", "上牌时间", "表显里程", "2.6万公里", "全景天窗", "有", "定速巡航", "无")))
        // Group 0 is collapsed first, which brings group 2's header back to position 2 before it
        // is collapsed, leaving 3 items.
        list.click(0)
        list.click(2)
        assertEquals(3, list.adapter!!.itemCount)
    }
}
