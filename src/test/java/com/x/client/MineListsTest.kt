/*
 * Exercises the favourites, browse history, messages, my subscription and subscription editor
 * screens. Each screen is opened by its ARouter path, its RecyclerViews are driven, and the test
 * checks the UI and what StubServer last received. login() writes the token preference and the
 * user, and must run before screens whose requests need a signed-in user; the last test skips it
 * to reach the login redirect. Setup data goes straight through ApiFactory's APIs with
 * blockingFirst, so it exists before the screen loads. Row helpers scroll a position into view and
 * idle before touching it, and tap() idles 600 ms afterwards.
 */
package com.x.client

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.gg.utils.DelegatesExt
import com.gg.utils.GsonUtil
import com.gg.widget.RangeBar
import com.lorsalix.apollo.core.Apollo
import com.x.client.activity.CarSubscribeActivity
import com.x.client.activity.MessageDetailActivity
import com.x.client.activity.MySubscribeActivity
import com.x.client.adapter.CarListAdapter
import com.x.client.adapter.ColorAdapter
import com.x.client.adapter.MessageAdapter
import com.x.client.bean.Car
import com.x.client.bean.CarStateBus
import com.x.client.bean.City
import com.x.client.bean.User
import com.x.client.net.ApiFactory
import com.x.client.stub.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J28–J32: favourites, browse history, messages, my subscription and the subscription editor. */
class MineListsTest : AppTestBase() {

    /** As LoginActivity and App's interceptor leave it: the user and the token preference. */
    private fun login() {
        // A local property delegated to the TOKEN preference, so assigning it writes that
        // preference.
        var token by DelegatesExt.preference(app, "TOKEN", "")
        token = StubServer.tokenFor(StubServer.KNOWN_MOBILE)
        // The !! fails the test if the user JSON does not parse.
        app.setUser(GsonUtil.jsonToBean(StubServer.userJson(StubServer.KNOWN_MOBILE), User::class.java)!!)
    }

    private fun open(path: String): Activity {
        // Navigation starts the activity, and follow() returns the activity that was started.
        ARouter.getInstance().build(path).navigation()
        return follow()
    }

    /**
     * Wraps waitFor in assertTrue, so a timeout fails the test on the spot instead of returning
     * false.
     */
    private fun until(done: () -> Boolean) = assertTrue(waitFor { idle(50); done() })

    private fun Activity.list(id: Int = R.id.recyclerView) = findViewById<RecyclerView>(id)

