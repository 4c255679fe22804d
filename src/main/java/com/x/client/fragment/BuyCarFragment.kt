/*
 * Shows cars for sale as a two-column grid or a one-column list, filtered and sorted by the fields
 * of one CarStateBus. Tapping a filter, the price panel, the sort popup or a chip changes bus and
 * then calls autoRefresh, which reaches onRefresh through the SmartRefresh layout. onRefresh and
 * onLoadMore fetch pages through getData, which turns bus into the searchCarInfo query. Apollo
 * receivers bring back choices made on other screens ("search", "carState", "filter", "home",
 * "mainCity") and either merge them into bus or replace it. Each new request disposes the one held
 * in mDisposable, and a city change that arrives while the fragment is hidden waits for onVisible.
 */
package com.x.client.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.gg.baselibrary.BaseFragment
import com.gg.utils.GsonUtil
import com.gg.utils.StatusUtils
import com.gg.utils.Utils
import com.gg.utils.getCompatColor
import com.gg.utils.getCompatDrawable
import com.gg.utils.isNullOrZero
import com.gg.widget.RangeBar
import com.jakewharton.rxbinding2.view.RxView
import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.annotations.Receive
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.socks.library.KLog
import com.x.client.App
import com.x.client.R
import com.x.client.adapter.CarListAdapter
import com.x.client.adapter.FastChooseAdapter
import com.x.client.adapter.PriceAdapter
import com.x.client.adapter.SquareCarListAdapter
import com.x.client.bean.Car
import com.x.client.bean.CarStateBus
import com.x.client.bean.City
import com.x.client.bean.PriceItem
import com.x.client.net.ApiFactory
import com.x.client.net.Composers
import com.x.client.utils.TintColorUtil
import com.x.client.utils.UIHelper
import com.zyyoona7.popup.EasyPopup
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_buy_car.*
import java.util.concurrent.TimeUnit

/**
 * Implements OnRefreshLoadMoreListener, so swipeRefresh calls onRefresh for pull-down and
 * programmatic refreshes and onLoadMore when the footer pages.
 */
class BuyCarFragment : BaseFragment(), OnRefreshLoadMoreListener {

    /**
     * A var because getFilter and getHome swap in a copy of the received object instead of
     * updating fields, so code must read this property each time rather than keep a reference to
     * it.
     */
    private var bus = CarStateBus()
    /**
     * Backs recyclerView, the one-column list with dividers.
     */
    private val adapter: CarListAdapter by lazy {
        CarListAdapter()
    }
    /**
     * Backs recyclerViewSquare, the two-column grid; onRefresh gives it the same page as adapter.
     */
    private val adapterSquare: SquareCarListAdapter by lazy {
        SquareCarListAdapter()
    }
    /**
     * Shows bus.chooseList as horizontal chips; tapping a chip removes that filter.
     */
    private val chooseAdapter: FastChooseAdapter by lazy {
        FastChooseAdapter()
    }
    /**
     * Two separate empty views are needed because a View can have only one parent, and each
     * adapter attaches its own.
     */
    private lateinit var mNoDataView: View
    private lateinit var mNoDataView2: View
    /**
     * One-based page number: onRefresh resets it to 1, onLoadMore increments it before the request
     * and decrements it again when the page comes back empty or fails, so the next attempt asks
     * for the same page.
     */
    private var mPageIndex = 1
    /**
     * Created once in initPopWindows; the sort click handler checks isInitialized before showing
     * it.
     */
    private lateinit var mSortPop: EasyPopup
    /**
     * Nine preset price chips in units of 万, as the labels show; entries omit the bound that the
     * label leaves open, and that side takes PriceItem's default. A tap copies leftPrice and
     * rightPrice straight into bus.fromRetailPrice and bus.toRetailPrice.
     */
    private val priceAdapter by lazy {
        PriceAdapter(
            listOf(
                PriceItem("不限"),
                PriceItem("0~3万", rightPrice = 3),
                PriceItem("3~5万", leftPrice = 3, rightPrice = 5),
                PriceItem("5~10万", leftPrice = 5, rightPrice = 10),
                PriceItem("10~15万", leftPrice = 10, rightPrice = 15),
                PriceItem("15~20万", leftPrice = 15, rightPrice = 20),
                PriceItem("20~30万", leftPrice = 20, rightPrice = 30),
                PriceItem("30~50万", leftPrice = 30, rightPrice = 50),
                PriceItem("50万以上", leftPrice = 50)
            )
        )
    }
    /**
     * Positions of priceRangeBar index into this array; setPrice parses entries with toInt, so
     * every entry it uses as a bound must be a plain integer.
     */
    private val priceArray by lazy {
        resources.getStringArray(R.array.price_array)
    }
    /**
     * The search that is in flight. Disposing it before each new request stops a late response for
     * old filters from overwriting the list.
     */
    private var mDisposable: Disposable? = null
    /**
     * Set when a city change arrives while the fragment is not visible to the user; onVisible and
     * getHome clear it.
     */
    private var isNeedRefresh = false
    /**
     * City name most recently shown in tvArea; compared with lastRequestCity to decide whether a
     * deferred refresh is still needed.
     */
    private var currentCity: String? = "全国"
    /**
     * City name used by the last refresh that setCityInfoAndRefresh started; null until the first
     * such refresh.
     */
    private var lastRequestCity: String? = null

