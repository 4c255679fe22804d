/*
 * Drives MainActivity under Robolectric through its home and buy pages, then checks what the UI
 * shows and the form fields StubServer last received for the car search. The fragment and view
 * properties are looked up again on every read, so they always follow the live instances. open()
 * must run first: it sets main and waits until the home tabs, the square list and the refresh
 * state have settled. Most steps go through reload(). It snapshots the last search request, runs
 * an action, waits for a newer one and returns that form, so each assertion pairs one user action
 * with the request it caused.
 */
package com.x.client

import android.graphics.drawable.BitmapDrawable
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.lorsalix.apollo.core.Apollo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.x.client.activity.MainActivity
import com.x.client.adapter.CarListAdapter
import com.x.client.adapter.SquareCarListAdapter
import com.x.client.bean.CarStateBus
import com.x.client.bean.City
import com.x.client.bean.FastBrand
import com.x.client.bean.User
import com.x.client.fragment.BuyCarFragment
import com.x.client.fragment.HomeFragment
import com.x.client.stub.StubServer
import kotlinx.android.synthetic.main.fragment_buy_car.*
import kotlinx.android.synthetic.main.fragment_buy_car.swipeRefresh as buyRefresh
import kotlinx.android.synthetic.main.fragment_buy_car.tvArea as buyArea
import kotlinx.android.synthetic.main.activity_main.viewPager
import kotlinx.android.synthetic.main.fragment_current_car_list.recyclerView as homeList
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J4–J9, J14: 首页 and 买车 as MainActivity hosts them, against the stand-in server. */
class HomeBuyTest : AppTestBase() {
    private lateinit var main: MainActivity
    /**
     * Looked up on every access rather than cached, so it yields the fragment attached to main at
     * that moment. first throws NoSuchElementException if none is attached.
     */
    private val home get() = main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
    private val buy get() = main.supportFragmentManager.fragments.first { it is BuyCarFragment } as BuyCarFragment
    /**
     * Found through home.view by id because the buy layout has the same ids. Its synthetic
     * properties are imported under the aliases buyRefresh and buyArea.
     */
    private val homeRefresh get() = home.view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
    private val homeArea get() = home.view!!.findViewById<TextView>(R.id.tvArea)
    private val homeSearch get() = home.view!!.findViewById<View>(R.id.llSearch)
    /**
     * Path key passed to StubServer to read the requests and forms of the buy page's car search.
     */
    private val search = "carSearch/searchCarInfoDoc"
    private fun form() = StubServer.lastForm(search)
    /**
     * Always reads the square (grid) adapter, even while the buy page shows its linear list.
     */
    private fun cars() = (buy.recyclerViewSquare.adapter as SquareCarListAdapter).data
    private fun chips() = texts(buy.chooseRecyclerView)
    /**
     * Fails through !! when position i has no bound view holder, so callers scroll to the row
     * first or use rows already on screen.
     */
    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView

    private fun open() {
        main = launch(MainActivity::class.java)
        // All three conditions are awaited because the home list fragments, the first buy page and
        // the refresh animation settle independently, and the test body would otherwise race them.
        assertTrue(until { home.mFragments.isNotEmpty() && cars().isNotEmpty() && buy.buyRefresh.state == RefreshState.None })
    }

    /** Runs [action] and waits until 买车 has answered the request it makes. */
    private fun reload(action: () -> Unit): Map<String, String> {
        // Kept by reference so the wait can compare identity with !==. Comparing content could not
        // tell apart two requests with equal forms, such as a retry.
        val before = StubServer.lastRequest(search)
        action()
        // Passes only once a request newer than before exists, carries pageSize 15, and the buy
        // refresh layout is back in RefreshState.None.
        assertTrue(until { StubServer.lastRequest(search) !== before && form()["pageSize"] == "15" && buy.buyRefresh.state == RefreshState.None })
        // Gives the adapter time to take the response before the caller inspects cars() or
        // chips().
        idle(200)
        return form()
    }

    /** waitFor, with the main looper's clock moving on, since the app posts delayed work. */
    private fun until(seconds: Int = 10, done: () -> Boolean) = waitFor(seconds) { idle(50); done() }