    private fun Activity.label(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads the description TextView nested inside the view with this id, not the view's own text.
     */
    private fun Activity.value(id: Int) = findViewById<View>(id).findViewById<TextView>(R.id.description).text.toString()

    /**
     * findViewHolderForAdapterPosition returns null for positions that are not bound, so the row
     * is scrolled to and laid out first.
     */
    private fun RecyclerView.row(i: Int): View {
        scrollToPosition(i)
        idle(10)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun RecyclerView.tap(i: Int) = row(i).performClick().also { idle(600) }

    /**
     * Scans every position, scrolling each into view, and taps the first row whose texts include
     * text. It throws NoSuchElementException if none does.
     */
    private fun RecyclerView.tapText(text: String) = tap((0 until adapter!!.itemCount).first { texts(row(it)).contains(text) })

    /** Long-presses row [i] and answers its question with yes. */
    private fun RecyclerView.removeRow(i: Int) {
        // The long press opens a confirmation AlertDialog. Its positive button confirms the
        // removal.
        row(i).performLongClick()
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(10)
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun ids(rv: RecyclerView) = (rv.adapter as CarListAdapter).data.map { it.carId }

    /**
     * Reduces an intent to the simple class name of its target, such as MainActivity.
     */
    private fun screen(intent: android.content.Intent) = intent.component!!.className.substringAfterLast('.')

    /**
     * Takes one started intent off the queue on each call.
     */
    private fun nextScreen() = screen(nextIntent()!!)

    @Test
    fun favouritesPageOnLongPressRemoveAndAnOffSaleCarOnlyToasts() {
        login()
        // Fourteen ids: C01 to C04 and C06 to C16, with C05 left out.
        for (id in listOf("C01", "C02", "C03", "C04") + (6..16).map { "C%02d".format(it) })
            ApiFactory.clientWebApi.insertFavoriteCar(id).blockingFirst()
        val rv = open("/client/collection").list()
        // The first page holds 15.
        until { ids(rv).size == 15 }
        rv.scrollBy(0, 100_000)
        // Page 2 brings two more, C23 and C05, than were inserted here, so StubServer already
        // holds them as favourites.
        until { ids(rv).size == 17 }
        assertEquals(listOf("C23", "C05"), ids(rv).takeLast(2))
        rv.scrollBy(0, 100_000)
        // Page 3 is requested and adds nothing, so the list stays at 17.
        until { StubServer.lastForm("token/carFavorite/selectCarFavoriteList")["pageIndex"] == "3" }
        assertEquals(17, ids(rv).size)
        // Position 15 is C23. Tapping it only shows a toast and starts no activity.
        rv.tap(15)
        assertEquals("已下架的车辆不能查看详情", toast())
        assertNull(shadowOf(app).nextStartedActivity)
        rv.tap(16)
        assertEquals("C05", nextIntent()!!.getStringExtra("carId"))
        // Removes C05, the last row.
        rv.removeRow(16)
        until { ids(rv).size == 16 }
        assertEquals("已取消收藏", toast())
        // Removing C05 from the list also removed it on the server, so page 2 now holds only C23.
        assertEquals(listOf("C23"), ApiFactory.clientWebApi.queryFavoriteList(pageIndex = 2).blockingFirst().result!!.map { it.carId })
    }

    @Test
    fun historyListsNewestFirstDeletesOneOnLongPressAndOpensACar() {
        val cars = ApiFactory.clientWebApi.searchCarInfo(1).blockingFirst().result!!.take(3)
        // Each setHistory call puts the car in front, so cars[2] ends up newest.
        cars.forEach { app.setHistory(it) }
        val rv = open("/client/browser/history").list()
        // Shown newest first, as the reverse of insertion order.
        assertEquals(cars.reversed().map { it.carId }, ids(rv))
        // Row 1 is cars[1], leaving cars[2] then cars[0].
        rv.removeRow(1)
        val left = listOf(cars[2].carId, cars[0].carId)
        assertEquals(left, ids(rv))
        // History is stored as a JSON list under carHistory in the default preferences, and that
        // list must match the screen.
        val stored = app.getSharedPreferences("default", 0).getString("carHistory", "")
        assertEquals(left, GsonUtil.jsonToList<Car>(stored, Car::class.java).map { it.carId })
        // Row 1 is now cars[0].
        rv.tap(1)
        assertEquals(cars[0].carId, nextIntent()!!.getStringExtra("carId"))
        rv.removeRow(0)
        rv.removeRow(0)
        assertTrue(app.getHistory().isEmpty())
        // After the last removal, the list shows its empty text.
        assertTrue(texts(rv).contains("暂时没有浏览历史，去买车页面看看车吧"))
    }

    @Test
    fun messagesPageAndOpeningOneMarksItReadThenShowsItsDetail() {
        login()
        val rv = open("/client/message").list()
        val adapter = rv.adapter as MessageAdapter
        // The first page holds 15 messages.
        until { adapter.data.size == 15 }
        // Scrolling to the last row loads page 2, for 18 in all.
        rv.scrollToPosition(adapter.itemCount - 1)
        until { adapter.data.size == 18 }
        assertEquals("2", StubServer.lastForm("msg/getMsgInfo")["pageIndex"])
        assertEquals(18, adapter.itemCount)
        // Row i holds notice 18 - i, so row 1 is notice 17 with receiver RCVU1001-17.
        rv.tap(1)
        val detail = follow() as MessageDetailActivity
        assertTrue(texts(detail.window.decorView).containsAll(listOf("系统通知17", "欢迎使用，这是第17条系统通知")))
        // The row is marked read locally after the detail opens.
        until { adapter.data[1].readState == 1 }
        assertEquals(mapOf("readState" to "1", "receiverId" to "RCVU1001-17"), StubServer.lastForm("msg/updateSendState"))
        // The server's unread list no longer holds it.
        assertTrue(ApiFactory.msgApi.getMsgInfo(readState = 0).blockingFirst().result!!.none { it.receiverId == "RCVU1001-17" })
    }

    @Test
    fun aMessageWithAnActionRunsItInsteadOfTheDetailAndAReadOneIsNotSentAgain() {
        login()
        val rv = open("/client/message").list()
        val adapter = rv.adapter as MessageAdapter
        until { adapter.data.size == 15 }
        // The row's background colour marks its read state and is compared after the tap.
        val unread = (rv.row(0).background as ColorDrawable).color
        rv.tap(0)
        // Row 0 carries an action, which starts MainActivity and CollectionActivity instead of the
        // detail. The set ignores their order.
        assertEquals(setOf("MainActivity", "CollectionActivity"), setOf(nextScreen(), nextScreen()))
        until { adapter.data[0].readState == 1 }
        // Once read, row 0's background changes.
        assertTrue(unread != (rv.row(0).background as ColorDrawable).color)
        rv.tap(2)
        // Row 2, notice 16, starts MainActivity and WebActivity. associateBy keys them by screen
        // name.
        val started = listOf(nextIntent()!!, nextIntent()!!).associateBy { screen(it) }
        assertEquals(setOf("MainActivity", "WebActivity"), started.keys)
        // The WebActivity intent carries the page of notice 16 as webUrl.
        assertEquals("http://127.0.0.1:18080/client/news/16.html", started["WebActivity"]!!.getStringExtra("webUrl"))
        until { StubServer.lastForm("msg/updateSendState")["receiverId"] == "RCVU1001-16" }
        rv.scrollToPosition(adapter.itemCount - 1)
        until { adapter.data.size == 18 }
        // Row 17 is notice 1, which is already read.
        rv.tap(17)
        assertEquals("MessageDetailActivity", nextScreen())
        idle(500)
        // Still 16 after the pause, so opening an already read message sent no update.
        assertEquals("RCVU1001-16", StubServer.lastForm("msg/updateSendState")["receiverId"])
    }

    /**
     * Chips on my subscription screen, read from its ChooseAdapter's data.
     */
    private fun chips(my: Activity) = (my.list(R.id.chooseRecyclerView).adapter as MySubscribeActivity.ChooseAdapter).data

    @Test
    fun mySubscriptionShowsItsConditionsPagesThroughTheMatchingCarsAndOpensTheEditor() {
        login()
        // Saves template T1001 with an automatic gearbox and a price from 5, which the screen
        // shows as 自动 and 5万以上.
        ApiFactory.clientWebApi.insertTemplate(templateGearbox = "自动", templatePriceFrom = 5, templateId = "T1001").blockingFirst()
        val my = open("/client/my/subscribe")
        until { chips(my) == listOf("自动", "5万以上") }
        val rv = my.list()
        // Matching cars page in as 15, then 18. A third page adds none.
        until { ids(rv).size == 15 }
        rv.scrollBy(0, 100_000)
        until { ids(rv).size == 18 }
        rv.scrollBy(0, 100_000)
        until { StubServer.lastForm("clientCar/getCarListBySelectTemplate")["pageIndex"] == "3" }
        assertEquals(18, ids(rv).size)
        // Row 17 is the last car. Opening it sends its carId and records it first in history.
        rv.tap(17)
        assertEquals(ids(rv)[17], nextIntent()!!.getStringExtra("carId"))
        assertEquals(ids(rv)[17], app.getHistory()[0].carId)
        // flatButton opens the subscription editor.
        my.findViewById<View>(R.id.flatButton).performClick()
        assertEquals("CarSubscribeActivity", nextScreen())
    }

    private fun CarSubscribeActivity.loaded(): CarSubscribeActivity {
        // Waits for the nine light configurations and for more than one city.
        until { list(R.id.lightConfRecyclerView).adapter!!.itemCount == 9 && list(R.id.cityRecyclerView).adapter!!.itemCount > 1 }
        waitFor(1) { false } // the saved template, asked for at the same time, may answer last
        idle(500)
        return this
    }

    /** Drags a thumb of the range bar with [ticks] stops from stop [from] to stop [to]. */
    private fun Activity.drag(id: Int, ticks: Int, from: Int, to: Int) {
        val bar = findViewById<RangeBar>(id)
        val r = 10 * resources.displayMetrics.density
        fun x(i: Int) = bar.paddingLeft + r + (bar.width - bar.paddingLeft - bar.paddingRight - 2 * r) / (ticks - 1) * i
        for ((action, i) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to))
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x(i), bar.height / 2f, 0))
    }

