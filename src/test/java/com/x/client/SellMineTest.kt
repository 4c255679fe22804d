/*
 * Robolectric tests for the sell form, login dialog, My tab, settings, feedback, web page, sharing
 * and dialing, run against StubServer. logIn() goes through the app's own API client, so the real
 * interceptor stores the token before a screen opens. Tests then read what was sent from
 * StubServer.records, messages from ShadowToast, and started screens from nextIntent(). The
 * countdown test swaps Rx's main-thread scheduler for LooperClock and resets RxAndroidPlugins in
 * finally, so later tests get the normal scheduler back.
 */
package com.x.client

import android.content.Intent
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonParser
import com.lorsalix.apollo.core.Apollo
import com.x.client.activity.*
import com.x.client.bean.CarStateBus
import com.x.client.fragment.MyFragment
import com.x.client.fragment.SaleCarFragment
import com.x.client.net.ApiFactory
import com.x.client.stub.StubServer
import io.reactivex.Scheduler
import io.reactivex.android.plugins.RxAndroidPlugins
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_recyclerview.*
import kotlinx.android.synthetic.main.activity_setting.*
import kotlinx.android.synthetic.main.activity_web.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** J23–J27, J33–J35: sell, login, mine, settings, feedback, about and web page, share, dialer. */
class SellMineTest : AppTestBase() {
    /**
     * The mobile the stub server knows, which logs in as user U1001 in these tests.
     */
    private val mobile = StubServer.KNOWN_MOBILE

    /** Through C.getLoginValidCode and C.login, so the app's interceptor keeps the token. */
    private fun logIn() {
        // A code must be requested before login. blockingFirst waits for each reply on the test
        // thread.
        ApiFactory.clientWebApi.getLoginValidCode(mobile).blockingFirst()
        // result!! throws if login is refused.
        app.setUser(ApiFactory.clientWebApi.login(mobile, StubServer.codeFor(mobile)).blockingFirst().result!!)
    }

    /**
     * Reads JPushInterface's private static alias field by reflection, so sign-out can be checked
     * to clear it.
     */
    private fun alias() = JPushInterface::class.java.getDeclaredField("alias").apply { isAccessible = true }.get(null)
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /** The real WeChat SDK took the request and refused it: WeChat isn't installed here. */
    private fun weChatRefused() = ShadowLog.getLogs().any { it.tag.startsWith("MicroMsg") && it.msg.startsWith("sendReq failed") }
    /**
     * The description TextView inside the form row with that id.
     */
    private fun desc(v: View, id: Int) = v.findViewById<View>(id).findViewById<TextView>(R.id.description).text.toString()
    /**
     * The mileage row's text field.
     */
    private fun input(v: View) = v.findViewById<View>(R.id.mileage).findViewById<EditText>(R.id.input)
    private fun name(v: View) = v.findViewById<TextView>(R.id.userName).text.toString()
    private fun opened() = nextIntent()?.component?.className
    private fun click(v: View, id: Int) = v.findViewById<View>(id).performClick()
    private fun back(web: WebActivity) = web.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
    /** Typed, then the debounce (500 ms) let through. */
    private fun type(edit: EditText, text: String) { edit.setText(text); Thread.sleep(650); idle(0) }
    /**
     * Each call launches a new MainActivity on that tab.
     */
    private fun tab(index: Int) = launch(MainActivity::class.java).apply { viewPager.currentItem = index }
    private inline fun <reified F> MainActivity.frag(): F = supportFragmentManager.fragments.filterIsInstance<F>().first()