    /**
     * Treats the bar as 9 evenly spaced stops (indexes 0 to 8), starting 10 dp inside the left
     * padding and ending 10 dp inside the right padding. Example at density 1, width 200 and no
     * padding: left is 10, step is (200 - 10 - 10) / 8 = 22.5, so index 3 lands at x = 77.5.
     */
    private fun drag(bar: View, from: Int, to: Int) {
        val d = bar.resources.displayMetrics.density
        val left = bar.paddingLeft + 10 * d
        val step = (bar.width - bar.paddingRight - 10 * d - left) / 8
        // DOWN goes to the from stop, then MOVE and UP go to the to stop, all at the bar's
        // vertical centre, so the thumb nearest from is grabbed and released at to.
        for ((action, index) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to))
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, left + step * index, bar.height / 2f, 0))
    }

    @Test
    fun j4BannerShowsTheActiveRotationsThroughTheLoader() {
        open()
        // Assumes the banner's first child is its ViewPager.
        val pager = home.banner.getChildAt(0) as ViewPager
        assertEquals("1", StubServer.lastForm("clientRotation/selectClientRotationList")["rotationState"])
        assertEquals(3, pager.adapter!!.count)
        // Passes once the first page shows a bitmap that was not created from ic_banner_bg,
        // meaning the loader has replaced the placeholder.
        assertTrue(until { (pager.getChildAt(0) as ImageView).drawable.let { it is BitmapDrawable && shadowOf(it).createdFromResId != R.drawable.ic_banner_bg } })
    }

    @Test
    fun j5QuickPicksAndShortcutsOpenBuyWithThatFilter() {
        open()
        // The eighth entry, 更多, is the brand-picker entry clicked at index 7 further down, not a
        // filter.
        assertEquals(listOf("奥迪", "宝马", "奔驰", "本田", "大众", "丰田", "日产", "更多"), texts(home.brandRecyclerView))
        // brands equal by name hash alike
        assertEquals(1, hashSetOf(FastBrand(1, "1.png", "宝马"), FastBrand(2, "2.png", "宝马")).size)
        // Each triple holds the view to click, the filter fields expected besides paging, and the
        // chips expected. 推荐 (preferredCar) expects no extra field and no chip.
        val picks = listOf<Triple<View, Map<String, String>, List<String>>>(
                Triple(row(home.brandRecyclerView, 1), mapOf("brandId" to "2"), listOf("宝马")),
                Triple(row(home.priceRecyclerView, 1), mapOf("fromRetailPrice" to "5.0", "toRetailPrice" to "10.0"), listOf("5-10万")),
                Triple(row(home.priceRecyclerView, 5), mapOf("fromRetailPrice" to "30.0"), listOf("30万以上")),
                Triple(row(home.carTypeRecyclerView, 1), mapOf("carTypeId" to "2"), listOf("SUV")),
                Triple(home.newCar, mapOf("toCarAge" to "1", "toMileage" to "3"), listOf("1年以内", "3万公里以内")),
                Triple(home.practiceCar, mapOf("toRetailPrice" to "5.0"), listOf("5万以内")),
                Triple(home.preferredCar, mapOf(), listOf()))
        for ((view, fields, chipTexts) in picks) {
            // Reset to the home page each round, so the check that a click switches to page 1 is
            // meaningful.
            main.viewPager.currentItem = 0
            val sent = reload { view.performClick() }
            assertEquals(1, main.viewPager.currentItem)
            // Subtracting the three paging keys leaves only filter fields. Exact equality
            // therefore also proves that the previous pick's filter was dropped.
            assertEquals(fields, sent - listOf("pageIndex", "pageSize", "carSaleState"))
            assertEquals(chipTexts, chips())
            // Every pick also resets the area to 全国 and the sort to 智能排序.
            assertEquals(listOf("全国", "智能排序"), listOf(buy.buyArea.text, buy.sortText.text).map { it.toString() })
        }
        row(home.brandRecyclerView, 7).performClick()
        val brand = nextIntent()!!
        assertEquals(listOf("com.x.client.activity.BrandActivity", "homeBrand", "Type_Home_Fragment"),
                listOf(brand.component!!.className, brand.getStringExtra("busTag"), brand.getStringExtra("type")))
        main.viewPager.currentItem = 0
        // Emitting on homeBrand plays the brand picker's answer. Its brandId and seriesId must
        // reach the search, and the app must switch to the buy page.
        val sent = reload { Apollo.emit("homeBrand", CarStateBus(brandId = 7, brandName = "大众", seriesId = 701, seriesName = "朗逸")) }
        assertEquals(listOf("7", "701", "1"), listOf(sent["brandId"], sent["seriesId"], main.viewPager.currentItem.toString()))
        assertEquals(listOf("大众", "朗逸"), chips())
        // Holds only because the StubServer search answers this series with cars whose names start
        // with 朗逸.
        assertTrue(cars().all { it.carSaleName!!.startsWith("朗逸") })
    }

    @Test
    fun j6CityLabelOpensThePickerAndTheLocatedCityAppliesOnlyWhileNationwide() {
        open()
        homeArea.performClick()
        val picker = nextIntent()!!
        assertEquals(listOf("com.x.client.activity.CooperationCityActivity", "mainCity"), listOf(picker.component!!.className, picker.getStringExtra("busTag")))
        // A located city is shown without its trailing 市, on both the home and buy labels.
        Apollo.emit("mainLocation", "杭州市")
        assertTrue(until { homeArea.text.toString() == "杭州" && buy.buyArea.text.toString() == "杭州" })
        // The home list's first tab must reload for the located city.
        assertTrue(until { (home.mFragments[0].homeList.adapter as CarListAdapter).data.all { it.cityName == "杭州市" } })
        Apollo.emit("mainLocation", "北京市")
        // Always times out; it only lets about a second of looper time pass so a wrongly applied
        // second location would show.
        until(1) { false }
        assertEquals("杭州", homeArea.text.toString())
        // picked while 买车 shows, a city loads on the way back, also when it is the one loaded before
        for (city in listOf(City(cityId = "110100", cityName = "北京市", provinceId = "11"), City(cityId = "330100", cityName = "杭州市", provinceId = "33"))) {
            // The city is picked while the buy page is in front, and the home list is only checked
            // after switching back.
            main.viewPager.currentItem = 1
            Apollo.emit("mainCity", city)
            main.viewPager.currentItem = 0
            assertTrue(until { (home.mFragments[0].homeList.adapter as CarListAdapter).data.run { isNotEmpty() && all { it.cityName == city.cityName } } })
        }
    }

    @Test
    fun j7HomeListsWithTabsFootersCarsAndSearchBox() {
        open()
        // Signed out, the subscription tab is hidden and the home pager has two pages.
        assertEquals(View.GONE, home.subscribeTab.visibility)
        assertEquals(2, home.viewPagerChild.adapter!!.count)
        // Ten cars plus the footer row at position 10 that is tapped below.
        assertEquals(11, home.mFragments[0].homeList.adapter!!.itemCount)
        home.qualityCarTab.performClick()
        assertEquals(1, home.viewPagerChild.currentItem)
        assertEquals(app.getColor(R.color.text_orange), home.qualityCarTab.currentTextColor)
        idle(100)
        val quality = home.mFragments[1].homeList
        val car = (quality.adapter as CarListAdapter).data[2]
        row(quality, 2).performClick()
        // History keeps the newest car first, so the opened car is at index 0.
        assertEquals(car.carId, app.getHistory()[0].carId)
        assertEquals(car.carId, nextIntent()!!.getStringExtra("carId"))
        // Scrolling first makes position 10 bound, so row() can find it.
        quality.scrollToPosition(10); idle(100)
        val footer = (row(quality, 10) as android.view.ViewGroup).getChildAt(0)
        assertEquals("查看更多车源", (footer as TextView).text.toString())
        footer.performClick()
        // The footer's 查看更多车源 moves the main pager to the buy page.
        assertTrue(until { main.viewPager.currentItem == 1 })
        homeSearch.performClick()
        assertEquals("com.x.client.activity.buyCar.SearchCarActivity", nextIntent()!!.component!!.className)
        // a user who logged in meanwhile gets 我的订阅 on the next pull, and the page shown stays 优质车
        app.setUser(Gson().fromJson(StubServer.userJson(StubServer.KNOWN_MOBILE), User::class.java))
        // Back on the home page, a pull refresh picks up the newly set user.
        main.viewPager.currentItem = 0
        homeRefresh.autoRefresh()
        assertTrue(until { home.mFragments.size == 3 })
        assertEquals(View.VISIBLE, home.subscribeTab.visibility)
        // The subscription page is inserted at index 1, so 优质车 moves from 1 to 2 while staying the
        // page shown.
        assertEquals(2, home.viewPagerChild.currentItem)
        assertEquals("U1001", StubServer.lastForm("clientCar/getCarListBySelectTemplate")["userId"])
        home.subscribeTab.performClick()
        idle(100)
        val subscribed = (home.mFragments[1].homeList.adapter as CarListAdapter).data
        // The StubServer subscription list for this user holds 杭州市 cars priced 5 to 20.
        assertTrue(subscribed.isNotEmpty() && subscribed.all { it.cityName == "杭州市" && it.carRetailPrice!! in 5.0..20.0 })
    }

    @Test
    fun j8BuyListPagesRefreshesSwitchesScrollsUpAndRetriesWhenEmpty() {
        open()
        // The first request carries only the paging fields and carSaleState.
        assertEquals(mapOf("pageIndex" to "1", "pageSize" to "15", "carSaleState" to "20"), form())
        assertEquals(15, cars().size)
        // A large scroll reaches the end and loads page 2, growing the list from 15 to 23, so the
        // second page held 8 cars.
        assertEquals("2", reload { buy.recyclerViewSquare.scrollBy(0, 100000) }["pageIndex"])
        assertEquals(23, cars().size)
        // Page 3 adds nothing, so the count stays at 23.
        assertEquals("3", reload { buy.recyclerViewSquare.scrollBy(0, 100000) }["pageIndex"])
        assertEquals(23, cars().size)
        val last = StubServer.lastRequest(search)
        // Scrolling back and down to the end again must not send page 4 after an empty page. The
        // request object is unchanged.
        buy.recyclerViewSquare.scrollBy(0, -500); buy.recyclerViewSquare.scrollBy(0, 100000); idle(200)
        assertTrue(last === StubServer.lastRequest(search))
        // A pull refresh restarts at page 1 and replaces the list with 15 cars.
        assertEquals("1", reload { buy.buyRefresh.autoRefresh() }["pageIndex"])
        assertEquals(15, cars().size)
        // ivChangeUI swaps the square grid for the linear list.
        buy.ivChangeUI.performClick(); idle(100)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(buy.recyclerView.visibility, buy.recyclerViewSquare.visibility))
        // The linear list pages on its own, reaching 23 after page 2.
        assertEquals("2", reload { buy.recyclerView.scrollBy(0, 100000) }["pageIndex"])
        assertEquals(23, (buy.recyclerView.adapter as CarListAdapter).data.size)
        buy.goTop.performClick(); idle(100)
        assertEquals(0, (buy.recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        // A keyword with no match leaves the linear list empty and shows its empty view.
        reload { Apollo.emit("search", "火星车") }
        val list = buy.recyclerView.adapter as CarListAdapter
        assertEquals(0, list.data.size)
        val empty = list.emptyView
        assertEquals("暂无数据，点击重试", texts(empty).single())
        // Tapping the empty view repeats the search with the same keywords.
        assertEquals("火星车", reload { empty.performClick() }["keywords"])
    }

    @Test
    fun j9SortPriceDetectedToggleChipsAndAFilterFromHome() {
        open()
        main.viewPager.currentItem = 1
        buy.sortText.performClick()
        // The sort menu is the latest PopupWindow the application shadow recorded.
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(pop.isShowing)
        val low = pop.contentView.findViewById<View>(R.id.lowPrice)
        // Before it is chosen, the 价格最低 title is black.
        assertEquals(app.getColor(R.color.text_black), low.findViewById<TextView>(R.id.title).currentTextColor)
        var sent = reload { low.performClick() }
        assertEquals(listOf("CAR_RETAIL_PRICE", "ASC", "价格最低"), listOf(sent["orderColumn"], sent["orderMode"], buy.sortText.text))
        assertFalse(pop.isShowing)
        // The cars come back in ascending price, matching the sort sent.
        assertEquals(cars().map { it.carRetailPrice!! }.sorted(), cars().map { it.carRetailPrice!! })
        buy.priceText.performClick(); idle(100)
        assertEquals(View.VISIBLE, buy.priceView.visibility)
        // Row 3 of the buy page's price list is 5-10万.
        sent = reload { row(buy.priceRecycler, 3).performClick() }
        assertEquals(listOf("5.0", "10.0"), listOf(sent["fromRetailPrice"], sent["toRetailPrice"]))
        assertEquals(listOf("5-10万"), chips())
        buy.priceText.performClick(); idle(100)
        // Left thumb to stop 1 and right thumb to stop 6, which the label then shows as 3-30万.
        drag(buy.priceRangeBar, 3, 1)
        drag(buy.priceRangeBar, 8, 6)
        assertEquals("3-30万", buy.priceTextView.text.toString())
        // definePrice applies the dragged range and closes the price panel.
        sent = reload { buy.definePrice.performClick() }
        assertEquals(listOf("3.0", "30.0"), listOf(sent["fromRetailPrice"], sent["toRetailPrice"]))
        assertEquals(View.GONE, buy.priceView.visibility)
        // The first tap turns on the detected filter. After the pause, the second tap turns it
        // off, so carIsDetect is absent.
        assertEquals("1", reload { buy.detectionAuthenticationCar.performClick() }["carIsDetect"])
        assertTrue(cars().all { it.carIsDetect == 1 })
        Thread.sleep(600)
        assertNull(reload { buy.detectionAuthenticationCar.performClick() }["carIsDetect"])
        // A carState filter adds a brand chip and keeps the price chip.
        reload { Apollo.emit("carState", CarStateBus(brandId = 2, brandName = "宝马")) }
        assertEquals(listOf("宝马", "3-30万"), chips())
        // Tapping chip 0 removes the brand and leaves the price in the request.
        sent = reload { row(buy.chooseRecyclerView, 0).performClick() }
        assertEquals(listOf(null, "3.0"), listOf(sent["brandId"], sent["fromRetailPrice"]))
        // a filter from Home replaces all of it; cityChanged goes out only when the city differs
        val changed = ArrayList<Any>()
        // Records every cityChanged event from here on.
        Apollo.toFlowable("cityChanged").subscribe { changed.add(it) }
        reload { Apollo.emit("mainCity", City(cityId = "330100", cityName = "杭州市", provinceId = "33")) }
        sent = reload { row(home.brandRecyclerView, 0).performClick() }
        // Row 0 of the home brands is 奥迪. The pick replaces the buy filters but keeps the city:
        // price and sort are cleared.
        assertEquals(listOf("1", "330100", null, null), listOf(sent["brandId"], sent["cityId"], sent["fromRetailPrice"], sent["orderColumn"]))
        assertEquals(listOf("杭州市", "奥迪"), chips())
        // No cityChanged was emitted, since the city already matched.
        assertEquals(0, changed.size)
        // Chip 0 is the city chip, so this removes 杭州市 from the buy page.
        reload { row(buy.chooseRecyclerView, 0).performClick() }
        // The next home pick brings 330100 back, because the buy page's city now differs. That
        // emits cityChanged once with 杭州市.
        sent = reload { row(home.brandRecyclerView, 1).performClick() }
        assertEquals("330100", sent["cityId"])
        assertEquals(listOf("杭州市"), changed.map { (it as City).cityName })
    }

    @Test
    fun j14OpeningACarRecordsItInHistoryAndOpensItsDetail() {
        open()
        val car = cars()[1]
        row(buy.recyclerViewSquare, 1).performClick()
        // Only the tapped car is in history.
        assertEquals(listOf(car.carId), app.getHistory().map { it.carId })
        val detail = nextIntent()!!
        assertEquals(listOf("com.x.client.activity.CarDetailsActivity", car.carId), listOf(detail.component!!.className, detail.getStringExtra("carId")))
        idle(1000)
        buy.ivChangeUI.performClick(); idle(100)
        // In the linear list, row 0 is cars()[0], which becomes the newest history entry ahead of
        // the earlier car.
        row(buy.recyclerView, 0).performClick()
        assertEquals(listOf(cars()[0].carId, car.carId), app.getHistory().map { it.carId })
    }

    @Test
    fun filterAndSearchReachTheServerAndAServerRefusalIsToasted() {
        open()
        // The environ field of CarStateBus is sent as carEnviron.
        val sent = reload { Apollo.emit("filter", CarStateBus(fromCarAge = 1, toCarAge = 10, toMileage = 10, carOutColor = "白色", carTypeId = 1, carTypeName = "轿车", environ = "国五")) }
        assertEquals(mapOf("fromCarAge" to "1", "toCarAge" to "10", "toMileage" to "10", "carOutColor" to "白色", "carTypeId" to "1", "carEnviron" to "国五"),
                sent - listOf("pageIndex", "pageSize", "carSaleState"))
        // Chips follow this order: body type, age, mileage, colour, emission.
        assertEquals(listOf("轿车", "1-10年", "10万公里以内", "白色", "国五"), chips())
        assertEquals(listOf("C06", "C19"), cars().map { it.carId!! }.sorted())
        // A search keeps the filters, narrowing C06 and C19 to C06, and its keyword becomes the
        // first chip.
        assertEquals("雅阁", reload { Apollo.emit("search", "雅阁") }["keywords"])
        assertEquals(listOf("C06"), cars().map { it.carId })
        assertEquals("雅阁", chips().first())
        // fromCarAge 5 above toCarAge 1 is refused with a toast, and reload still sees a new
        // search go out.
        reload { Apollo.emit("filter", CarStateBus(fromCarAge = 5, toCarAge = 1)) }
        assertEquals("范围不正确", ShadowToast.getTextOfLatestToast())
    }
}