    /**
     * right_view is the editor's save button.
     */
    private fun Activity.confirm() = findViewById<View>(R.id.right_view).performClick().also { idle(10) }

    /**
     * The form of the last template save sent to the server.
     */
    private fun savedForm() = StubServer.lastForm("token/selectTemplate/insertSelectTemplate")

    @Test
    fun editorShowsTheSavedConditionsAndSavesEveryNewOneForMySubscriptionToFollow() {
        login()
        val my = open("/client/my/subscribe")
        my.findViewById<View>(R.id.flatButton).performClick()
        val ed = (follow() as CarSubscribeActivity).loaded()
        // The editor starts from this user's template on StubServer: 杭州市, 自动 and 5-20万.
        assertEquals(listOf("杭州市", "自动", "5-20万"), listOf(ed.value(R.id.city), ed.label(R.id.gearBox), ed.label(R.id.price)))
        ed.list(R.id.cityRecyclerView).tapText("北京市")
        // Emitting on carSubscribe plays the brand picker's answer for the editor.
        Apollo.emit("carSubscribe", CarStateBus(brandId = 2, brandName = "宝马", seriesId = 201, seriesName = "宝马3系"))
        ed.list(R.id.priceRecyclerView).tapText("10~15万")
        // Age goes from stop 7 to stop 5 of 8, and mileage from stop 0 to stop 2 of 6. The labels
        // are asserted below.
        ed.drag(R.id.ageRangeBar, 8, 7, 5)
        ed.drag(R.id.mileageRangeBar, 6, 0, 2)
        ed.findViewById<View>(R.id.manually).performClick()
        ed.list(R.id.colorRecyclerView).tapText("白色")
        ed.list(R.id.bodyRecyclerView).tapText("SUV")
        ed.list(R.id.environRecyclerView).tapText("国六")
        // 全景天窗 is tapped twice, which turns it back off, so only 倒车影像 and 导航系统 are saved.
        for (conf in listOf("倒车影像", "全景天窗", "导航系统", "全景天窗")) ed.list(R.id.lightConfRecyclerView).tapText(conf)
        // The brand label updates after the bus event is handled, so it is awaited.
        until { ed.value(R.id.brand) == "宝马3系" }
        assertEquals(listOf("10-15万", "5年以内", "3万公里以上", "手动"), listOf(ed.label(R.id.price), ed.label(R.id.carAge), ed.label(R.id.mileage), ed.label(R.id.gearBox)))
        ed.confirm()
        until { ed.isFinishing }
        assertEquals("车辆订阅成功", toast())
        val want = mapOf("templateCityId" to "110100", "templateCityName" to "北京市", "templateBrandId" to "2", "templateSeriesId" to "201",
                "templatePriceFrom" to "10", "templatePriceTo" to "15", "templateCarAgeTo" to "5", "templateMileageFrom" to "3",
                "templateGearbox" to "手动", "templateOutColor" to "白色", "templateCarTypeId" to "2", "templateCarTypeName" to "SUV",
                "templateEnviron" to "国六", "templateConfigId" to "2,8", "templateConfigName" to "倒车影像,导航系统", "templateId" to "T1001")
        // Only the listed keys are compared. templateId stays T1001, so saving updates the
        // existing template.
        assertEquals(want, savedForm().filterKeys { it in want })
        // My subscription screen refreshes its chips from the saved template, in this order.
        until { chips(my) == listOf("SUV", "北京市", "倒车影像", "导航系统", "国六", "手动", "白色", "宝马3系", "10-15万", "5年以内", "3万公里以上") }
    }

