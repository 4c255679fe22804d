/*
 * Runs a home screen with a collapsing header, a banner carousel, quick filter grids for brands,
 * prices and car types, three shortcut buttons and a pager of car lists. Each quick filter and
 * shortcut builds a CarStateBus, stamps it with the selected city in sendBus and emits it through
 * Apollo instead of querying here. The pager's lists come from getCarDatas, which zips two or
 * three searches depending on login, and getListData rebuilds mFragments, the tab row and the
 * selected page from that result. City changes arrive through Apollo receivers and reload at once,
 * or on the next onVisible when hidden.
 */
package com.x.client.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.gg.baselibrary.BaseFragment
import com.gg.baselibrary.StatusBarUtil
import com.gg.utils.getCompatColor
import com.gg.utils.getCompatDrawable
import com.gg.utils.isNullOrZero
import com.gg.utils.toast
import com.jakewharton.rxbinding2.view.RxView
import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.annotations.Receive
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.x.client.App
import com.x.client.R
import com.x.client.adapter.FastBrandAdapter
import com.x.client.adapter.FastCarTypeAdapter
import com.x.client.adapter.FastPriceAdapter
import com.x.client.bean.Car
import com.x.client.bean.CarStateBus
import com.x.client.bean.City
import com.x.client.bean.FastBrand
import com.x.client.bean.Rotation
import com.x.client.bean.Template
import com.x.client.net.ApiFactory
import com.x.client.net.Composers
import com.x.client.utils.RotationImageLoader
import com.x.client.utils.TintColorUtil
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_home.*

@SuppressLint(value = ["CheckResult"])
class HomeFragment : BaseFragment(), OnRefreshListener {
    // City name of the last reload started by a city change; onVisible compares it with
    // currentCity to skip a deferred reload for the same city.
    private var lastRequestCity: String? = null
    private var arrowWhite: Drawable? = null
    private var searchGray: Drawable? = null
    // Tinted copies of the arrow and search icons, used once the toolbar has turned white; the
    // untinted pair above is used over the banner.
    private var arrowWhiteMutate: Drawable? = null
    private var searchGrayMutate: Drawable? = null
    private var cityId: String? = null//城市id
    private var cityName: String? = "全国"//城市名称
    private var provinceId: String? = null//省id
    private var template: Template? = null

    // Set when a city arrives while the fragment is not visible; onVisible reads and clears it.
    private var isNeedRefresh = false

    // Filter state for the first and last pager lists; setCityInfoAndRefresh writes the city into
    // these two, and getCurrData reads them on every reload.
    private val detectionBus: CarStateBus by lazy { CarStateBus() }
    // Sent as is by the preferred-car shortcut; sendBus overwrites its city fields on each send,
    // so the one instance is reused.
    private val detectionBus2: CarStateBus by lazy { CarStateBus() }
    private val qualityCarBus: CarStateBus by lazy { CarStateBus() }
    // Pager pages; each gets a lambda from this fragment, which for the detection and quality
    // pages emits that page's own bus through sendBus.
    val subscribeFragment: CurrentCarListFragment = CurrentCarListFragment.newInstance({ })
    val qualityFragment: CurrentCarListFragment = CurrentCarListFragment.newInstance({ sendBus(qualityCarBus) })
    val detectionFragment: CurrentCarListFragment = CurrentCarListFragment.newInstance({ sendBus(detectionBus) })
    // Underline for the selected tab, sized to its minimum bounds; first use needs the fragment
    // attached because of context!!.
    private val drawableBottom: Drawable by lazy {
        context!!.getCompatDrawable(R.drawable.line_orange)!!.apply { setBounds(0, 0, this.minimumWidth, this.minimumHeight) }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home;
    }

    override fun useBus(): Boolean {
        return true
    }

