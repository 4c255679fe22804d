/*
 * Lets the user pick a car brand, then a series and, in some flows, a model from three stacked
 * lists, and reports brand and series picks through an Apollo event keyed by busTag before
 * finishing. initData loads the hot brands and the full brand list together, merges them into one
 * grid with title rows, and preselects the brand passed in. A brand tap, or a preset brandId,
 * loads that brand's series into the inner drawer; getModelData fills the outer drawer with
 * models. The indices mPosition, mPosition2 and mPosition3 point into the brand, series and model
 * adapters and are shared by the click handlers, the loaders and the headers built from the
 * selected rows. Each list keeps a pinned group header in step with scrolling, and a letter side
 * bar also drives the brand grid.
 */
package com.x.client.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gg.baselibrary.BaseActivity
import com.gg.image.config.GlideApp
import com.gg.utils.Utils
import com.gg.utils.isNullOrZero
import com.gg.widget.LetterSideBar
import com.gg.widget.LoadUtils
import com.gg.widget.navigationbar.DefaultNavigationBar
import com.lorsalix.apollo.core.Apollo
import com.socks.library.KLog
import com.x.client.R
import com.x.client.adapter.BrandAdapter
import com.x.client.adapter.ModelAdapter
import com.x.client.adapter.SeriesAdapter
import com.x.client.bean.Brand
import com.x.client.bean.BrandItem
import com.x.client.bean.CarStateBus
import com.x.client.bean.Model
import com.x.client.bean.Series
import com.x.client.net.ApiFactory
import com.x.client.net.Composers
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

/**
 * Disposables returned by subscribe are not kept; the requests are composed with bindToLifecycle
 * instead.
 */
@SuppressLint("CheckResult")
@Route(path = "/client/brand")
class BrandActivity : BaseActivity(), LetterSideBar.OnTouchLetterListener {

    /**
     * Values accepted in mType: they decide whether the extra "#" rows are offered and which taps
     * emit an event and finish. GROUP_HOT is the group of the hot-brand rows, which the side bar
     * shows as "热".
     */
    companion object {
        const val TYPE_HOME_FRAGMENT = "Type_Home_Fragment"
        const val TYPE_BUY_CAR = "Type_Buy_Car"
        const val TYPE_SUBSCRIBE = "Type_Subscribe"
        const val TYPE_SALE_CAR = "Type_Sale_Car"
        const val GROUP_HOT = "热门品牌"
    }

    /**
     * Adapter index of the selected brand row in the merged list, so it already counts the hot
     * rows in front; the click handler clears the row it points to, so it must stay a valid index
     * of the current data.
     */
    var mPosition: Int = 0
    /**
     * Same as mPosition for the series list; reset on every series load.
     */
    var mPosition2: Int = 0
    /**
     * Same as mPosition for the model list; reset on every model load.
     */
    var mPosition3: Int = 0
    /**
     * Tag passed to Apollo.emit; a null tag is sent as an empty string.
     */
    @Autowired(name = "busTag")
    @JvmField
    var busTag: String? = null
    /**
     * Holds the picked series name, or the picked model's sale name after a model tap; it is sent
     * in CarStateBus.
     */
    @Autowired(name = "seriesName")
    @JvmField
    var seriesName: String? = null
    /**
     * Name of the selected brand, set after loading and on each brand tap.
     */
    var brandName: String? = null
    private val mSeriesAdapter: SeriesAdapter = SeriesAdapter()
    /**
     * Backing list of mBrandAdapter; getBrandData refills it in place, and onTouchLetterChange
     * scans it for title rows.
     */
    val data = ArrayList<BrandItem>()
    /**
     * Number of rows from the hot-brand request, its title row included; the grid scroller treats
     * positions up to this value as part of the hot grid.
     */
    private var mHotSize = 0

    private val mBrandAdapter: BrandAdapter = BrandAdapter(data)

    /**
     * Number of hot brands on the last hot grid row, or 4 when that row is full; getHotBrand sets
     * it. Example: 10 hot brands give 10 % 4 = 2, so delta is 2; 8 give 0, so delta is 4.
     */
    private var delta: Int = 0

