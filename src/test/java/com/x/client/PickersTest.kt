/*
 * Robolectric tests for the car pickers reached from MainActivity: brand and series, filter,
 * keyword search, city, and the location fix. A test clicks a view, takes the screen it started
 * with follow(), and makes a pick. It then waits with until, which pumps the looper, for the stub
 * server's reply. Most tests then check the form StubServer recorded for
 * carSearch/searchCarInfoDoc and that the 买车 list holds only matching cars. The CityGeocoder
 * shadow is installed through @Config, and its static city is set by locate() before the location
 * tests.
 */
package com.x.client

import android.Manifest
import android.app.Activity
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.support.v4.app.Fragment
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.*
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gg.utils.Preference
import com.gg.widget.flowLayout.TagFlowLayout
import com.lorsalix.apollo.core.Apollo
import com.x.client.activity.*
import com.x.client.activity.buyCar.SearchCarActivity
import com.x.client.bean.*
import com.x.client.fragment.BuyCarFragment
import com.x.client.fragment.SaleCarFragment
import com.x.client.stub.StubServer
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowLocationManager
import java.util.Locale

/** Android's Geocoder answering [city] for any fix, as a device's geocoder service would. */
@Implements(Geocoder::class)
class CityGeocoder {
    /**
     * Held in the companion, so one value serves every Geocoder in the run and stays set between
     * tests until locate() changes it; while it is null no address is found.
     */
    companion object { var city: String? = null }

    /**
     * Stands in for Geocoder.getFromLocation. It ignores maxResults and returns one Address
     * carrying the given coordinates with locality set to city, or an empty list when city is
     * null, through listOfNotNull.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOfNotNull(city?.let { c -> Address(Locale.CHINA).apply { setLatitude(latitude); setLongitude(longitude); locality = c } })
}

/** J10–J13 and J38: brand, filter, keyword and city pickers, and the location fix. */
@Config(shadows = [CityGeocoder::class])
class PickersTest : AppTestBase() {

    /**
     * Asserts that done turned true while waitFor kept polling it, running the looper 50 ms before
     * each check, so a reply that never comes fails the test instead of hanging it.
     */
    private fun until(done: () -> Boolean) = assertTrue(waitFor { idle(50); done() })

    /**
     * Switching the ViewPager page and idling lets that page's fragment attach, and the first
     * fragment of type F is returned, so it relies on there being only one.
     */
    private inline fun <reified F : Fragment> tab(main: MainActivity, index: Int): F {
        main.viewPager.currentItem = index
        idle(10)
        return main.supportFragmentManager.fragments.filterIsInstance<F>().first()
    }