    companion object {
        fun newInstance(): BuyCarFragment {
            return BuyCarFragment()
        }
    }

    /**
     * Setup order matters: initList must run before the closing autoRefresh, because onRefresh
     * uses the adapters and the lateinit empty views. Each click stream uses throttleFirst(500
     * ms), so taps within half a second of the first are dropped, and bindToLifecycle ends the
     * subscription with the fragment.
     */
    @SuppressLint("CheckResult")
    override fun initView() {
        super.initView()
        // The grid is the default layout.
        changeRecyclerViewVisible(true)
        val drawableArrow = TintColorUtil.tintDrawable(
            context!!,
            ContextCompat.getDrawable(context!!, R.drawable.ic_home_arrow_down),
            R.color.text_black1
        )
        val textDrawable = TintColorUtil.tintDrawable(
            context!!,
            ContextCompat.getDrawable(context!!, R.drawable.ic_home_search),
            R.color.text_grey6
        )
        tvArea.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableArrow, null)
        tvSearchTip.setCompoundDrawablesWithIntrinsicBounds(textDrawable, null, null, null)
        // Sizes the spacer view to the real status bar height.
        statusBar.layoutParams.height = StatusUtils.getStatusBarHeight(context!!)
        // The default label must equal one of the strings in initSortView, or no sort row is shown
        // as checked.
        with(bus) {
            sortType = "智能排序"
        }
        val drawable = TintColorUtil.tintDrawable(
            context,
            context!!.getCompatDrawable(R.drawable.ic_arrow),
            R.color.main_orange
        )
        sortText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        initChoose()
        initList()
        // Also binds the price range bar and preset chips to the current bus prices through
        // initPriceView.
        initPopWindows()