    /**
     * Polls the attached children only, running the looper 20 ms each time, until one shows the
     * text. The !! throws if none did before waitFor gave up.
     */
    private fun clickRow(rv: RecyclerView, text: String) {
        var row: View? = null
        waitFor { idle(20); (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { texts(it).contains(text) }.also { row = it } != null }
        row!!.performClick()
    }

    @Test
    fun sellMyCarThenTheFormResets() {
        logIn()
        // Built through a controller so the test can later pause and resume the screen.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen.get().viewPager.currentItem = 2
        val v = screen.get().frag<SaleCarFragment>().view!!
        click(v, R.id.brandSeries)
        val brand = nextIntent()!!
        assertEquals(listOf(BrandActivity::class.java.name, "saleBrand"), listOf(brand.component!!.className, brand.getStringExtra("busTag")))
        // Emits the pick straight onto the saleBrand bus, as BrandActivity would, so the form's
        // description updates.
        Apollo.emit("saleBrand", CarStateBus(brandId = 2, brandName = "宝马", seriesId = 201, seriesName = "宝马3系"))
        assertTrue(waitFor { desc(v, R.id.brandSeries) == "宝马宝马3系" })
        click(v, R.id.licenseDate)
        val picker = latestDialog()!!
        // Year and month are set directly on the NumberPickers, and the confirmed date reads
        // 2018-01, with the month padded to two digits.
        picker.findViewById<NumberPicker>(com.gg.widget.R.id.picker_year).value = 2018
        picker.findViewById<NumberPicker>(com.gg.widget.R.id.picker_month).value = 1
        picker.findViewById<View>(com.gg.widget.R.id.picker_confirm).performClick()
        assertEquals("2018-01", desc(v, R.id.licenseDate))
        type(input(v), "6.5")
        click(v, R.id.licenseCity)
        val province = follow() as ProvinceActivity
        assertEquals("saleCity", province.intent.getStringExtra("cityType"))
        // Province leads to CityListActivity, and picking the city closes both screens.
        clickRow(province.recyclerView, "浙江省")
        val city = follow() as CityListActivity
        clickRow(city.recyclerView, "杭州市")
        assertTrue(waitFor { desc(v, R.id.licenseCity) == "杭州市" })
        assertTrue(province.isFinishing && city.isFinishing)

        click(v, R.id.submit)
        assertTrue(waitFor { toast() == "提交成功,我们会尽快与您联系!" })
        val sent = StubServer.records("sellCar")[0]
        // Values are sent as strings: the user id, brand and series ids, cityId 330100, the date
        // and mileage as typed.
        assertEquals(listOf("U1001", "2", "201", "330100", "2018-01", "6.5"),
                listOf("userId", "brandId", "seriesId", "cityId", "sellCarLicenceDateStr", "sellCarMileage").map { sent.get(it).asString })
        // After a successful submit, each row returns to its prompt and the mileage field is
        // emptied.
        assertEquals(listOf("请选择品牌车系", "请选择首次上牌时间", "请选择牌照所在城市", ""),
                listOf(R.id.brandSeries, R.id.licenseDate, R.id.licenseCity).map { desc(v, it) } + input(v).text.toString())
        // the reset form still submits after the screen was left and came back
        screen.pause().resume()
        Thread.sleep(600)
        click(v, R.id.submit)
        // The reset form is still wired up: submitting it now reports the first missing field, the
        // brand.
        assertTrue(waitFor { toast() == "请选择品牌车系" })
    }

    @Test
    fun mileageClampAndCachedProvinces() {
        val v = tab(2).frag<SaleCarFragment>().view!!
        val input = input(v)
        // Above 100 the text is replaced with 100.
        type(input, "150")
        assertTrue(waitFor { input.text.toString() == "100" })
        // A value over 100 with decimals is refused, so the text stays 100.
        type(input, "100.5")
        assertEquals("100", input.text.toString())
        type(input, "12.3456")
        // A fifth decimal is refused, keeping 12.3456.
        input.append("7")
        assertEquals("12.3456", input.text.toString())
        // a leading point is taken, and the check goes on with the next text
        type(input, ".")
        type(input, "150")
        assertEquals("100", input.text.toString())
        click(v, R.id.licenseCity)
        val first = follow() as ProvinceActivity
        waitFor { first.recyclerView.adapter!!.itemCount == 7 }
        // Clears the stub's records, so the next check can show that no province request went out.
        StubServer.reset()
        val again = launch(ProvinceActivity::class.java, Intent(app, ProvinceActivity::class.java).putExtra("cityType", "saleCity"))
        // The second ProvinceActivity still lists the 7 provinces, so they came from a cache, not
        // the network.
        assertTrue(waitFor { again.recyclerView.adapter!!.itemCount == 7 })
        assertNull(StubServer.lastRequest("area/province"))
        // a city list that fails to load closes its loading dialog
        failing("area/city") {
            launch(CityListActivity::class.java, Intent(app, CityListActivity::class.java).putExtra("provinceId", "44").putExtra("cityType", "saleCity"))
            assertTrue(waitFor { latestDialog()?.isShowing == false })
        }
    }

    @Test
    fun sellHistoryListsMyRequests() {
        logIn()
        click(tab(2).frag<SaleCarFragment>().view!!, R.id.seeCarSaleHistory)
        val rv = follow().findViewById<RecyclerView>(R.id.recyclerView)
        clickRow(rv, "宝马宝马3系")
        // The row shows the mileage with two decimals, 6.50万公里, and the city.
        assertTrue(texts(rv.getChildAt(0)).any { it.contains("6.50万公里") && it.contains("杭州市") })
    }

    @Test
    fun sellHistoryOffersARetryWhenItFails() {
        logIn()
        // With the server stopped, the list shows its retry text; after a restart, clicking the
        // empty view loads the rows.
        StubServer.stop()
        val rv = launch(SaleCarHistoryActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitFor { idle(20); texts(rv).contains("网络请求失败,点击重试") })
        StubServer.start()
        (rv.adapter as BaseQuickAdapter<*, *>).emptyView.performClick()
        clickRow(rv, "宝马宝马3系")
    }

    @Test
    fun loginWithCodeCountdownStoresUserTokenAndAlias() {
        val my = tab(3).frag<MyFragment>().view!!
        assertEquals("立即登录", name(my))
        click(my, R.id.userName)
        val login = follow() as LoginActivity
        val d = latestDialog()!!
        val getCode = d.findViewById<TextView>(R.id.getCode)
        d.findViewById<EditText>(R.id.editPhone).setText(mobile)
        // getCode is shown only once the phone number is valid.
        assertEquals(View.VISIBLE, getCode.visibility)
        // Rx's main-thread scheduler tells time by the looper's clock, as on a device
        RxAndroidPlugins.setMainThreadSchedulerHandler { LooperClock(it) }
        try {
            getCode.performClick()
            assertTrue(waitFor { toast() == "验证码已发送" })
            // One second after sending, the button shows 60. After 58 more seconds it shows 2 and
            // stays disabled. One second later it returns to 重新获取 and is enabled again.
            idle(1000)
            assertEquals("（60’）", getCode.text.toString())
            idle(58_000)
            assertEquals("（2’）", getCode.text.toString())
            assertFalse(getCode.isEnabled)
            idle(1000)
        } finally {
            // Restores Rx's normal main-thread scheduler even if an assertion failed.
            RxAndroidPlugins.reset()
        }
        assertEquals("重新获取", getCode.text.toString())
        assertTrue(getCode.isEnabled)
        d.findViewById<EditText>(R.id.editPassword).setText(StubServer.codeFor(mobile))
        d.findViewById<View>(R.id.login).performClick()
        assertTrue(waitFor { login.isFinishing })
        assertEquals("登录成功", toast())
        assertEquals(mobile, app.getUser()!!.userMobile)
        // The token from the stub's user JSON is stored under TOKEN in the default preferences.
        assertEquals(JsonParser().parse(StubServer.userJson(mobile)).asJsonObject.get("userToken").asString,
                app.getSharedPreferences("default", 0).getString("TOKEN", ""))
        // The push alias is the user id.
        assertEquals("U1001", alias())
        assertTrue(waitFor { name(my) == mobile })
    }

    @Test
    fun loginChecksPhoneAndCodeWithAgreementsAndClose() {
        val login = launch(LoginActivity::class.java)
        val d = latestDialog()!!
        val phone = d.findViewById<EditText>(R.id.editPhone)
        val code = d.findViewById<EditText>(R.id.editPassword)
        val getCode = d.findViewById<TextView>(R.id.getCode)
        val button = d.findViewById<TextView>(R.id.login)
        // Ten digits hide the code button. A well-formed but invalid number shows a toast, and
        // clicking the button then sends no request.
        phone.setText("1380013800")
        assertEquals(View.GONE, getCode.visibility)
        phone.setText("12345678901")
        assertEquals("手机号格式不正确", toast())
        getCode.performClick()
        Thread.sleep(300); idle(0)
        assertNull(StubServer.lastRequest("clientUser/getLoginValidCode"))
        phone.setText(mobile)
        // A five-digit code keeps login disabled. A six-digit code the stub refuses keeps the
        // dialog open, with no user stored.
        code.setText("12345")
        assertFalse(button.isEnabled)
        code.setText("000000")
        button.performClick()
        assertTrue(waitFor { toast() == "验证码错误" })
        assertNull(app.getUser())
        assertFalse(login.isFinishing)
        val agreements = d.findViewById<TextView>(R.id.loginWithRegister)
        // The agreement text holds two ClickableSpans, in the order user protocol, then privacy
        // policy.
        val links = (agreements.text as Spanned).getSpans(0, agreements.text.length, ClickableSpan::class.java)
        for ((link, page) in links.zip(listOf("userProtocol.html", "privacyPolicy.html"))) {
            // Idling 600 ms between clicks keeps the second link from being swallowed as a repeat
            // click.
            idle(600)
            link.onClick(agreements)
            assertEquals(page, nextIntent()!!.getStringExtra("webUrl"))
        }
        d.findViewById<View>(R.id.close).performClick()
        assertTrue(login.isFinishing)
    }

    @Test
    fun myHeaderAndMenuRows() {
        logIn()
        val my = tab(3).frag<MyFragment>().view!!
        assertEquals(mobile, name(my))
        // Each logged-in My row opens its own screen, checked one by one.
        val rows = mapOf(R.id.setting to SettingActivity::class.java, R.id.collection to CollectionActivity::class.java,
                R.id.subscribe to MySubscribeActivity::class.java, R.id.history to BrowserHistoryActivity::class.java,
                R.id.myMessage to MessageActivity::class.java, R.id.feedback to FeedbackActivity::class.java)
        for ((id, screen) in rows) {
            click(my, id)
            assertEquals(screen.name, opened())
        }
        click(my, R.id.aboutUs)
        assertTrue(texts((follow() as AboutUsActivity).window.decorView).contains(app.getString(R.string.about_us)))
    }

    @Test
    fun loginGateForMessagesFavouritesSubscriptionSellHistoryAndSelling() {
        val main = tab(3)
        val my = main.frag<MyFragment>().view!!
        // Logged out, messages, favourites and subscriptions open LoginActivity in place of their
        // screen.
        for (id in listOf(R.id.myMessage, R.id.collection, R.id.subscribe)) {
            click(my, id)
            assertEquals(LoginActivity::class.java.name, opened())
        }
        // The sell history and the submit button are gated the same way, and no sell request is
        // sent.
        for (id in listOf(R.id.seeCarSaleHistory, R.id.submit)) {
            click(main.frag<SaleCarFragment>().view!!, id)
            assertEquals(LoginActivity::class.java.name, opened())
        }
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(StubServer.lastRequest("token/sellCar/insertSellCar"))
        // Browsing history is not gated.
        click(my, R.id.history)
        assertEquals(BrowserHistoryActivity::class.java.name, opened())
    }

    @Test
    fun settingsVersionAndSignOut() {
        logIn()
        // Sets the alias directly so sign-out can be seen to clear it.
        JPushInterface.setAlias(app, 1, "U1001")
        val my = tab(3).frag<MyFragment>().view!!
        click(my, R.id.setting)
        val settings = follow() as SettingActivity
        // The version row shows the package's versionName.
        assertEquals(app.packageManager.getPackageInfo(app.packageName, 0).versionName, desc(settings.versionCode, R.id.versionCode))
        settings.signOut.performClick()
        assertTrue(settings.isFinishing)
        assertEquals("退出登录成功", toast())
        assertNull(app.getUser())
        // Signing out stops push and clears the alias. A newly launched SettingActivity then hides
        // the sign-out button.
        assertTrue(JPushInterface.isPushStopped(app))
        assertNull(alias())
        assertTrue(waitFor { name(my) == "立即登录" })
        assertEquals(View.GONE, launch(SettingActivity::class.java).signOut.visibility)
    }

    @Test
    fun feedbackFiftyCharsNoEmojiPhoneChecked() {
        click(tab(3).frag<MyFragment>().view!!, R.id.feedback)
        val fb = follow() as FeedbackActivity
        val content = fb.findViewById<EditText>(R.id.editFeedback)
        val phone = fb.findViewById<EditText>(R.id.editPhone)
        val submit = fb.findViewById<View>(R.id.submit)
        // Input is cut to 50 characters, and the counter reads 50/50.
        type(content, "好".repeat(60))
        assertEquals("好".repeat(50), content.text.toString())
        assertEquals("50/50", fb.findViewById<TextView>(R.id.lengthPrompt).text.toString())
        // A seven-digit phone is refused before anything is sent.
        type(phone, "1380013")
        submit.performClick()
        assertEquals("请输入合法的手机号", toast())
        type(phone, mobile)
        type(content, "")
        Thread.sleep(1000)
        submit.performClick()
        assertEquals("请输入您的建议", toast())
        // The emoji is removed: the content sent is the text without it.
        type(content, "希望多些新能源车\uD83D\uDE97")
        Thread.sleep(1000)
        submit.performClick()
        assertTrue(waitFor { fb.isFinishing })
        assertEquals("反馈成功", toast())
        val sent = StubServer.records("feedback")[0]
        assertEquals(listOf("希望多些新能源车", mobile), listOf("feedbackContent", "feedbackPhone").map { sent.get(it).asString })
    }

    @Test
    fun webPageHistoryAndWeChatShare() {
        val page = StubServer.url("/client/news/4.html")
        ARouter.getInstance().build("/client/web").withString("webUrl", page).withBoolean("isShare", true)
                .withString("shareTitle", "购车资讯").withString("shareImgUrl", StubServer.url("/image/news/4.png")).navigation()
        val web = follow() as WebActivity
        // The Robolectric shadow of the page's WebView records loaded URLs.
        val wv = shadowOf(web.wv_web)
        assertEquals(page, wv.lastLoadedUrl)
        wv.pushEntryToHistory(page)  // the engine's history, which Robolectric's WebView doesn't keep itself
        val next = StubServer.url("/client/news/8.html")
        // shouldOverrideUrlLoading returns true for a page link and loads it in the same WebView.
        assertTrue(wv.webViewClient.shouldOverrideUrlLoading(web.wv_web, next))
        assertEquals(next, wv.lastLoadedUrl)
        wv.pushEntryToHistory(next)
        // A tel: link is handed to the system as an ACTION_VIEW intent.
        wv.webViewClient.shouldOverrideUrlLoading(web.wv_web, "tel:057188880001")
        assertEquals(Intent.ACTION_VIEW, nextIntent()!!.action)
        // Back goes one step back in the WebView's history while there is history, and finishes
        // the screen only when there is none.
        back(web)
        assertEquals(page, web.wv_web.url)
        assertFalse(web.isFinishing)
        web.findViewById<View>(R.id.right_view).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()!!
        ShadowLog.clear()
        // Clicks the menu's share_friend item through the shadow's listener.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.share_friend))
        assertTrue(waitFor { weChatRefused() })
        back(web)
        assertTrue(web.isFinishing)
    }

    @Test
    fun shareAppToWeChatAndCallService() {
        val my = tab(3).frag<MyFragment>().view!!
        click(my, R.id.shareQy)
        val sheet = latestDialog()!!
        assertTrue(sheet.isShowing)
        ShadowLog.clear()
        sheet.findViewById<View>(R.id.shareWX).performClick()
        // Tapping shareWX closes the sheet before sending the share request.
        assertFalse(sheet.isShowing)
        assertTrue(weChatRefused())
        // the dial screen needs no permission: it opens though CALL_PHONE is refused
        click(my, R.id.contactService)
        val dial = nextIntent()!!
        // The service number is opened with ACTION_DIAL.
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:12345678900"), listOf(dial.action, dial.dataString))
    }

    /**
     * Reports time from SystemClock.uptimeMillis, which Robolectric's looper clock moves forward
     * during idle(). Scheduling is passed on to the real main-thread worker. So Rx's interval
     * ticks and their delays are measured against the same clock that idle(1000) advances.
     */
    private class LooperClock(private val main: Scheduler) : Scheduler() {
        override fun now(unit: TimeUnit) = unit.convert(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS)
        override fun createWorker(): Worker = main.createWorker().let { w -> object : Worker() {
            override fun schedule(run: Runnable, delay: Long, unit: TimeUnit) = w.schedule(run, delay, unit)
            // The worker reports the same looper-based time as its scheduler.
            override fun now(unit: TimeUnit) = this@LooperClock.now(unit)
            override fun dispose() = w.dispose()
            override fun isDisposed() = w.isDisposed
        } }
    }
}