    @Test
    fun resetKeepsTheIdAndAConditionLeftEmptyStillSavesAndReadsBack() {
        login()
        val ed = (open("/client/car/subscribe") as CarSubscribeActivity).loaded()
        // nav_to_right resets every condition.
        ed.findViewById<View>(R.id.nav_to_right).performClick()
        assertEquals(listOf("全国", "不限", ""), listOf(ed.value(R.id.city), ed.label(R.id.price), ed.label(R.id.gearBox)))
        ed.confirm()
        // Saving with no condition is refused.
        assertEquals("订阅需要至少选择一个条件", toast())
        for ((id, name) in listOf(R.id.lightConfRecyclerView to "倒车影像", R.id.environRecyclerView to "国六", R.id.colorRecyclerView to "白色", R.id.bodyRecyclerView to "SUV"))
            // Two taps select and then clear each entry, leaving it empty.
            repeat(2) { ed.list(id).tapText(name) }
        ed.list(R.id.colorRecyclerView).tapText("红色")
        ed.list(R.id.priceRecyclerView).tapText("3~5万")
        ed.confirm()
        until { ed.isFinishing }
        // The reset keeps T1001. Cleared conditions are sent as empty strings.
        assertEquals(listOf("T1001", "", ""), listOf(savedForm()["templateId"], savedForm()["templateConfigId"], savedForm()["templateEnviron"]))
        val saved = ApiFactory.clientWebApi.getTemplate().blockingFirst().result!!
        assertEquals(listOf("T1001", "红色", "3-5万"), listOf(saved.templateId, saved.templateOutColor, saved.price))
        // The saved template reads back as only these two conditions.
        assertEquals(listOf("红色", "3-5万"), saved.data)
        val again = (open("/client/car/subscribe") as CarSubscribeActivity).loaded()
        assertEquals(listOf("红色", "3-5万", "", ""), listOf(again.label(R.id.color), again.label(R.id.price), again.label(R.id.lightConf), again.label(R.id.environConf)))
        val colours = again.list(R.id.colorRecyclerView).adapter as ColorAdapter
        // Reopened, only 红色 is selected in the colour list.
        assertEquals(listOf("红色"), colours.data.filter { it.state }.map { it.colorName })
        val my = open("/client/my/subscribe")
        until { chips(my) == listOf("红色", "3-5万") }
    }