    /**
     * Does not switch pages: the BuyCarFragment must already have been created, as it is after
     * tab(main, 1).
     */
    private fun buy(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<BuyCarFragment>().first()

    /**
     * view!! throws if the fragment has no view yet.
     */
    private fun click(f: Fragment, id: Int) = f.view!!.findViewById<View>(id).performClick()

    private fun rv(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)

    /**
     * The cast is unchecked, so a wrong T fails only when an element is read as T, not here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> data(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<T, *>).data

    /**
     * Scrolling first makes the row's view holder bound, because findViewHolderForAdapterPosition
     * returns null for rows that are not laid out, and the !! would throw. Each idle lets the
     * layout and then the click's handlers run.
     */
    private fun tap(rv: RecyclerView, position: Int) {
        rv.scrollToPosition(position)
        idle(10)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle(10)
    }

    private fun brandAt(rv: RecyclerView, name: String) = data<BrandItem>(rv).indexOfFirst { it.itemType != BrandItem.TITLE && it.brand?.brandName == name }

    // the rows and the header come once both the A–Z and the hot brands have answered
    private fun loadedBrands(a: BrandActivity) = rv(a, R.id.recyclerView).also { until { text(a, R.id.tvBrandTitle) == "热门品牌" }; idle(10) }

    /**
     * Tapping a brand row opens the series drawer, and the returned list is the one inside it.
     */
    private fun openSeries(a: BrandActivity, brand: String): RecyclerView {
        tap(rv(a, R.id.recyclerView), brandAt(rv(a, R.id.recyclerView), brand))
        val drawer = a.findViewById<DrawerLayout>(R.id.innerDrawerLayout)
        // the drawer slides in frame by frame, as the device draws it
        until { drawer.computeScroll(); drawer.isDrawerOpen(a.findViewById<View>(R.id.flSeries)) }
        return rv(a, R.id.rvSeries)
    }

    /** 买车 asked for [field] = [value] and lists only cars that pass [shows]. */
    private fun reloaded(main: MainActivity, field: String, value: String, shows: (Car) -> Boolean) {
        // The reload has been sent once the latest search form carries field = value.
        until { StubServer.lastForm("carSearch/searchCarInfoDoc")?.get(field) == value }
        val list = buy(main).view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // The isNotEmpty check is needed because all() is true on an empty list, which would pass
        // before the cars arrive.
        until { data<Car>(list).run { isNotEmpty() && all(shows) } }
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun brandAndSeriesPickedFromBuyReachCarStateAndReloadTheList() {
        // MainActivity's tab 1 is 买车, tab 2 is the sale form, and tab 3 is the My tab in the other
        // tests.
        val main = launch(MainActivity::class.java)
        click(tab<BuyCarFragment>(main, 1), R.id.brandText)
        val brand = follow() as BrandActivity
        val list = data<BrandItem>(loadedBrands(brand))
        // The seven HOT rows, in the order the picker shows them.
        assertEquals(listOf("奥迪", "宝马", "奔驰", "本田", "大众", "丰田", "日产"), list.filter { it.itemType == BrandItem.HOT }.map { it.brand!!.brandName })
        // On a fresh pick the tenth row, 不限品牌, starts out chosen.
        assertTrue(list[9].choose && list[9].brand!!.brandName == "不限品牌")
        val series = openSeries(brand, "宝马")
        // TITLE rows are read by manufacturerName and the rest by seriesName. The first two
        // entries are a 不限车系 title and its row, followed by the 华晨宝马 title and its two series.
        assertEquals(listOf("不限车系", "不限车系", "华晨宝马", "宝马3系", "宝马X3"), data<Series>(series).map { if (it.itemType == Series.TITLE) it.manufacturerName else it.seriesName })
        assertTrue(data<Series>(series)[1].choose)
        // Row 3 is 宝马3系, whose seriesId 201 the reload below must send.
        tap(series, 3)
        assertTrue(brand.isFinishing)
        reloaded(main, "seriesId", "201") { it.carSaleName!!.startsWith("宝马3系") }

        // reopened on that pick, 不限车系 and then 不限品牌 go out under their own names
        var picked: CarStateBus? = null
        // BrandActivity answers on the carState tag, the busTag it was opened with, so this
        // records what each pick sends.
        Apollo.toFlowable("carState").subscribe { picked = it as CarStateBus }
        // Round one taps series row 1 (不限车系) and expects brandId 2 with seriesId 0. Round two taps
        // brand row 9 (不限品牌) and expects brandId 0, no series and brandName 不限品牌.
        for ((list, row, expected) in listOf(Triple(R.id.rvSeries, 1, listOf(2, 0, "宝马", "不限车系")), Triple(R.id.recyclerView, 9, listOf(0, null, "不限品牌", null)))) {
            Thread.sleep(600)  // past the label's double-tap guard
            click(buy(main), R.id.brandText)
            val again = follow() as BrandActivity
            loadedBrands(again)
            // The reopened picker restores the last pick, so the series drawer is filled with 宝马's
            // five entries before anything is tapped.
            until { data<Series>(rv(again, R.id.rvSeries)).size == 5 }
            // Cleared so that until waits for this round's emission, not the previous one.
            picked = null
            tap(rv(again, list), row)
            until { picked != null }
            assertEquals(expected, picked!!.run { listOf(brandId, seriesId, brandName, seriesName) })
        }
    }

    @Test
    fun hotBrandsFailingOfferARetryThatListsEachGroupOnce() {
        lateinit var brand: BrandActivity
        // The hot brand request fails while the block runs, so the list shows its retry text in
        // place of rows.
        failing("carBase/selectTopBrandList", 300) {
            // Opens the picker the way 买车 does, by route with a type and a busTag.
            ARouter.getInstance().build("/client/brand").withString("type", "Type_Buy_Car").withString("busTag", "carState").navigation()
            brand = follow() as BrandActivity
            until { texts(rv(brand, R.id.recyclerView)).contains("网络请求失败,点击重试") }
        }
        (rv(brand, R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).emptyView.performClick()
        val rows = data<BrandItem>(loadedBrands(brand))
        // The retry must not append the A–Z groups a second time, so the A title appears exactly
        // once.
        assertEquals(1, rows.count { it.itemType == BrandItem.TITLE && it.group == "A" })
    }

    @Test
    fun homeMayPickAnyBrandWhileSaleAndSubscribeMustPickASeries() {
        val main = launch(MainActivity::class.java)
        val grid = main.findViewById<RecyclerView>(R.id.brandRecyclerView)
        // Home's brand grid has eight cells, and the last one opens the full picker.
        until { grid.adapter!!.itemCount == 8 }
        tap(grid, 7)
        val home = follow() as BrandActivity
        // Row 9 is 不限品牌, which only the home and buy pickers offer. Picking it moves MainActivity
        // to tab 1.
        tap(loadedBrands(home), 9)
        assertTrue(home.isFinishing)
        until { main.viewPager.currentItem == 1 }

        click(tab<SaleCarFragment>(main, 2), R.id.brandSeries)
        val sale = follow() as BrandActivity
        val brands = loadedBrands(sale)
        // The sale picker has no 不限品牌 row.
        assertEquals(-1, brandAt(brands, "不限品牌"))
        // Touching the letter bar shows the letter overlay and scrolls the list to that group;
        // passing false hides the overlay again.
        sale.onTouchLetterChange("B", true)
        assertEquals("B", text(sale, R.id.mLetterText))
        // Row 10 is the B group's title, and the floating header follows it to B.
        until { (brands.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 10 }
        assertEquals("B", text(sale, R.id.tvBrandTitle))
        sale.onTouchLetterChange("B", false)
        assertEquals(View.GONE, sale.findViewById<View>(R.id.mLetterText).visibility)
        val series = openSeries(sale, "宝马")
        // The sale picker has no 不限车系 rows, so the series list holds only the 华晨宝马 title and its
        // two series, and row 1 is 宝马3系.
        assertEquals(listOf("华晨宝马", "宝马3系", "宝马X3"), data<Series>(series).map { if (it.itemType == Series.TITLE) it.manufacturerName else it.seriesName })
        tap(series, 1)
        // The sale form shows brand and series joined with no separator.
        until { texts(main.findViewById(R.id.brandSeries)).contains("宝马宝马3系") }

        main.viewPager.currentItem = 1
        // flatButton on the buy tab opens the subscribe screen, whose brand row opens its own
        // picker.
        main.flatButton.performClick()
        val subscribe = follow()
        subscribe.findViewById<View>(R.id.brand).performClick()
        val sub = follow() as BrandActivity
        loadedBrands(sub)
        tap(openSeries(sub, "奥迪"), 1)
        until { texts(subscribe.findViewById(R.id.brand)).contains("奥迪A4L") }
    }

    /**
     * Places the bar's ticks evenly between its left padding plus 10 dp and its right edge less
     * its right padding and 10 dp. step is that span over ticks - 1 gaps. With ticks = 8 there are
     * 7 gaps, so index 7 is the right end. It sends DOWN at tick from, then MOVE and UP at tick
     * to, at mid-height.
     */
    private fun drag(bar: View, from: Int, to: Int, ticks: Int) {
        val d = bar.resources.displayMetrics.density
        val left = bar.paddingLeft + 10 * d
        val step = (bar.width - bar.paddingRight - 10 * d - left) / (ticks - 1)
        for ((action, i) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to))
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, left + step * i, bar.height / 2f, 0))
    }

    @Test
    fun filterFromBuyAppliesAgeMileageColourBodyAndEmission() {
        val main = launch(MainActivity::class.java)
        click(tab<BuyCarFragment>(main, 1), R.id.filterText)
        val filter = follow() as CarFilterActivity
        until { rv(filter, R.id.environRecyclerView).adapter!!.itemCount == 4 }
        // Moves the age bar's upper thumb from the last of 8 ticks to tick 5 (5年以内), and the
        // mileage bar's lower thumb from tick 0 to tick 1 (1万公里以上).
        drag(filter.findViewById(R.id.ageRangeBar), 7, 5, 8)
        drag(filter.findViewById(R.id.mileageRangeBar), 0, 1, 6)
        // Taps the second colour (白色), the second body type (SUV) and the fourth emission standard
        // (国六).
        for ((list, i) in listOf(R.id.colorRecyclerView to 1, R.id.bodyRecyclerView to 1, R.id.environRecyclerView to 3)) tap(rv(filter, list), i)
        assertEquals(listOf("5年以内", "1万公里以上", "白色", "SUV", "国六"), listOf(R.id.carAge, R.id.mileage, R.id.color, R.id.bodyType, R.id.environConf).map { text(filter, it) })
        filter.findViewById<View>(R.id.right_view).performClick()
        assertTrue(filter.isFinishing)
        // Only car C15 passes all five filters.
        reloaded(main, "carEnviron", "国六") { it.carId == "C15" }
        val form = StubServer.lastForm("carSearch/searchCarInfoDoc")!!
        // The picks go out as numbers and names: toCarAge 5, fromMileage 1, the colour by name and
        // SUV as carTypeId 2.
        assertEquals(listOf("5", "1", "白色", "2"), listOf(form["toCarAge"], form["fromMileage"], form["carOutColor"], form["carTypeId"]))
    }

    @Test
    fun filterReopensWithItsMarksAndResetClearsOnlyTheFilters() {
        var applied: CarStateBus? = null
        // CarFilterActivity answers on the filter tag.
        Apollo.toFlowable("filter").subscribe { applied = it as CarStateBus }
        // Opens the filter already holding a brand and four filters, so it must restore their
        // marks.
        ARouter.getInstance().build("/client/filter").withParcelable("data", CarStateBus(brandId = 2, brandName = "宝马",
            carOutColor = "红色", carTypeId = 2, carTypeName = "SUV", environ = "国五", fromCarAge = 1, toCarAge = 5)).navigation()
        val filter = follow() as CarFilterActivity
        until { rv(filter, R.id.environRecyclerView).adapter!!.itemCount == 4 }
        assertEquals(listOf("1-5年", "红色", "SUV", "国五"), listOf(R.id.carAge, R.id.color, R.id.bodyType, R.id.environConf).map { text(filter, it) })
        // Row 3 of the colours is the preset 红色.
        assertTrue(data<BaseCarColorOption>(rv(filter, R.id.colorRecyclerView))[3].state)
        // nav_to_right is the reset: age and mileage go back to 不限, and colour, body and emission
        // go back to blank.
        filter.findViewById<View>(R.id.nav_to_right).performClick()
        assertEquals(listOf("不限", "", "", "", "不限"), listOf(R.id.carAge, R.id.color, R.id.bodyType, R.id.environConf, R.id.mileage).map { text(filter, it) })
        assertFalse(data<BaseCarColorOption>(rv(filter, R.id.colorRecyclerView)).any { it.state })
        filter.findViewById<View>(R.id.right_view).performClick()
        until { applied != null }
        // Only the brand survives the reset, so the applied state equals a CarStateBus with just
        // brandId and brandName.
        assertEquals(CarStateBus(brandId = 2, brandName = "宝马"), applied)
    }

    private fun edit(a: Activity) = a.findViewById<EditText>(R.id.edit)

    @Test
    fun keywordSearchSuggestsWithLoadMoreAndFiltersTheBuyList() {
        val main = launch(MainActivity::class.java)
        click(tab<BuyCarFragment>(main, 1), R.id.llSearch)
        // Leaving MainActivity on tab 0 lets the test see the keyword pick switch it back to 买车.
        main.viewPager.currentItem = 0
        val search = follow() as SearchCarActivity
        val suggestions = rv(search, R.id.search_recycle_view)
        edit(search).setText("b")
        // The first page of suggestions for "b" holds at least 15 entries, and while suggestions
        // show, the history is hidden.
        until { StubServer.lastForm("carSearch/getSearchSuggest")?.get("prefix") == "b" && suggestions.adapter!!.itemCount >= 15 }
        assertEquals(View.VISIBLE, suggestions.visibility)
        assertEquals(View.GONE, search.findViewById<View>(R.id.search_history_layout).visibility)
        // Scrolling to the last row asks for page 2, after which the list holds 22 suggestions.
        suggestions.scrollToPosition(suggestions.adapter!!.itemCount - 1)
        until { data<String>(suggestions).size == 22 }
        assertEquals("2", StubServer.lastForm("carSearch/getSearchSuggest")!!["pageIndex"])
        tap(suggestions, data<String>(suggestions).indexOf("宝马"))
        assertTrue(search.isFinishing)
        until { main.viewPager.currentItem == 1 }
        reloaded(main, "keywords", "宝马") { it.carSaleName!!.startsWith("宝马") }
        // The Preference delegate reads the car_search_history SharedPreferences entry, which
        // stores the words as a JSON array string.
        val history: String by Preference(app, "car_search_history", "")
        assertEquals("[\"宝马\"]", history)
    }

    @Test
    fun historyKeepsTheThreeNewestWithoutDuplicatesAndClears() {
        var history: String by Preference(app, "car_search_history", "")
        // Seeds three words, newest first.
        history = "[\"奥迪\",\"宝马\",\"奔驰\"]"
        fun open(): SearchCarActivity {
            ARouter.getInstance().build("/app/buyCar/searchCar").navigation()
            return follow() as SearchCarActivity
        }
        var search = open()
        val tags = search.findViewById<TagFlowLayout>(R.id.history_layout)
        assertEquals(listOf("奥迪", "宝马", "奔驰"), texts(tags))
        // Searching a history tag moves it to the front without duplicating it.
        tags.getChildAt(1).performClick()
        assertEquals("[\"宝马\",\"奥迪\",\"奔驰\"]", history)
        search = open()
        edit(search).setText("大众")
        Thread.sleep(1300)
        idle(10)
        // The IME search action searches the typed word. 大众 goes in first, and 奔驰, the oldest,
        // drops out to keep three.
        edit(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(search.isFinishing)
        assertEquals("[\"大众\",\"宝马\",\"奥迪\"]", history)
        search = open()
        // Clearing stores an empty string and removes every tag.
        search.findViewById<View>(R.id.clearHistory).performClick()
        assertEquals("", history)
        assertEquals(0, search.findViewById<TagFlowLayout>(R.id.history_layout).childCount)
        // a word typed and then cleared leaves the history up: no answer for the old word replaces it
        edit(search).setText("大众")
        until { StubServer.lastForm("carSearch/getSearchSuggest")?.get("prefix") == "大众" }
        // The condition is never true, so waitFor simply runs the looper for its whole limit,
        // giving a late answer for 大众 time to arrive. Its result is ignored.
        waitFor(1) { idle(50); false }
        edit(search).setText("")
        waitFor(2) { idle(50); false }
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.search_history_layout).visibility)
    }