        RxView.clicks(sortText)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .compose(this.bindToLifecycle())
            .subscribe {
                // The popup is created in initPopWindows, so this check only matters if a click
                // arrives before that.
                if (::mSortPop.isInitialized) {
                    mSortPop.showAsDropDown(sortText)
                }
                // Opening another control always closes the price panel (priceView and
                // definePrice) and shows ivChangeUI again, which is hidden while the panel is
                // open.
                priceView.visibility = View.GONE
                definePrice.visibility = View.GONE
                ivChangeUI.visibility = View.VISIBLE
            }
        RxView.clicks(priceText)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle())
            .subscribe {
                // Each of the three views is flipped on its own. They stay paired only because
                // every other path sets them together to gone, gone and visible.
                definePrice.visibility = if (definePrice.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                ivChangeUI.visibility = if (ivChangeUI.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                priceView.visibility = if (priceView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        RxView.clicks(definePrice)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle())
            .subscribe {
                // Dragging the range bar has already written the prices into bus through setPrice;
                // confirming only rebuilds the chips and reloads the list.
                setChooseData()
                autoRefresh()
                definePrice.visibility = View.GONE
                ivChangeUI.visibility = View.VISIBLE
                priceView.visibility = View.GONE
            }
        RxView.clicks(outView)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle())
            .subscribe {
                definePrice.visibility = View.GONE
                ivChangeUI.visibility = View.VISIBLE
                priceView.visibility = View.GONE
            }

        RxView.clicks(brandText)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .compose(this.bindToLifecycle())
            .subscribe {
                priceView.visibility = View.GONE
                definePrice.visibility = View.GONE
                ivChangeUI.visibility = View.VISIBLE
                // Sends the current brand and series to the picker, with 0 for an unset id; the
                // choice comes back under "carState" to getBrand.
                ARouter.getInstance().build("/client/brand")
                    .withString("type", "Type_Buy_Car")
                    .withString("busTag", "carState")
                    .withInt("brandId", bus.brandId ?: 0)
                    .withInt("seriesId", bus.seriesId ?: 0)
                    .withString("seriesName", bus.seriesName)
                    .navigation()
            }

        RxView.clicks(tvArea)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle())
            .subscribe {
                priceView.visibility = View.GONE
                definePrice.visibility = View.GONE
                ivChangeUI.visibility = View.VISIBLE
                // The chosen city comes back under "mainCity" to getCity.
                ARouter.getInstance().build("/client/cooperation/province")
                    .withString("busTag", "mainCity")
                    .withString("provinceId", bus.provinceId)
                    .withString("cityId", bus.cityId)
                    .navigation()
            }
        RxView.clicks(filterText)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .compose(this.bindToLifecycle())
            .subscribe {
                priceView.visibility = View.GONE
                definePrice.visibility = View.GONE
                ivChangeUI.visibility = View.VISIBLE
                // The whole bus goes to the filter screen as a Parcelable; the result comes back
                // under "filter" to getFilter, which replaces bus.
                ARouter.getInstance().build("/client/filter")
                    .withParcelable("data", bus)
                    .navigation()
            }
        RxView.clicks(llSearch)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle())
            .subscribe {
                priceView.visibility = View.GONE
                definePrice.visibility = View.GONE
                ivChangeUI.visibility = View.VISIBLE
                ARouter.getInstance()
                    .build("/app/buyCar/searchCar")
                    .navigation()
            }

        RxView.clicks(detectionAuthenticationCar)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle())
            .subscribe {
                priceView.visibility = View.GONE
                definePrice.visibility = View.GONE
                ivChangeUI.visibility = View.VISIBLE
                // Toggles between 1 and null, not 0, so the unchecked state carries no value for
                // this filter.
                if (bus.carIsDetect == 1) {
                    bus.carIsDetect = null
                } else {
                    bus.carIsDetect = 1
                }
                setAuthState()
                autoRefresh()
            }
        RxView.clicks(ivChangeUI)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle())
            .subscribe {
                // Swaps between the list and the grid; the icon shows which layout is active.
                changeRecyclerViewVisible(false)
            }
        // Makes the button match the starting carIsDetect before the first load.
        setAuthState()
        autoRefresh()
    }


    /**
     * Binds the chip row. When a chip is tapped, the matching fields in bus are cleared, then the
     * chips are rebuilt from bus.chooseList and the list reloads; a chooseType not named here only
     * rebuilds and reloads.
     */
    private fun initChoose() {
        with(chooseRecyclerView) {
            layoutManager = LinearLayoutManager(this@BuyCarFragment.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = chooseAdapter
        }
        // Keeps no off-screen item views in the view cache.
        chooseRecyclerView.setItemViewCacheSize(0)
        chooseAdapter.setOnItemClickListener { _, _, position ->
            val choose = chooseAdapter.data[position]
            // Tapping a quick-filter chip clears that filter
            when (choose.chooseType) {

                "Series" -> {
                    bus.seriesId = null
                    bus.seriesName = null
                }
                "environ" -> {
                    bus.environ = null
                }
                "carAge" -> {
                    bus.fromCarAge = null
                    bus.toCarAge = null
                }
                "city" -> {
                    // A city chip also clears the province, so the query does not keep a province
                    // filter the user can no longer see.
                    bus.cityId = null
                    bus.cityName = null
                    bus.provinceId = null
                }
                "type" -> {
                    bus.carTypeId = null
                    bus.carTypeName = null
                }
                "brand" -> {
                    bus.brandId = null
                    bus.brandName = null
                }
                "color" -> {
                    bus.carOutColor = null
                }
                "price" -> {
                    bus.fromRetailPrice = null
                    bus.toRetailPrice = null
                    // Re-reads the cleared bus prices so the range bar and the highlighted preset
                    // match the removed filter.
                    initPriceView()
                }
                "KeyWord" -> {
                    bus.keyWord = null
                }
                "mileage" -> {
                    bus.fromMileage = null
                    bus.toMileage = null
                }
            }
            setChooseData()
            autoRefresh()
        }
        setChooseData()
    }

    /**
     * Closes the price panel, then rebuilds the chips from bus.chooseList and hides the row when
     * there are none.
     */
    private fun setChooseData() {
        priceView.visibility = View.GONE
        definePrice.visibility = View.GONE
        ivChangeUI.visibility = View.VISIBLE
        chooseAdapter.setNewData(bus.chooseList)
        chooseRecyclerView.visibility = if (chooseAdapter.data.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }

    }

    private fun initList() {
        swipeRefresh.setOnRefreshLoadMoreListener(this)
        // These two flags leave the list scrollable and tappable while a refresh or load-more is
        // running.
        swipeRefresh.setDisableContentWhenRefresh(false)
        swipeRefresh.setDisableContentWhenLoading(false)
        swipeRefresh.setEnableOverScrollDrag(true)
        // Lets the footer load more even when the first page does not fill the screen.
        swipeRefresh.setEnableLoadMoreWhenContentNotFull(true)
        swipeRefresh.setEnableOverScrollBounce(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerViewSquare.layoutManager = GridLayoutManager(context, 2)
        swipeRefresh.setRefreshFooter(ClassicsFooter(context))
        val dividerItemDecorationActivity =
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        dividerItemDecorationActivity.setDrawable(
            ContextCompat.getDrawable(
                context!!,
                R.drawable.divider_ll_grey_h_dp5
            )!!
        )
        recyclerView.addItemDecoration(dividerItemDecorationActivity)
        // Inflating against recyclerView without attaching gives the empty view proper layout
        // params; tapping it reloads the list.
        mNoDataView = layoutInflater.inflate(R.layout.empty_view, recyclerView, false)
        mNoDataView.setOnClickListener {
            autoRefresh()
        }
        mNoDataView2 = layoutInflater.inflate(R.layout.empty_view, recyclerView, false)
        mNoDataView2.setOnClickListener {
            autoRefresh()
        }
        recyclerView.adapter = adapter
        recyclerViewSquare.adapter = adapterSquare
        // Opens the detail page only when Utils.isFastClick() returns true, and records the car
        // with App.instance.setHistory before navigating by carId.
        adapter.setOnItemClickListener { _, _, position ->
            if (Utils.isFastClick()) {
                App.instance.setHistory(adapter.data[position])
                ARouter.getInstance()
                    .build("/client/carSaleDetail")
                    .withString("carId", adapter.data[position].carId)
                    .navigation()
            }
        }
        adapterSquare.setOnItemClickListener { _, _, position ->
            if (Utils.isFastClick()) {
                App.instance.setHistory(adapterSquare.data[position])
                ARouter.getInstance()
                    .build("/client/carSaleDetail")
                    .withString("carId", adapterSquare.data[position].carId)
                    .navigation()
            }
        }
        // Both lists scroll to the top because each holds data even while hidden.
        goTop.setOnClickListener {
            recyclerView.scrollToPosition(0)
            recyclerViewSquare.scrollToPosition(0)
        }
    }

    /**
     * With init true, always shows the grid; otherwise swaps the visible list. The icon is
     * ic_item_shape_normal while the grid shows and ic_item_shape_square while the list shows.
     */
    private fun changeRecyclerViewVisible(init: Boolean) {
        if (init) {
            recyclerView.visibility = View.GONE
            recyclerViewSquare.visibility = View.VISIBLE
            ivChangeUI.setImageResource(R.drawable.ic_item_shape_normal)
        } else {
            if (recyclerView.visibility == View.VISIBLE) {
                recyclerView.visibility = View.GONE
                recyclerViewSquare.visibility = View.VISIBLE
                ivChangeUI.setImageResource(R.drawable.ic_item_shape_normal)
            } else {
                recyclerView.visibility = View.VISIBLE
                recyclerViewSquare.visibility = View.GONE
                ivChangeUI.setImageResource(R.drawable.ic_item_shape_square)
            }
        }
    }

    /**
     * The popup is built and its sort rows are bound once only, but initPriceView runs on every
     * call.
     */
    private fun initPopWindows() {
        if (!::mSortPop.isInitialized) {
            mSortPop = EasyPopup.create()
                .setContext(activity)
                .setContentView(R.layout.pop_sort, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.TopPopAnim)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.4f)
                .setDimView(recyclerView)
                .apply()
            initSortView()
        }
        initPriceView()
    }

    /**
     * Sets the range bar from bus.priceLeft and bus.priceRight, then calls setPrice to write those
     * bounds back into bus. Each drag runs setPrice again. A preset tap writes its bounds into
     * bus, highlights only that chip and resets the bar to 0..8. Example: tapping "5~10万" gives
     * fromRetailPrice 5, toRetailPrice 10 and selects chip 3.
     */
    private fun initPriceView() {
        priceRangeBar.setRange(bus.priceLeft, bus.priceRight)
        setPrice(bus.priceLeft, bus.priceRight)
        priceRangeBar.setOnRangeSelectedListener(object : RangeBar.OnRangeSelectedListener {
            override fun onRangeSelected(start: Int, end: Int) {
                setPrice(start, end)
            }
        })
        priceRecycler.layoutManager = GridLayoutManager(activity, 3)
        priceRecycler.adapter = priceAdapter
        priceAdapter.setOnItemClickListener { _, _, position ->
            priceAdapter.data.forEach {
                it.status = false
            }
            bus.fromRetailPrice = priceAdapter.data[position].leftPrice
            bus.toRetailPrice = priceAdapter.data[position].rightPrice
            priceAdapter.data[position].status = true
            priceAdapter.notifyDataSetChanged()
            priceRangeBar.setRange(0, 8)
            // The label comes from bus.price, so it follows the prices just written.
            priceTextView.text = bus.price
            setChooseData()
            autoRefresh()
        }
    }

    /**
     * First cancels the running search, then starts a refresh in the way the layout's state
     * allows. When the state is None, the layout's autoRefresh shows the header and calls
     * onRefresh through the listener. In any other state, such as loading more, onRefresh is
     * called directly without the header.
     */
    private fun autoRefresh() {
        mDisposable?.dispose()
        if (swipeRefresh.state == RefreshState.Refreshing) {
            // Restart the running refresh so the current filters are used
            swipeRefresh.finishRefresh(0)
            // The 100 ms delay lets finishRefresh(0) take the layout out of Refreshing before
            // autoRefresh is asked again.
            swipeRefresh.postDelayed({
                swipeRefresh.autoRefresh()
            }, 100)
        } else if (swipeRefresh.state == RefreshState.None) {
            swipeRefresh.autoRefresh()
        } else {
            onRefresh(swipeRefresh)
        }
    }

    /**
     * Turns range bar positions into bus price bounds. The four conditions exclude each other and
     * cover every case. Example: with nine entries, start 0 and end 8 clear both bounds; start 2
     * and end 5 set both bounds from priceArray[2] and priceArray[5].
     */
    private fun setPrice(start: Int, end: Int) {
        // The last entry of priceArray stands for "no upper limit", the first for "no lower limit"
        if (end == priceArray.size - 1 && start == 0) {
            bus.fromRetailPrice = null
            bus.toRetailPrice = null
        }
        if (end == priceArray.size - 1 && start != 0) {
            bus.fromRetailPrice = priceArray[start].toInt()
            bus.toRetailPrice = null
        }
        if (end != priceArray.size - 1 && start != 0) {
            bus.fromRetailPrice = priceArray[start].toInt()
            bus.toRetailPrice = priceArray[end].toInt()
        }
        if (end != priceArray.size - 1 && start == 0) {
            bus.fromRetailPrice = null
            bus.toRetailPrice = priceArray[end].toInt()
        }

        // Only the full range 0..8 highlights the first chip ("不限") alone. Any narrower range
        // clears every chip, so a dragged range never shows a preset as selected.
        if (start == 0 && end == 8) {
            priceAdapter.data.forEachIndexed { i, it -> it.status = i == 0 }
            priceAdapter.notifyDataSetChanged()
        } else {
            priceAdapter.data.forEach {
                it.status = false
            }
            priceAdapter.notifyDataSetChanged()
        }
        priceTextView.text = bus.price
    }


    /**
     * Binds all six sort rows. It runs again after each choice so the check mark moves to the new
     * bus.sortType.
     */
    private fun initSortView() {
        var view = mSortPop.contentView.findViewById<View>(R.id.defaultSort)
        setSortClick("智能排序", view)
        view = mSortPop.contentView.findViewById(R.id.newCreate)
        setSortClick("最新发布", view)
        view = mSortPop.contentView.findViewById(R.id.lowPrice)
        setSortClick("价格最低", view)
        view = mSortPop.contentView.findViewById(R.id.highPrice)
        setSortClick("价格最高", view)
        view = mSortPop.contentView.findViewById(R.id.lowAge)
        setSortClick("车龄最短", view)
        view = mSortPop.contentView.findViewById(R.id.lowMileage)
        setSortClick("里程最短", view)
    }

    /**
     * The row is checked when its label equals bus.sortType. A tap closes the popup, stores the
     * label as the new sort, which getData turns into orderColumn, redraws the checks and reloads.
     */
    private fun setSortClick(sortStr: String, view: View) {
        UIHelper.setItem(
            view, sortStr,
            bus.sortType == sortStr,
            rightImg = R.drawable.ic_check_orange,
            action = View.OnClickListener {
                if (mSortPop.isShowing)
                    mSortPop.dismiss()
                bus.sortType = sortStr
                sortText.text = sortStr
                initSortView()
                autoRefresh()
            })
    }

    /**
     * Always fetches page 1 and gives both adapters the same list. Adapter load-more is turned off
     * because paging is driven by the swipeRefresh footer. finishRefresh runs on success and on
     * error, so the header never stays spinning.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPageIndex = 1
        mDisposable?.dispose()
        mDisposable = getData()
            .subscribe({
                swipeRefresh.finishRefresh(100)
                if (it.isEmpty()) {
                    // The empty views are attached only when the result is empty.
                    adapter.setEmptyView(mNoDataView)
                    adapterSquare.setEmptyView(mNoDataView2)
                }
                adapter.setNewData(it)
                adapterSquare.setNewData(it)
                adapter.setEnableLoadMore(false)
                adapterSquare.setEnableLoadMore(false)
            }, {
                swipeRefresh.finishRefresh(100)
            })
    }

    /**
     * Ends any refresh first, then asks for the next page. New rows are added to whichever list is
     * visible, and both adapters are notified. An empty page marks the footer as having no more
     * data.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mDisposable?.dispose()
        swipeRefresh.finishRefresh(0)
        mPageIndex++
        mDisposable = getData()
            .subscribe({
                if (it.isEmpty()) {
                    mPageIndex--
                    swipeRefresh.finishLoadMoreWithNoMoreData()
                } else {
                    if (recyclerView.visibility == View.VISIBLE) {
                        adapter.addData(it)
                    } else {
                        adapterSquare.addData(it)
                    }
                    adapter.notifyDataSetChanged()
                    adapterSquare.notifyDataSetChanged()
                    swipeRefresh.finishLoadMore()
                }
            }, {
                mPageIndex--
                swipeRefresh.finishLoadMore(false)
            })
    }

    /**
     * Closes the price panel when the fragment is paused, so it is not left open on return.
     */
    override fun onPause() {
        super.onPause()
        priceView.visibility = View.GONE
        definePrice.visibility = View.GONE
        ivChangeUI.visibility = View.VISIBLE
    }

    /**
     * Logs bus as JSON, then maps each field to a query parameter. A marketId of "1" is sent as
     * null, prices become Double, and the sort label is turned into a column through
     * getClientOrderColumn. Composers.handleError and bindToLifecycle are applied to the stream.
     */
    private fun getData(): Observable<List<Car>> {
        KLog.w("getData", GsonUtil.toJson(bus))
        return ApiFactory.clientWebApi.searchCarInfo(
            mPageIndex,
            carIsDetect = bus.carIsDetect,
            marketId = if (bus.marketId == "1") null else bus.marketId,
            cityId = bus.cityId,
            provinceId = bus.provinceId,
            brandId = bus.brandId,
            seriesId = bus.seriesId,
            modelId = bus.modelId,
            carOutColor = bus.carOutColor,
            carTypeId = bus.carTypeId,
            fromRetailPrice = bus.fromRetailPrice?.toDouble(),
            toRetailPrice = bus.toRetailPrice?.toDouble(),
            fromCarAge = bus.fromCarAge,
            toCarAge = bus.toCarAge,
            fromMileage = bus.fromMileage,
            toMileage = bus.toMileage,
            orderColumn = bus.getClientOrderColumn(bus.sortType),
            orderMode = bus.orderMode,
            carEnviron = bus.environ,
            keywords = bus.keyWord,
            carAuthState = bus.carAuthState
        )
            .compose(Composers.handleError())
            .compose(this.bindToLifecycle())
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_buy_car
    }

    override fun useBus(): Boolean = true

    /**
     * Blank keywords are ignored. Unlike setChooseData, this does not close the price panel.
     */
    @Receive("search")
    fun setSearchKeyWord(key: String) {
        if (key.isBlank()) return
        bus.keyWord = key
        chooseAdapter.setNewData(bus.chooseList)
        chooseRecyclerView.visibility = if (chooseAdapter.data.isEmpty()) View.GONE else View.VISIBLE
        autoRefresh()
    }

    /**
     * Merges only brand and series into bus. An id for which isNullOrZero holds becomes null, so a
     * brandId of 0 from the picker removes the brand filter rather than sending 0.
     */
    @Receive("carState")
    fun getBrand(carStateBus: CarStateBus) {
        KLog.w("car state", GsonUtil.toJson(carStateBus))
        bus.brandId = if (carStateBus.copy().brandId.isNullOrZero()) null else carStateBus.copy().brandId
        bus.brandName = carStateBus.copy().brandName
        bus.seriesId = if (carStateBus.copy().seriesId.isNullOrZero()) null else carStateBus.copy().seriesId
        bus.seriesName = carStateBus.copy().seriesName
        KLog.w("bus", GsonUtil.toJson(bus))
        setAuthState()
        setChooseData()
        autoRefresh()
    }

    /**
     * The button is orange with white text only while carIsDetect is 1; otherwise it is grey.
     */
    private fun setAuthState() {
        if (bus.carIsDetect == 1) {
            detectionAuthenticationCar.setTextColor(Color.WHITE)
            detectionAuthenticationCar.setBackgroundResource(R.drawable.shape_orange_rectangle)
        } else {
            detectionAuthenticationCar.setTextColor(context!!.getCompatColor(R.color.text_grey3))
            detectionAuthenticationCar.setBackgroundResource(R.drawable.shape_grey_rectangle)
        }
    }

    /**
     * Replaces every field of bus with the returned copy; sortText is not updated here.
     */
    @Receive("filter")
    fun getFilter(carStateBus: CarStateBus) {
        bus = carStateBus.copy()
        KLog.w("bus", GsonUtil.toJson(bus))
        setAuthState()
        setChooseData()
        autoRefresh()
    }

    /**
     * Replaces bus with a copy from the home screen. If cityId differs from the previous one,
     * "cityChanged" is emitted with the new city. The sort checks, price controls, auth button and
     * chips are then redrawn before the city display and the refresh decision.
     */
    @Receive("home")
    fun getHome(carStateBus: CarStateBus) {
        isNeedRefresh = false
        KLog.w("carStateBus", GsonUtil.toJson(carStateBus))
        KLog.w("bus old", GsonUtil.toJson(bus))
        val oldCityId = bus.cityId
        bus = carStateBus.copy()
        if (oldCityId != bus.cityId) {
            Apollo.emit(
                "cityChanged",
                City(cityId = bus.cityId, cityName = bus.cityName, provinceId = bus.provinceId)
            )
        }
        bus.sortType = carStateBus.sortType
        // Keeps the sort label in step with the received sortType.
        sortText.text = bus.sortType
        KLog.w("bus", GsonUtil.toJson(bus))
        initSortView()
        initPriceView()
        setAuthState()
        setChooseData()

        setCityInfoAndRefresh(City(cityId = bus.cityId, cityName = bus.cityName, provinceId = bus.provinceId))
    }

    /**
     * Writes the picked city into bus and rebuilds the chips before setCityInfoAndRefresh decides
     * whether to reload now or later.
     */
    @Receive("mainCity")
    fun getCity(city: City) {
        bus.cityId = city.cityId
        bus.cityName = city.cityName
        bus.provinceId = city.provinceId
        setChooseData()
        setCityInfoAndRefresh(city)
    }

    /**
     * Shows the city name without a trailing "市", so "杭州市" is shown as "杭州". It reloads now when
     * the fragment is visible or the city equals lastRequestCity. Example: hidden, lastRequestCity
     * "A", new city "B" sets isNeedRefresh; onVisible later sees B differs from A and reloads.
     */
    fun setCityInfoAndRefresh(it: City) {
        currentCity = it.cityName
        tvArea.text =
            if (it.cityName?.endsWith("市") == true) {
                it.cityName?.substring(0, it.cityName!!.length - 1)
            } else {
                it.cityName
            }
        // While hidden, a city change only marks the list for refresh on becoming visible
        if (userVisibleHint || lastRequestCity == currentCity) {
            lastRequestCity = it.cityName
            autoRefresh()
        } else {
            isNeedRefresh = true
        }
    }

    /**
     * Uses a pending refresh only if the shown city still differs from the last one requested.
     */
    override fun onVisible() {
        super.onVisible()
        if (isNeedRefresh && lastRequestCity != currentCity) {
            isNeedRefresh = false
            autoRefresh()
        }
    }
}