    @Test
    fun editorTakesTheConfListFromTheCacheOpensTheFullCityPickerAndSendsASignedOutUserToLogIn() {
        // No login here.
        val first = (open("/client/car/subscribe") as CarSubscribeActivity).loaded()
        val request = StubServer.lastRequest("carConf/getBrightSpotConfList")
        // Signed out, the editor never asks for the saved template.
        assertNull(StubServer.lastRequest("token/selectTemplate/selectSelectTemplate"))
        first.finish()
        val ed = (open("/client/car/subscribe") as CarSubscribeActivity).loaded()
        // The second editor sent no new configuration request, so the list came from the cache.
        assertTrue(request === StubServer.lastRequest("carConf/getBrightSpotConfList"))
        // 更多 opens the full city picker on the carSubscribe bus.
        ed.list(R.id.cityRecyclerView).tapText("更多")
        assertEquals("carSubscribe", nextIntent()!!.getStringExtra("busTag"))
        // Emitting a City on carSubscribe plays the city picker's answer.
        Apollo.emit("carSubscribe", City(cityId = "320500", cityName = "苏州市", provinceId = "32"))
        until { ed.value(R.id.city) == "苏州市" }
        ed.confirm()
        // Saving while signed out opens LoginActivity, and the editor stays open.
        assertEquals("LoginActivity", nextScreen())
        assertFalse(ed.isFinishing)
    }
}