    @Test
    fun cityPickedFromBuyByLetterReachesMainCityAndReloads() {
        val main = launch(MainActivity::class.java)
        click(tab<BuyCarFragment>(main, 1), R.id.tvArea)
        val picker = follow() as CooperationCityActivity
        val cities = rv(picker, R.id.cityRecyclerView)
        // The picker lists 17 rows, the first being 全国. tvArea stays blank because this test sets
        // no location.
        until { cities.adapter!!.itemCount == 17 }
        assertEquals("全国", data<CityItem>(cities)[0].city!!.cityName)
        assertEquals("", text(picker, R.id.tvArea))
        // Letter G scrolls the list so that row 5 is the first one visible.
        picker.onTouchLetterChange("G", true)
        idle(10)
        assertEquals(5, (cities.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        // Row 8 is 杭州市, whose cityId 330100 the reload must send.
        tap(cities, 8)
        assertTrue(picker.isFinishing)
        reloaded(main, "cityId", "330100") { it.cityName == "杭州市" }
        // 买车's label shows the short name 杭州 while the cars carry 杭州市.
        assertEquals("杭州", buy(main).view!!.findViewById<TextView>(R.id.tvArea).text)
    }

    /** The permissions MainActivity and the city picker ask for, a network fix and its city. */
    private fun locate(city: String, last: Boolean): ShadowLocationManager {
        // Granted on the application shadow before any screen asks, so no permission prompt blocks
        // the fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Makes the shadowed Geocoder answer this city for any fix.
        CityGeocoder.city = city
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // Only with last set is there a last known fix for a screen to read at once; otherwise the
        // fix comes from simulateLocation.
        if (last) lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix())
        return lm
    }

    /**
     * The time is now, so the fix counts as current.
     */
    private fun fix() = Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 30.27; longitude = 120.15; accuracy = 40f; time = System.currentTimeMillis() }