    companion object {
        fun newInstance(): HomeFragment = HomeFragment()
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        super.initView();
        tvArea.text = currentCity
        arrowWhite = ContextCompat.getDrawable(context!!, R.drawable.ic_home_arrow_down)?.apply { setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight) }
        searchGray = ContextCompat.getDrawable(context!!, R.drawable.ic_home_search)?.apply { setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight) }

        arrowWhiteMutate = TintColorUtil.tintDrawable(context!!, ContextCompat.getDrawable(context!!, R.drawable.ic_home_arrow_down),
                R.color.text_black1)?.apply { setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight) }
        searchGrayMutate = TintColorUtil.tintDrawable(context!!, ContextCompat.getDrawable(context!!, R.drawable.ic_home_search), R.color.text_grey6)
                ?.apply { setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight) }
        // Switches the toolbar between a transparent style over the banner and a white style once
        // collapsed. Example: banner 600 px, status bar 60, header 100 gives a threshold of 440,
        // so an offset of -450 turns the toolbar white. The early return skips repeat offsets.
        app_bar_layout.addOnOffsetChangedListener { appBarLayout, i ->
            if (lastVerticalOffset == i) return@addOnOffsetChangedListener
            lastVerticalOffset = i
            val abs = Math.abs(i)
            if (abs > banner.height - StatusBarUtil.getStatusBarHeight() - llHeader.height) {
                tool_bar.setBackgroundColor(Color.WHITE)
                tvArea.setTextColor(ContextCompat.getColor(context!!, R.color.text_black1))
                tvArea.setCompoundDrawables(null, null, arrowWhiteMutate, null)
                tvSearchTip.setCompoundDrawables(searchGrayMutate, null, null, null)
                llSearch.setBackgroundResource(R.drawable.shape_home_search_bg_grey)
                tvSearchTip.setTextColor(context!!.getCompatColor(R.color.text_grey6))
            } else {
                tool_bar.setBackgroundColor(Color.TRANSPARENT)
                tvArea.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                tvArea.setCompoundDrawables(null, null, arrowWhite, null)
                tvSearchTip.setCompoundDrawables(searchGray, null, null, null)
                llSearch.setBackgroundResource(R.drawable.shape_home_search_bg_white)
                tvSearchTip.setTextColor(context!!.getCompatColor(R.color.text_grey5))
            }
        }
        tvArea.setOnClickListener {
            // The busTag matches the @Receive key of selectedCity, and the current ids are passed
            // along, empty when none is chosen.
            ARouter.getInstance().build("/client/cooperation/province")
                    .withString("busTag", "mainCity")
                    .withString("provinceId", provinceId ?: "")
                    .withString("cityId", cityId ?: "")
                    .navigation()
        }
        // Pushes toolbar content below the status bar, since the same height is subtracted in the
        // threshold above.
        tool_bar.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0)
        initBanner()
        initFragment()
        //点击时切换页面
        RxView.clicks(detectionCertified).throttleFirst(500, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).subscribe { viewPagerChild.setCurrentItem(0, true) }
        RxView.clicks(subscribeTab).throttleFirst(500, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).subscribe { viewPagerChild.setCurrentItem(1, true) }
        RxView.clicks(qualityCarTab).throttleFirst(500, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).subscribe {
            if (subscribeTab.visibility == View.VISIBLE)
                viewPagerChild.setCurrentItem(2, true)
            else viewPagerChild.setCurrentItem(1, true)
        }
        RxView.clicks(llSearch).throttleFirst(500, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).subscribe { ARouter.getInstance().build("/app/buyCar/searchCar").navigation() }
        // Each quick filter grid shows four items per row.
        brandRecyclerView.layoutManager = GridLayoutManager(context!!, 4)
        brandRecyclerView.adapter = brandAdapter
        priceRecyclerView.layoutManager = GridLayoutManager(context!!, 4)
        priceRecyclerView.adapter = priceAdapter
        carTypeRecyclerView.layoutManager = GridLayoutManager(context!!, 4)
        carTypeRecyclerView.adapter = carTypeAdapter
        // Only pull-to-refresh is enabled, not load more, and the refresh callback is this
        // fragment's onRefresh.
        swipeRefresh.run {
            setDisableContentWhenRefresh(false)
            setDisableContentWhenLoading(false)
            setEnableOverScrollDrag(true)
            setEnableLoadMoreWhenContentNotFull(true)
            setEnableOverScrollBounce(true)
            setEnableRefresh(true)
            setEnableLoadMore(false)
            setOnRefreshListener(this@HomeFragment)
        }

        // The item carrying the sentinel name appended in initData opens the brand picker with
        // busTag homeBrand, which getBrand receives; any other brand is emitted as a filter.
        brandAdapter.setOnItemClickListener { adapter, view, position ->
            if (brandAdapter.data[position]!!.fastBrandName == "更多") {
                ARouter.getInstance().build("/client/brand")
                        .withString("busTag", "homeBrand")
                        .withString("type", "Type_Home_Fragment")
                        .navigation()
            } else {
                sendBus(CarStateBus().apply {
                    brandId = brandAdapter.data[position]!!.fastBrandId
                    brandName = brandAdapter.data[position]!!.fastBrandName
                })
            }
        }
        carTypeAdapter.setOnItemClickListener { adapter, view, position ->
            sendBus(CarStateBus().apply {
                carTypeId = carTypeAdapter.data[position]!!.fastCarTypeId
                carTypeName = carTypeAdapter.data[position]!!.fastCarTypeName
            })
        }
        // Prices are divided by 10000 before being sent; a null or zero lower bound and a remark
        // containing the open-ended marker become null. Example: from 50000 to 100000 sends 5 and
        // 10.
        priceAdapter.setOnItemClickListener { adapter, view, position ->
            sendBus(CarStateBus().apply {
                //零售价格
                fromRetailPrice = if (priceAdapter.data[position]!!.fastPriceFrom.isNullOrZero()) null else priceAdapter.data[position]!!.fastPriceFrom?.div(10000)
                toRetailPrice = if (priceAdapter.data[position]!!.fastPriceRemark != null &&
                        priceAdapter.data[position]!!.fastPriceRemark!!.contains("以上"))
                    null else priceAdapter.data[position]!!.fastPriceTo?.div(10000)
            })
        }
        initTopClick()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        getListData()
        getBanner()
    }

    // zip emits only after every search has emitted, in the fixed order detection, subscribe,
    // quality; any failing search fails the whole result, which reaches getListData's error
    // consumer.
    fun getCarDatas(): Observable<ArrayList<List<Car>>> {
        return if (isLogin()) {
            Observable.zip(getCurrData(detectionBus, 10), getSubscribeData(), getCurrData(qualityCarBus, 10),
                    Function3<List<Car>, List<Car>, List<Car>, ArrayList<List<Car>>> { detection, subscribe, quality ->
                        arrayListOf(detection, subscribe, quality)
                    })
        } else {
            Observable.zip(getCurrData(detectionBus, 10), getCurrData(qualityCarBus, 10),
                    BiFunction<List<Car>, List<Car>, ArrayList<List<Car>>> { detection, quality ->
                        arrayListOf(detection, quality)
                    })
        }
    }

    // Login decides whether the subscribe list is requested and its tab shown.
    private fun isLogin(): Boolean {
        return App.instance.getUser() != null
    }


    private var adapterPosition = 0
    // The car-list request in flight; getListData and reRefresh dispose it before starting
    // another, so an older response cannot overwrite a newer one.
    var mDisposable: Disposable? = null

    //    获得车源信息
    private fun getListData() {
        mDisposable?.dispose();
        // The old page index and old subscribe-tab visibility are read before the tab is toggled,
        // because calculateCurrentItem compares the old layout with the new one. mFragments is
        // rebuilt in the zip's order, so list i goes to page i.
        mDisposable = getCarDatas().subscribe(Consumer<ArrayList<List<Car>>> {
            swipeRefresh.finishRefresh()
            val oldItem = viewPagerChild.currentItem
            val visibility = subscribeTab.visibility
            subscribeTab.visibility = if (it.size == 3) View.VISIBLE else View.GONE
            mFragments.clear()
            mFragments.addAll(if (it.size == 3) listOf(detectionFragment, subscribeFragment, qualityFragment) else listOf(detectionFragment, qualityFragment))
            mFragments.forEachIndexed { i, fragment -> fragment.setNewData(it[i].toMutableList()) }
            viewPagerChild.adapter!!.notifyDataSetChanged()
            viewPagerChild.setCurrentItem(calculateCurrentItem(oldItem, visibility), false)
            // setCurrentItem does not fire onPageSelected when the index is unchanged, so the tab
            // styling is refreshed explicitly.
            setTab(viewPagerChild.currentItem)
        }, Consumer<Throwable> {
            swipeRefresh.finishRefresh()
            toast("网络请求失败请稍后重试")
        })
    }

    // Pages backing the pager adapter, rebuilt on each successful load; its order must match the
    // list order from getCarDatas.
    internal val mFragments: ArrayList<CurrentCarListFragment> by lazy { ArrayList<CurrentCarListFragment>() }
    var lastVerticalOffset: Int = 0

    // Maps the page shown under the old layout to the same page under the new one. Here visibility
    // is the old subscribe-tab state, and subscribeTab.visibility is the new one. Example: with
    // two pages, index 1 is quality; with subscribe added, quality is 2. Index 1 on subscribe
    // falls back to 0 when subscribe disappears. Unmatched cases return 0.
    internal fun calculateCurrentItem(oldItem: Int, visibility: Int): Int {
        if (oldItem == 0) {
            return 0
        } else if (oldItem == 1) {
            if (visibility == View.GONE && subscribeTab.visibility == View.GONE) {
                return 1
            } else if (visibility == View.GONE && subscribeTab.visibility == View.VISIBLE) {
                return 2
            } else if (visibility == View.VISIBLE && subscribeTab.visibility == View.VISIBLE) {
                return 1
            } else if (visibility == View.VISIBLE && subscribeTab.visibility == View.GONE) {
                return 0
            }
        } else if (oldItem == 2) {
            if (subscribeTab.visibility == View.VISIBLE) {
                return 2;
            } else if (subscribeTab.visibility == View.GONE) {
                return 1;
            }
        }
        return 0
    }

    //切换对应的页面
    private fun initFragment() {
        // Pages are read straight from mFragments, so the adapter must be notified after the list
        // changes.
        viewPagerChild.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment = mFragments[position]
            override fun getCount(): Int = mFragments.size
            // The subscribe page comes and goes with the login, so a page is found by its fragment
            // and every page is placed again on a change.
            override fun getItemId(position: Int): Long = mFragments[position].hashCode().toLong()
            override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE
        }
        viewPagerChild!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Keeps the tab row in step with swipes as well as with clicks.
            override fun onPageSelected(position: Int) {
                setTab(position)
            }
        })
    }

    // Marks the tab for a page index with orange text and the underline, and clears the others.
    // Index 1 means subscribe when its tab is visible and quality otherwise; index 2 exists only
    // with three pages.
    internal fun setTab(position: Int) {
        if (position == 0) {
            detectionCertified.setTextColor(ContextCompat.getColor(context!!, R.color.text_orange))
            subscribeTab.setTextColor(ContextCompat.getColor(context!!, R.color.text_black))
            qualityCarTab.setTextColor(ContextCompat.getColor(context!!, R.color.text_black))
            detectionCertified.setCompoundDrawables(null, null, null, drawableBottom)
            qualityCarTab.setCompoundDrawables(null, null, null, null)
            subscribeTab.setCompoundDrawables(null, null, null, null)
            adapterPosition = 1
        } else if (position == 1) {
            if (subscribeTab.visibility == View.VISIBLE) {
                subscribeTab.setTextColor(ContextCompat.getColor(context!!, R.color.text_orange))
                detectionCertified.setTextColor(ContextCompat.getColor(context!!, R.color.text_black))
                qualityCarTab.setTextColor(ContextCompat.getColor(context!!, R.color.text_black))
                subscribeTab.setCompoundDrawables(null, null, null, drawableBottom)
                detectionCertified.setCompoundDrawables(null, null, null, null)
                qualityCarTab.setCompoundDrawables(null, null, null, null)
            } else {
                qualityCarTab.setTextColor(ContextCompat.getColor(context!!, R.color.text_orange))
                detectionCertified.setTextColor(ContextCompat.getColor(context!!, R.color.text_black))
                subscribeTab.setTextColor(ContextCompat.getColor(context!!, R.color.text_black))
                qualityCarTab.setCompoundDrawables(null, null, null, drawableBottom)
                detectionCertified.setCompoundDrawables(null, null, null, null)
                subscribeTab.setCompoundDrawables(null, null, null, null)
            }
        } else if (position == 2) {
            qualityCarTab.setTextColor(ContextCompat.getColor(context!!, R.color.text_orange))
            detectionCertified.setTextColor(ContextCompat.getColor(context!!, R.color.text_black))
            subscribeTab.setTextColor(ContextCompat.getColor(context!!, R.color.text_black))
            qualityCarTab.setCompoundDrawables(null, null, null, drawableBottom)
            detectionCertified.setCompoundDrawables(null, null, null, null)
            subscribeTab.setCompoundDrawables(null, null, null, null)
        }
    }

    //点击
    private fun initTopClick() {
        // Shortcut buttons are throttled to one click per second and emit preset filters rather
        // than opening a screen.
        RxView.clicks(preferredCar).throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe {
                    sendBus(detectionBus2)
                }
        RxView.clicks(newCar).throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe {
                    // Preset for newer cars: age up to 1 and mileage up to 3, with no lower bound
                    // on either, sorted descending by the sort named here.
                    sendBus(CarStateBus().apply {
                        fromCarAge = null
                        toCarAge = 1
                        sortType = "智能排序"
                        orderMode = "DESC"
                        fromMileage = null
                        toMileage = 3
                    })
                }
        RxView.clicks(practiceCar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe {
                    // Upper price bound of 5, on the same scale as the price grid's division by
                    // 10000.
                    sendBus(CarStateBus().apply {
                        fromRetailPrice = null
                        toRetailPrice = 5

                        sortType = "智能排序"
                        orderMode = "DESC"

                    })
                }
    }

    // Writes the current city into the given bus, changing the caller's object, then emits it on
    // the home tag followed by 1 on the jump tag.
    private fun sendBus(bus: CarStateBus) {
        bus.cityId = cityId
        bus.cityName = cityName
        bus.provinceId = provinceId
        Apollo.emit("home", bus)
        Apollo.emit("jump", 1)
    }

    override fun initData() {
        super.initData()
        // Loads the three quick filter lists. Errors are only printed, so the grids stay as they
        // were.
        ApiFactory.clientWebApi.selectBasicSearchInfoList()
                .compose(Composers.handleError())
                .compose(bindToLifecycle())
                .subscribe({
                    it ->
                    val brand: FastBrand = FastBrand(fastBrandName = "更多")
                    // Appends the sentinel brand at the end unless an equal entry is already
                    // present, so a repeated load does not add it twice.
                    if (it!!.fastBrand != null && !it.fastBrand!!.contains(brand))//更多
                    //增加条目
                        it.fastBrand?.add(brand)//添加条目
                    priceAdapter.setNewData(it.priceSearch)
                    carTypeAdapter.setNewData(it.carTypeSearch)
                    brandAdapter.setNewData(it.fastBrand)
                }, { it.printStackTrace() })
        // The car lists and banner load alongside the filter lists, not after them.
        getListData()
        getBanner()
    }


    //获取车辆列表
    private fun getCurrData(bus: CarStateBus, counts: Int): Observable<List<Car>> {
        // Always requests the first page, with counts as the page size. A marketId of "1" is sent
        // as no market filter, prices are sent as Double, and the sort name is turned into a
        // column by the bus itself.
        return ApiFactory.clientWebApi
                .searchCarInfo(1,
                        counts,
                        bus.carIsDetect,
                        if (bus.marketId == "1") null else bus.marketId,
                        bus.cityId,
                        bus.provinceId,
                        bus.brandId,
                        bus.seriesId,
                        bus.modelId,
                        bus.carOutColor,
                        bus.carTypeId,
                        bus.fromRetailPrice?.toDouble(),
                        bus.toRetailPrice?.toDouble(),
                        bus.fromCarAge,
                        bus.toCarAge,
                        0,
                        bus.fromMileage,
                        bus.toMileage,
                        bus.getClientOrderColumn(bus.sortType),
                        bus.orderMode,
                        bus.environ,
                        bus.keyWord,
                        bus.carAuthState)
                .compose(Composers.handleError())
                .compose(bindToLifecycle())
    }

    //得到订阅模板
    private fun getSubscribeData(): Observable<List<Car>> {
        // Searches by the saved subscription template, ten cars per page; only requested while
        // logged in.
        return ApiFactory.clientWebApi
                .getCarListBySelectTemplate(pageSize = 10)
                .compose(Composers.handleError())
                .compose(bindToLifecycle())
    }

    //轮播图
    private fun initBanner() {
        // Banner with centred circle indicators that auto-advances every 1500 ms, with images
        // loaded by RotationImageLoader.
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        banner.setImageLoader(RotationImageLoader())
        banner.setBannerAnimation(Transformer.Default)
        banner.isAutoPlay(true)
        banner.setDelayTime(1500)
        banner.setIndicatorGravity(BannerConfig.CENTER)
        banner.startAutoPlay()
    }

    // Last banner list received, kept alongside what the banner shows.
    private var mRotationList: List<Rotation> = emptyList()

    //获得轮播图列表数据
    private fun getBanner() {
        ApiFactory.clientWebApi.selectClientRotationList()
                .compose(Composers.handleError())
                .compose(bindToLifecycle())
                .subscribe({
                    it ->
                    mRotationList = it
                    // Autoplay is started again after each update.
                    banner.update(it)
                    banner.startAutoPlay()
                }, { it.printStackTrace() })
    }

    // Receives the brand picker's result and forwards it with the current city stamped in by
    // sendBus.
    @Receive("homeBrand")
    fun getBrand(bus: CarStateBus) {
        sendBus(bus)
    }

    // Matches the located city name against the cooperation city list. It emits the first match on
    // mainCity, which selectedCity receives, but only while the shown city is still the default,
    // so a city the user picked is not replaced. An empty result or no match does nothing.
    @Receive("mainLocation")
    fun getLocationCity(city: String) {
        ApiFactory.clientWebApi.selectCooperationCityList()
                .compose(Composers.composeWithoutResponse())
                .compose(bindToLifecycle())
                .subscribe({
                    if (it.result.isNullOrEmpty()) return@subscribe
                    it!!.result!!.forEach {
                        if (it.cityInfo.isNullOrEmpty()) return@forEach
                        it.cityInfo!!.forEach {
                            if (it.cityName == city && currentCity == defaultCity) {
                                Apollo.emit("mainCity", it)
                                // Stops at the first match, so duplicate names cannot emit twice.
                                return@subscribe
                            }
                        }
                    }
                }, { it.printStackTrace() })
    }


    // Restarts the reload for a new city. When no state is available, or the layout is in any
    // state other than Refreshing or None, onRefresh is called directly. A running refresh is
    // closed at once and a new one started 100 ms later.
    private fun reRefresh() {
        mDisposable?.dispose();
        when (swipeRefresh.state) {
            null -> {
                onRefresh(swipeRefresh)
            }
            else -> {
                when (swipeRefresh.state) {
                    RefreshState.Refreshing -> {
                        swipeRefresh.finishRefresh(0)
                        swipeRefresh.postDelayed({
                            swipeRefresh.autoRefresh()
                        }, 100)
                    }
                    RefreshState.None -> {
                        swipeRefresh.autoRefresh()
                    }
                    else -> {
                        onRefresh(swipeRefresh)
                    }
                }
            }
        }
    }

    // City shown in the header, compared with defaultCity in getLocationCity and with
    // lastRequestCity in onVisible.
    private var currentCity: String? = "全国"//当前城市名

    @Receive("mainCity")
    fun selectedCity(city: City) {
        setCityInfoAndRefresh(city)
    }

    @Receive("cityChanged")
    fun selectedCity2(city: City) {
        setCityInfoAndRefresh(city)
    }

    // Copies the city into the fields read by sendBus and into the two list buses read by
    // getCurrData. The header drops a trailing 市, so 广州市 shows as 广州.
    fun setCityInfoAndRefresh(it: City) {
        currentCity = it.cityName
        cityId = it.cityId
        provinceId = it.provinceId
        cityName = it.cityName
        detectionBus.cityId = it.cityId
        detectionBus.provinceId = it.provinceId
        detectionBus.cityName = it.cityName
        qualityCarBus.cityId = it.cityId
        qualityCarBus.provinceId = it.provinceId
        qualityCarBus.cityName = it.cityName
        var filter = it.cityName
        if (filter != null && filter.endsWith("市")) {
            filter = filter.substring(0, filter.length - 1)
        }
        tvArea.text = filter
        // While hidden, only the city is stored and onVisible performs the reload later.
        if (!userVisibleHint) {
            isNeedRefresh = true
            return
        }
        //底部fragment全部刷新
        lastRequestCity = it.cityName
        reRefresh()
    }

    // Same starting value as currentCity; equality means no city has been chosen yet.
    private var defaultCity: String? = "全国"//默认城市名

    override fun onVisible() {
        super.onVisible()
        // The deferred reload is skipped when the last requested city already equals the current
        // one, and records the city it loads. The flag is cleared either way.
        if (isNeedRefresh && lastRequestCity != currentCity) {
            lastRequestCity = currentCity
            reRefresh()
        }
        isNeedRefresh = false
    }


    // Created on first access, which happens when initView attaches them to the grids.
    private val brandAdapter: FastBrandAdapter by lazy { FastBrandAdapter() }
    private val priceAdapter: FastPriceAdapter by lazy { FastPriceAdapter() }
    private val carTypeAdapter: FastCarTypeAdapter by lazy { FastCarTypeAdapter() }

}