    /**
     * With the span lookup in initBrand, this four-column grid puts hot brands four to a row and
     * gives every other row the full width.
     */
    private val manager: GridLayoutManager by lazy {
        GridLayoutManager(this, 4)
    }
    /**
     * Shared by the series list and the inner drawer's listener, which scrolls the list back to
     * the top when the drawer closes.
     */
    private val managerSeries: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    private val managerModel: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    private val mModelAdapter: ModelAdapter = ModelAdapter()

    @JvmField
    @Autowired(name = "type")
    var mType: String? = ""

    @JvmField
    @Autowired(name = "brandId")
    var mBrandId: Int? = 0

    /**
     * Series to preselect; null or 0 selects the "#" series row when isNeedAllType() is true.
     */
    @JvmField
    @Autowired(name = "seriesId")
    var mSeriesId: Int? = 0

    /**
     * Model to preselect; null or 0 selects the extra model row when isModelAllType() is true.
     */
    @JvmField
    @Autowired(name = "modelId")
    var mModelId: Int? = 0

    override fun getLayoutRes(): Int =
        R.layout.fragment_brand

    /**
     * Reads type and brandId from the intent again with defaults, so mType is never null
     * afterwards and a missing brandId becomes 0.
     */
    override fun initArguments() {
        mType = intent.getStringExtra("type") ?: ""
        mBrandId = intent.getIntExtra("brandId", 0)
    }

    override fun initTitle() {
        DefaultNavigationBar.Builder(this)
                .setLeftIcon(R.drawable.ic_back_black).setLeftClickListener {
                    this.finish()
                }
                .setMiddleText("品牌")
                .create()
    }


    /**
     * The outer drawer is paired with the model list and the inner one with the series list, so
     * closing a drawer resets the list it holds.
     */
    override fun initView() {
        //禁止互点
        findViewById<View>(R.id.modelHeader).setOnClickListener { }

        findViewById<View>(R.id.seriesHeader).setOnClickListener { }

        setDrawerLayout(findViewById(R.id.drawerLayout), managerModel)
        setDrawerLayout(findViewById(R.id.innerDrawerLayout), managerSeries)

        initBrand()
        initSeries()
        initModel()
    }

    /**
     * Keeps a drawer shut against swipes until code opens it. It starts locked closed and is
     * unlocked once open, so the user can swipe it shut. On close, the paired list scrolls back to
     * its first row and the lock returns. The transparent scrim leaves the lists behind unshaded.
     */
    private fun setDrawerLayout(drawerLayout: DrawerLayout, manager: LinearLayoutManager) {
        drawerLayout.setScrimColor(Color.TRANSPARENT)
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }

            override fun onDrawerClosed(drawerView: View) {
                manager.scrollToPositionWithOffset(0, 0)
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        })
    }


    private fun initModel() {
        findViewById<RecyclerView>(R.id.rvModel).layoutManager = managerModel
        // The !! throws at setup if the divider drawable cannot be loaded.
        findViewById<RecyclerView>(R.id.rvModel).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            ContextCompat.getDrawable(this@BrandActivity, R.drawable.divider_ll_grey_h)!!.let {
                setDrawable(it)
            }
        })
        findViewById<RecyclerView>(R.id.rvModel).adapter = mModelAdapter
        // A model tap clears and redraws the previous selection, marks the new one, stores its id
        // and sale name, and closes the screen; unlike brand and series taps, it emits no event.
        mModelAdapter.setOnItemClickListener { _, _, i ->
            if (mModelAdapter.data[i].itemType != null && mModelAdapter.data[i].itemType == Model.TITLE) {
                //title 不能点击
                return@setOnItemClickListener
            }
            mModelAdapter.data[mPosition3].choose = false
            mModelAdapter.notifyItemChanged(mPosition3)
            mModelAdapter.data[i].choose = true
            mModelAdapter.notifyItemChanged(i)
            mPosition3 = i
            mModelId = mModelAdapter.data[i].modelId ?: 0
            if (mModelId == null || mModelId != 0)
                seriesName = mModelAdapter.data[i].modelSaleName ?: ""

            finish()
        }
        // Pins llModelTitle over the model list and refreshes it from the first visible row.
        findViewById<RecyclerView>(R.id.rvModel).setRecyclerViewScroller(mModelAdapter, Model.TITLE, manager = managerModel, headerView = findViewById<LinearLayout>(R.id.llModelTitle)) { mCurrentPosition ->
            updateModelHeader(mModelAdapter.data, mCurrentPosition)
        }

    }

    private fun initBrand() {

        // A hot brand takes one of the four spans, so four fit in a row; title rows and ordinary
        // brands take all four.
        mBrandAdapter.setSpanSizeLookup { gridLayoutManager, position ->
            if (mBrandAdapter.data[position].itemType == BrandItem.HOT) {
                1
            } else {
                4
            }
        }
        // onTouchLetterChange matches these letters against the title field of title rows, so only
        // letters that have such a row cause a scroll.
        findViewById<LetterSideBar>(R.id.letterSideBar).
                setLetterArray(arrayOf("热", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
                        "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
                )
        findViewById<LetterSideBar>(R.id.letterSideBar).setOnTouchLetterListener(this)
        findViewById<LinearLayout>(R.id.header).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mBrandAdapter
        // The brand grid uses the grid-aware scroller with isBrandAdapter set, which also moves
        // the side bar's highlighted letter as groups scroll past.
        findViewById<RecyclerView>(R.id.recyclerView).setBrandRecyclerViewScroller(mBrandAdapter, BrandItem.TITLE, true, manager = manager, headerView = findViewById<LinearLayout>(R.id.header)) { mCurrentPosition ->
            updateHeader(data, mCurrentPosition)
        }
        // Title rows ignore taps. Other taps move the selection as in the other lists, and what
        // follows depends on mType.
        mBrandAdapter.setOnItemClickListener { _, _, i ->
            if (mBrandAdapter.data[i].itemType == BrandItem.TITLE) return@setOnItemClickListener
            mBrandAdapter.data[mPosition].choose = false
            mBrandAdapter.notifyItemChanged(mPosition)
            mBrandAdapter.data[i].choose = true
            mBrandAdapter.notifyItemChanged(i)
            mPosition = i
            mBrandId = mBrandAdapter.data[i].brand?.brandId ?: 0
            brandName = mBrandAdapter.data[i].brand?.brandName ?: ""
            // Any other mType only moves the selection.
            when (mType) {
                // In the buy and home flows, a row whose brandId is null or 0 ends the pick at
                // brand level; any other row opens the series drawer.
                TYPE_BUY_CAR, TYPE_HOME_FRAGMENT -> {
                    if (mBrandId.isNullOrZero()) {//不限品牌
                        Apollo.emit(
                                busTag ?: "",
                                CarStateBus(brandId = mBrandId, brandName = brandName))
                        finish()
                        return@setOnItemClickListener
                    }
                    getSeriesData()
                }
                // These flows never end at brand level and always go on to the series list.
                TYPE_SUBSCRIBE, TYPE_SALE_CAR -> {
                    getSeriesData()
                }
            }
        }
    }

    /**
     * The series header starts hidden; updateSeriesHeader shows it once data arrives.
     */
    private fun initSeries() {
        findViewById<LinearLayout>(R.id.llSeries).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvSeries).layoutManager = managerSeries
        findViewById<RecyclerView>(R.id.rvSeries).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            ContextCompat.getDrawable(this@BrandActivity, R.drawable.divider_ll_grey_h)!!.let {
                setDrawable(it)
            }
        })
        findViewById<RecyclerView>(R.id.rvSeries).adapter = mSeriesAdapter
        // A series tap records the series id and name. In each of the four known flows it then
        // emits brand and series together and closes; any other type only moves the selection.
        mSeriesAdapter.setOnItemClickListener { _, _, i ->
            if (mSeriesAdapter.data[i].itemType != null && mSeriesAdapter.data[i].itemType == Series.TITLE) {
                //title 不能点击
                return@setOnItemClickListener
            }

            mSeriesAdapter.data[mPosition2].choose = false
            mSeriesAdapter.notifyItemChanged(mPosition2)
            mSeriesAdapter.data[i].choose = true
            mPosition2 = i
            mSeriesAdapter.notifyItemChanged(i)
            mSeriesId = mSeriesAdapter.data[i].seriesId ?: 0
            seriesName = mSeriesAdapter.data[i].seriesName ?: ""
            when (mType) {
                TYPE_BUY_CAR, TYPE_HOME_FRAGMENT, TYPE_SALE_CAR, TYPE_SUBSCRIBE -> {
                    Apollo.emit(busTag
                            ?: "", CarStateBus(brandId = mBrandId, seriesId = mSeriesId, seriesName = seriesName, brandName = brandName))
                    finish()
                }
            }

        }
        // With dpDelta 50, every header y that the scroller sets includes a 50 dp downward offset.
        findViewById<RecyclerView>(R.id.rvSeries).setRecyclerViewScroller(mSeriesAdapter, Series.TITLE, manager = managerSeries, dpDelta = 50, headerView = findViewById<LinearLayout>(R.id.llSeries)) { mCurrentPosition ->
            updateSeriesHeader(mSeriesAdapter.data, mCurrentPosition)
        }

    }

    /**
     * Shows the pinned brand header for the row at mCurrentPosition. It is hidden when the index
     * lies outside data; it shows the group text when the row has no logo resource, and otherwise
     * the logo with no text. Example: the hot title row has no brand, so it shows GROUP_HOT, while
     * the "#" title row carries a logo resource and shows the icon.
     */
    fun updateHeader(data: ArrayList<BrandItem>, mCurrentPosition: Int) {
        if (data.size == 0 || mCurrentPosition < 0 || data.size <= mCurrentPosition) {
            findViewById<LinearLayout>(R.id.header).visibility = View.GONE
            return
        }

        if (data[mCurrentPosition].brand?.brandLogoResId.isNullOrZero()) {
            findViewById<LinearLayout>(R.id.header).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivLogoBrand).visibility = View.GONE
            findViewById<TextView>(R.id.tvBrandTitle).text = data[mCurrentPosition].group
        } else {
            findViewById<LinearLayout>(R.id.header).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivLogoBrand).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivLogoBrand).setImageResource(data[mCurrentPosition].brand?.brandLogoResId
                    ?: 0)
            findViewById<TextView>(R.id.tvBrandTitle).text = null
        }

    }

    /**
     * Uses the same rule for the series header, with the manufacturer name as its text; the extra
     * series title row carries a logo resource, so it shows the icon.
     */
    fun updateSeriesHeader(data: List<Series>, mCurrentPosition: Int) {
        if (data.size == 0 || mCurrentPosition < 0 || data.size <= mCurrentPosition) {
            findViewById<LinearLayout>(R.id.llSeries).visibility = View.GONE
            return
        }

        if (data[mCurrentPosition].seriesLogoRes.isNullOrZero()) {
            findViewById<LinearLayout>(R.id.llSeries).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivLogoSeries).visibility = View.GONE
            findViewById<TextView>(R.id.tvSeriesTitle).text = data[mCurrentPosition].manufacturerName
        } else {
            findViewById<LinearLayout>(R.id.llSeries).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivLogoSeries).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivLogoSeries).setImageResource(data[mCurrentPosition].seriesLogoRes)
            findViewById<TextView>(R.id.tvSeriesTitle).text = ""
        }

    }

    /**
     * Uses the same rule for the model header, showing the year string when the row has no logo
     * resource.
     */
    private fun updateModelHeader(data: List<Model>, mCurrentPosition: Int) {
        if (data.size == 0 || mCurrentPosition < 0 || data.size <= mCurrentPosition) {
            findViewById<LinearLayout>(R.id.llModelTitle).visibility = View.GONE
            return
        }

        if (data[mCurrentPosition].modelLogoRes.isNullOrZero()) {
            findViewById<ImageView>(R.id.ivLogoModel).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llModelTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvModelTitle).text = data[mCurrentPosition].yearString
        } else {
            findViewById<ImageView>(R.id.ivLogoModel).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivLogoModel).setImageResource(data[mCurrentPosition].modelLogoRes)
            findViewById<LinearLayout>(R.id.llModelTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvModelTitle).text = ""
        }
    }

    /**
     * Keeps headerView pinned to the current group while the list scrolls.
     *
     * @param titleType item type of the group title rows
     * @param method    called with the new first visible position
     */
    private fun RecyclerView.setRecyclerViewScroller(adapter: BaseQuickAdapter<*, *>, titleType: Int, isBrandAdapter: Boolean = false, manager: LinearLayoutManager, dpDelta: Int = 0, headerView: View, method: (Int) -> Unit) {
        // currentPosition is the first visible position as of the last change. height is the
        // header height; it is captured only in onScrollStateChanged, so it stays 0 until the
        // first scroll state change.
        var currentPosition = 0
        var height = 0
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // When the row after the current one is a title, the header is pushed up by as far
                // as that title has entered the header area. Example: with a 40 px header and the
                // next title's top at 25 px, y becomes 25 - 40 = -15 plus the offset; once the
                // title's top is below 40 px, the header goes back to the offset.
                if (adapter.getItemViewType(currentPosition + 1) == titleType) {
                    val view = manager.findViewByPosition(currentPosition + 1)

                    view?.apply {
                        if (top <= height) {
                            headerView.y = (top - height).toFloat() + (Utils.dip2px(this@BrandActivity, dpDelta))

                        } else {
                            headerView.y = 0f + (Utils.dip2px(this@BrandActivity, dpDelta))

                        }
                    }
                }


                // The rest runs only when the first visible position changes. It uses the new
                // position, while the push-up step above used the previous one.
                if (currentPosition != manager.findFirstVisibleItemPosition()) {
                    currentPosition = manager.findFirstVisibleItemPosition()

                    // Hot rows carry group GROUP_HOT, but the side bar letter is "热", hence the
                    // mapping.
                    if (isBrandAdapter) {
                        val item = (adapter as BrandAdapter).data[currentPosition].group
                        val letter = if (item == GROUP_HOT) "热" else item
                        findViewById<LetterSideBar>(R.id.letterSideBar).setLetter(letter)
                    }

                    // Scrolling down into a row whose next row is not a title snaps the header
                    // back to rest. Scrolling up onto a row followed by a title parks the header
                    // one height above, and the push-up step then slides it back down.
                    if (dy >= 0 && adapter.getItemViewType(currentPosition + 1) != titleType) {
                        headerView.y = 0f + (Utils.dip2px(this@BrandActivity, dpDelta))

                    } else if (dy < 0 && adapter.getItemViewType(currentPosition + 1) == titleType) {
                        headerView.y = -height.toFloat() + (Utils.dip2px(this@BrandActivity, dpDelta))
                    }
                    method(currentPosition)
                }

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                height = headerView.height
            }

        })
    }

    /**
     * Grid version of setRecyclerViewScroller. Several hot positions share a row, so the title
     * that ends the hot group is looked for delta positions ahead rather than one. Example: a hot
     * title at 0 and ten hot brands at 1 to 10 form rows 1–4, 5–8 and 9–10, so delta is 2; with
     * position 9 first visible, 9 + 2 = 11 is the first title after the hot group.
     */
    private fun RecyclerView.setBrandRecyclerViewScroller(adapter: BaseQuickAdapter<*, *>, titleType: Int, isBrandAdapter: Boolean = false, manager: GridLayoutManager, dpDelta: Int = 0, headerView: View, method: (Int) -> Unit) {
        var currentPosition = 0
        var height = 0
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Unlike the list version, the position update runs before the push-up step, so
                // the push-up uses the new first visible position.
                if (currentPosition != manager.findFirstVisibleItemPosition()) {
                    KLog.d("devuser", "mCurrentPosition = $currentPosition ,dy = $dy")

                    currentPosition = manager.findFirstVisibleItemPosition()

                    if (isBrandAdapter) {
                        val item = (adapter as BrandAdapter).data[currentPosition].group
                        val letter = if (item == GROUP_HOT) "热" else item
                        this@BrandActivity.findViewById<LetterSideBar>(R.id.letterSideBar).setLetter(letter)
                    }

                    if (dy >= 0 && adapter.getItemViewType(currentPosition + 1) != titleType) {
                        headerView.y = 0f + (Utils.dip2px(this@BrandActivity, dpDelta))
                    } else if (dy < 0 && adapter.getItemViewType(currentPosition + 1) == titleType) {
                        headerView.y = -height.toFloat() + (Utils.dip2px(this@BrandActivity, dpDelta))
                    }
                    method(currentPosition)
                }

                // Positions up to mHotSize look delta ahead as part of the hot grid; later
                // positions are full-width rows and look one ahead.
                if (adapter.getItemViewType(if (currentPosition <= mHotSize) currentPosition + delta else currentPosition + 1) == titleType) {
                    val view = manager.findViewByPosition(if (currentPosition <= mHotSize) currentPosition + delta else currentPosition + 1)

                    view?.apply {
                        if (top <= height) {
                            headerView.y = (top - height).toFloat() + (Utils.dip2px(this@BrandActivity, dpDelta))

                        } else {
                            headerView.y = 0f + (Utils.dip2px(this@BrandActivity, dpDelta))
                        }
                    }
                }
            }

            // The height is refreshed on each scroll state change, so a header resized later is
            // picked up at the next scroll.
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                height = headerView.height
            }

        })
    }

    /**
     * Loads the brands with a jump to the preselected brand, which also loads its series when
     * brandId is set.
     */
    override fun initData() {
        getBrandData(true)
    }

    /**
     * Builds the hot group: one title row, then one HOT row per returned brand, all in GROUP_HOT,
     * with a null logo replaced by an empty string. As a side effect it sets delta from the number
     * of hot brands.
     */
    private fun getHotBrand(): Observable<ArrayList<BrandItem>> {
        return ApiFactory.clientWebApi
                .selectTopBrandList()
                .compose(Composers.handleError())
                .compose(bindToLifecycle())
                .map {
                    val arrayList = ArrayList<BrandItem>()
                    arrayList.add(BrandItem(BrandItem.TITLE, "热", null, GROUP_HOT))
                    it.forEach { fastBrand ->
                        arrayList.add(BrandItem(BrandItem.HOT, "热", Brand(fastBrand.fastBrandName, fastBrand.fastBrandId, brandLogo = fastBrand.fastBrandLogo ?: ""), group = GROUP_HOT))
                    }
                    delta = if ((arrayList.size - 1) % 4 != 0) {
                        (arrayList.size - 1) % 4
                    } else {
                        4
                    }
                    arrayList
                }
    }

    /**
     * Delivers its rows on the main thread. A group with a null brand list still yields its title
     * row.
     */
    private fun getBrand(): Observable<ArrayList<BrandItem>> {
        return ApiFactory.clientWebApi
                .brand()
                .compose(Composers.handleError())
                .compose(bindToLifecycle())
                .map {
                    // Rows go to a new list, one title per initial followed by its brands. The
                    // data field takes the combined list only once both requests have answered.
                    val rows = ArrayList<BrandItem>()
                    it.forEach { brandInfo ->
                        rows.add(BrandItem(BrandItem.TITLE, brandInfo.initial, null, group = brandInfo.initial))
                        brandInfo.brandInfo?.forEach { brand ->
                            rows.add(BrandItem(BrandItem.ITEM, brand.brandInitial, brand, group = brandInfo.initial))
                        }
                    }
                    rows
                }.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * zip emits only after both requests succeed and fails if either fails. The combiner adds the
     * "#" rows when isNeedAllType() is true, marks the preselected brand, records mHotSize and
     * puts the hot rows in front. On success the merged list replaces data; with isNeedJump, the
     * grid is then centred on the selection and a preset brand's series are loaded. On failure, an
     * empty view offers a retry.
     */
    fun getBrandData(isNeedJump: Boolean = false) {
        LoadUtils.show(this)
        Observable.zip(getHotBrand(), getBrand(), BiFunction<ArrayList<BrandItem>, ArrayList<BrandItem>, ArrayList<BrandItem>> { hotBrand, brand ->
            if (isNeedAllType()) {
                brand.add(0, BrandItem(BrandItem.TITLE, "#", Brand(brandName = "不限品牌", brandLogoResId = R.drawable.ic_brand_all_new), group = "#"))
                brand.add(1, BrandItem(BrandItem.ITEM, "不限品牌", Brand(brandName = "不限品牌", brandLogoResId = R.drawable.ic_brand_all_new), group = "#"))
            }
            // Indices found here are within the brand list, so hotBrand.size is added to match
            // positions after the hot rows are prepended. Example: 11 hot rows and the "#" item at
            // index 1 give mPosition 12. When no row matches, mPosition keeps its previous value.
            if (mBrandId.isNullOrZero() && isNeedAllType()) {
                brand[1].choose = true
                mPosition = hotBrand.size + 1
            } else {
                brand.forEachIndexed { index, brandItem ->
                    if (brandItem.brand?.brandId == mBrandId) {
                        brandItem.choose = true
                        mPosition = hotBrand.size + index
                    }
                }
            }
            mHotSize = hotBrand.size
            brand.addAll(0, hotBrand)
            brand
        }).subscribe({
            // Position 0 is the hot title row, so the header starts on the hot group.
            updateHeader(it, 0)
            LoadUtils.hidden()
            // Reads the row at mPosition in the merged list; brandName is null when that row has
            // no brand.
            brandName = it[mPosition].brand?.brandName
            data.clear()
            data.addAll(it)
            mBrandAdapter.setNewData(data)
            if (isNeedJump) {
                // The scroll is posted so the RecyclerView has a height by then; the selected row
                // lands half a view height from the top.
                findViewById<RecyclerView>(R.id.recyclerView).post {
                    manager.scrollToPositionWithOffset(mPosition, findViewById<RecyclerView>(R.id.recyclerView).height / 2)
                }
                if (!mBrandId.isNullOrZero()) getSeriesData(true)
            }
        }, {
            // The retry passes false, so a reload neither jumps nor opens the series drawer.
            mBrandAdapter.emptyView = layoutInflater.inflate(R.layout.empty_view, findViewById<RecyclerView>(R.id.recyclerView), false).apply {
                findViewById<TextView>(com.gg.image.R.id.text).text = "网络请求失败,点击重试"
                this.setOnClickListener {
                    getBrandData(false)
                }
            }
            LoadUtils.hidden()
        })
    }

    /**
     * Uses the same test as isNeedAllType and decides whether the extra model rows are added.
     */
    fun isModelAllType(): Boolean = (mType == TYPE_BUY_CAR || mType == TYPE_HOME_FRAGMENT)

    /**
     * Loads the models of mSeriesId grouped by year into a flat list of year titles and models,
     * stamping each model with its group's year. It then adds the extra rows when allowed, marks
     * the preselected model, fills the header from the selected series and opens the outer drawer;
     * with isNeedJump, it first runs a posted centring scroll.
     */
    fun getModelData(isNeedJump: Boolean = false) {
        LoadUtils.show(this)

        ApiFactory.clientWebApi.getNewModelList(mSeriesId ?: 0)
                .compose(Composers.handleError())
                .compose(bindToLifecycle())
                .map {
                    val list = arrayListOf<Model>()
                    it.forEach { yearGroup ->
                        list.add(Model(year = yearGroup.year, itemType = Model.TITLE))
                        yearGroup.list?.forEach { model ->
                            model.year = yearGroup.year
                            list.add(model)
                        }
                    }
                    list
                }.subscribe({
                    if (isModelAllType()) {
                        // Both inserts go to index 0, so the title added second ends up first and
                        // the item sits at 1; the selection below relies on that order.
                        it.add(0, Model(modelSaleName = "不限车型", modelLogoRes = R.drawable.ic_brand_all_new))
                        it.add(0, Model(modelSaleName = "不限车型", itemType = Model.TITLE, modelLogoRes = R.drawable.ic_brand_all_new))
                    }

                    // Reset to 0 before the search. With no match it stays at 0, a title row, and
                    // the next tap clears that row's choose flag.
                    mPosition3 = 0
                    if (mModelId.isNullOrZero() && isModelAllType()) {
                        it[1].choose = true
                        mPosition3 = 1
                    } else {
                        it.forEachIndexed { index, model ->
                            if (model.modelId == mModelId) {
                                model.choose = true
                                mPosition3 = index
                            }
                        }
                    }
                    // The header shows the selected series, so mPosition2 must index the current
                    // series data.
                    findViewById<View>(R.id.modelHeader).findViewById<TextView>(R.id.name).text = mSeriesAdapter.data[mPosition2].seriesName
                    GlideApp.with(this).load(mSeriesAdapter.data[mPosition2].seriesLogo).centerInside().into(findViewById<View>(R.id.modelHeader).findViewById(R.id.logo))
                    updateModelHeader(it, 0)
                    mModelAdapter.setNewData(it)
                    LoadUtils.hidden()
                    if (isNeedJump) {
                        findViewById<RecyclerView>(R.id.rvModel).post {
                            managerModel.scrollToPositionWithOffset(mPosition3, findViewById<RecyclerView>(R.id.rvModel).height / 2)
                            findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(findViewById<LinearLayout>(R.id.llModel))
                        }
                    } else {
                        findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(findViewById<LinearLayout>(R.id.llModel))
                    }
                }, {
                    LoadUtils.hidden()
                })
    }


    /**
     * Loads the series of mBrandId grouped by manufacturer, stamping each series with its
     * manufacturer name for the pinned header, then opens the inner drawer. With isNeedJump and a
     * preset seriesId, it centres the selection after layout before opening the drawer; it goes on
     * to models only when isJumpType() is true.
     */
    fun getSeriesData(isNeedJump: Boolean = false) {
        LoadUtils.show(this)

        ApiFactory.clientWebApi.getNewSeriesList(mBrandId ?: 0)
                .compose(Composers.handleError())
                .compose(bindToLifecycle())
                .map {
                    val list = arrayListOf<Series>()
                    it.forEach { manufacturer ->
                        list.add(Series(manufacturerName = manufacturer.manufacturerName, itemType = Series.TITLE))
                        manufacturer.list?.forEach { series ->
                            series.manufacturerName = manufacturer.manufacturerName
                            list.add(series)
                        }
                    }
                    list
                }.subscribe({
                    if (isNeedAllType()) {
                        // Inserted in reverse order, as in getModelData, so the title ends up at 0
                        // and the item at 1.
                        it.add(0, Series(seriesName = "不限车系", seriesLogoRes = R.drawable.ic_brand_all_new, manufacturerName = "不限车系"))
                        it.add(0, Series(seriesName = "不限车系", itemType = Series.TITLE, seriesLogoRes = R.drawable.ic_brand_all_new, manufacturerName = "不限车系"))
                    }

                    mPosition2 = 0
                    if (mSeriesId.isNullOrZero() && isNeedAllType()) {
                        it[1].choose = true
                        mPosition2 = 1
                    } else {
                        it.forEachIndexed { index, series ->
                            if (series.seriesId == mSeriesId) {
                                series.choose = true
                                mPosition2 = index
                            }
                        }
                    }
                    // The header repeats the brand at mPosition, and Glide loads that brand's logo
                    // URL.
                    findViewById<View>(R.id.seriesHeader).findViewById<TextView>(R.id.name).text = mBrandAdapter.data[mPosition].brand?.brandName
                    GlideApp
                            .with(this)
                            .load(mBrandAdapter.data[mPosition].brand?.brandLogo)
                            .centerInside()
                            .into(findViewById<View>(R.id.seriesHeader).findViewById(R.id.logo))
                    updateSeriesHeader(it, 0)
                    mSeriesAdapter.setNewData(it)
                    LoadUtils.hidden()
                    if (isNeedJump && !mSeriesId.isNullOrZero()) {
                        findViewById<RecyclerView>(R.id.rvSeries).post {
                            managerSeries.scrollToPositionWithOffset(mPosition2, findViewById<RecyclerView>(R.id.rvSeries).height / 2)
                            findViewById<DrawerLayout>(R.id.innerDrawerLayout)
                                    .openDrawer(findViewById<RelativeLayout>(R.id.flSeries))
                            if (isJumpType()) {
                                getModelData(true)
                            }
                        }
                    } else {
                        findViewById<DrawerLayout>(R.id.innerDrawerLayout)
                                .openDrawer(findViewById<RelativeLayout>(R.id.flSeries))
                    }
                }, {
                    LoadUtils.hidden()
                })

    }


    fun isNeedAllType(): Boolean = (mType == TYPE_BUY_CAR || mType == TYPE_HOME_FRAGMENT)
    /**
     * Returns false, so the jump in getSeriesData stops at the series drawer.
     */
    fun isJumpType(): Boolean = false


    /**
     * Shows the touched letter in a bubble while the finger is down. It scrolls the brand grid so
     * that the title row whose title equals the letter sits at the top; if several rows match, the
     * last one wins, and a letter with no title row leaves the list where it is.
     */
    override fun onTouchLetterChange(letter: String, isTouch: Boolean) {
        KLog.w("letter", letter + isTouch)
        if (isTouch) {
            findViewById<TextView>(R.id.mLetterText).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mLetterText).text = letter
        } else {
            findViewById<TextView>(R.id.mLetterText).visibility = View.GONE
        }
        data.forEachIndexed { index, brandItem ->
            if (brandItem.itemType == BrandItem.TITLE && brandItem.title == letter) {
                runOnUiThread {
                    manager.scrollToPositionWithOffset(index, 0)
                }
            }
        }
    }
}