    @Test
    fun locatedCityRowPicksTheMatchingCooperationCity() {
        val main = launch(MainActivity::class.java)
        // Called after launch, so the picker, not MainActivity, reads the last known fix.
        locate("杭州市", true)
        click(tab<BuyCarFragment>(main, 1), R.id.tvArea)
        val picker = follow() as CooperationCityActivity
        // The located 杭州市 shows as 杭州, and tapping that row picks the matching cooperation city.
        until { text(picker, R.id.tvArea) == "杭州" }
        picker.findViewById<View>(R.id.llCurrCity).performClick()
        assertTrue(picker.isFinishing)
        reloaded(main, "cityId", "330100") { it.cityName == "杭州市" }
    }

    @Test
    fun locationGivesOneFixOnTheCallersTagThenStops() {
        val lm = locate("杭州市", false)
        val cities = ArrayList<String>()
        // MainActivity asks for its fix on the mainLocation tag, so only city names sent there are
        // collected.
        Apollo.toFlowable("mainLocation").subscribe { cities.add(it as String) }
        val main = launch(MainActivity::class.java)
        idle(10)
        // MainActivity has registered a listener on the network provider before any fix arrives.
        assertTrue(lm.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isNotEmpty())
        lm.simulateLocation(fix())
        until { cities.isNotEmpty() }
        // A second fix after the first was answered must not add another city.
        lm.simulateLocation(fix())
        idle(100)
        assertEquals(listOf("杭州市"), cities)
        // Every listener has been removed once the single fix was handled.
        assertTrue(lm.getLocationUpdateListeners().isEmpty())
        // Home takes the located city as it is a cooperation city, and 买车 follows
        until { buy(main).view!!.findViewById<TextView>(R.id.tvArea).text == "杭州" }
    }
}
