/*
 * Shows a city picker that fetches the cooperation city list, flattens it into rows and shows them
 * in a RecyclerView, with a letter side bar for jumping between groups. Location runs at the same
 * time, and its result arrives on the "cooperationCity" bus event. The list callback and the bus
 * receiver both call checkCityDataAndLocationState, which matches the located name against the
 * list only once both are present. Picking a row emits a City on the busTag topic and closes the
 * screen.
 */
package com.x.client.activity

import android.Manifest
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.gg.baselibrary.BaseActivity
import com.gg.utils.StatusUtils
import com.gg.utils.statusBarHeight
import com.gg.widget.LetterSideBar
import com.gg.widget.LoadUtils
import com.gg.widget.navigationbar.DefaultNavigationBar
import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.annotations.Receive
import com.tbruyelle.rxpermissions2.RxPermissions
import com.x.client.R
import com.x.client.adapter.CityMultiAdapter
import com.x.client.bean.City
import com.x.client.bean.CityItem
import com.x.client.net.ApiFactory
import com.x.client.net.Composers
import com.x.client.utils.LocationUtil
import kotlinx.android.synthetic.main.activity_cooperation_province.*

@Route(path = "/client/cooperation/province")
class CooperationCityActivity : BaseActivity(), LetterSideBar.OnTouchLetterListener {
    override fun getLayoutRes(): Int = R.layout.activity_cooperation_province
    //定位城市是否已经和城市列表匹配过
    private var checkSuccess = false


    @Autowired(name = "busTag")
    lateinit var busTag: String
    @Autowired(name = "provinceId")
    lateinit var provinceId: String
    @Autowired(name = "cityId")
    lateinit var cityId: String

    // Any lateinit field still unset after super.initArguments() gets an empty string, so later
    // reads such as Apollo.emit(busTag, ...) never hit an uninitialized property.
    override fun initArguments() {
        super.initArguments()
        if (!::busTag.isInitialized) {
            busTag = ""
        }
        if (!::provinceId.isInitialized) {
            provinceId = ""
        }

        if (!::cityId.isInitialized) {
            cityId = ""
        }

    }
    //适配器
    private val cityAdapter: CityMultiAdapter by lazy {
        CityMultiAdapter()
    }
    // 当前城市
    private var currCityName = ""
    // 当前城市
    private var currCity = City(cityName = "全国")


    override fun initTitle() {
        super.initTitle()
        StatusUtils.setStatusTextColor(true, this)
        StatusUtils.setStatusBar(this, false, false)
        DefaultNavigationBar
                .Builder(this)
                .setMiddleText(getString(R.string.choose_city))
                .setStatusBarHeight(statusBarHeight())
                .setLeftIcon(R.drawable.ic_back_black)
                .setLeftClickListener {
                    finish()
                }
                .create()
    }
    // Kept as a field so onTouchLetterChange can call scrollToPositionWithOffset on it.
    private var manager: LinearLayoutManager? = null
    override fun initView() {
        letterSideBar.setOnTouchLetterListener(this)
        manager = LinearLayoutManager(this@CooperationCityActivity)
        cityRecyclerView.run {
            layoutManager = manager
            val dividerItemDecoration = DividerItemDecoration(this@CooperationCityActivity, DividerItemDecoration.VERTICAL).also {
                it.setDrawable(ContextCompat.getDrawable(this@CooperationCityActivity, R.drawable.divider_ll_grey_h)!!)
            }
            addItemDecoration(dividerItemDecoration)
            adapter = cityAdapter
        }

        // Only ITEM rows react to clicks, so TITLE rows are ignored. An ITEM with a null city
        // emits an empty City() instead.
        cityAdapter.setOnItemClickListener { _, _, position ->
            if (cityAdapter.data[position].itemType == CityItem.ITEM) {
                Apollo.emit(busTag, cityAdapter.data[position].city ?: City())
                finish()
            }
        }

        llCurrCity.setOnClickListener {
            // Emits only after tvArea holds a result, not while it is empty or showing the
            // locating placeholder.
            if (tvArea.text.isNotEmpty() && tvArea.text != "定位中") {
                Apollo.emit(busTag, currCity)
                finish()
            }
        }
    }

    override fun initData() {
        LoadUtils.show(this)
        ApiFactory.clientWebApi.selectCooperationCityList().compose(Composers.handleError())
                .compose(bindToLifecycle())
                .map {
                    val citys = arrayListOf<CityItem>()
                    // The nationwide row always comes first. Each group then adds a TITLE row
                    // followed by its cities, and every row carries group.initial so the side bar
                    // can find the group's header.
                    citys.add(CityItem(CityItem.ITEM, "", City(cityName = "全国"), ""))
                    it.forEach { group ->
                        citys.add(CityItem(CityItem.TITLE, group.initial
                                ?: "", null, group.initial))
                        group.cityInfo?.forEach { city ->
                            citys.add(CityItem(CityItem.ITEM, city.cityInitial
                                    ?: "", city, group.initial))
                        }
                    }
                    return@map citys
                }
                .subscribe({
                    cityAdapter.setNewData(it)
                    // Either this or the bus receiver may finish first. Whichever call finds both
                    // the list and the location present does the match.
                    checkCityDataAndLocationState()
                    LoadUtils.hidden()
                }, {
                    // On error the list stays empty, so the match never succeeds from this path.
                    LoadUtils.hidden()
                })

        // 定位一次
        RxPermissions(this).request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe {
            // Location starts only when every requested permission is granted.
            if (it) {
                tvArea.text = "定位中"
                LocationUtil.startLocal(this@CooperationCityActivity, "cooperationCity")

            }
        }
    }

    // 使用事件总线
    override fun useBus(): Boolean = true

    @Receive("cooperationCity")
    fun getLocalCity(city: String) {
        // Saves the located name and retries the match, in case the list loaded first.
        currCityName = city
        isLocationSuccess = true
        checkCityDataAndLocationState()
    }

    // 定位成功
    private var isLocationSuccess = false

    // The match succeeds at most once. Before that it returns early until both the located name
    // and the list exist. The loop has no break, so the last row with an equal cityName wins. If
    // nothing matches, currCity stays "全国", but checkSuccess is still set.
    private fun checkCityDataAndLocationState() {
        // 如果已经匹配过，那么就直接返回
        if (checkSuccess) return

        // 如果还没有定位结果直接返回
        if (currCityName.isEmpty()) return

        // 如果选项为空直接返回
        if (cityAdapter.data.isEmpty()) return


        // 循环一遍寻找定位城市
        cityAdapter.data.forEach {
            if (it.city?.cityName == currCityName) {
                currCity.cityId = it.city?.cityId
                currCity.cityName = it.city?.cityName
                currCity.provinceId = it.city?.provinceId
            }
        }

        checkSuccess = true

        var cityName = currCity.cityName
        cityName?.run {
            // One trailing "市" is dropped for display only. For example, "杭州市" shows as "杭州",
            // while currCity keeps the full name.
            if (endsWith("市")) {
                cityName = this.substring(0, this.length - 1)
            }
        }
        tvArea.text = cityName
    }

    // The letter overlay shows while touching. The list scrolls to the TITLE row whose title
    // equals the letter, and nothing scrolls if no row matches.
    override fun onTouchLetterChange(letter: String, isTouch: Boolean) {
        if (isTouch) {
            mLetterText.visibility = View.VISIBLE
            mLetterText.text = letter
        } else {
            mLetterText.visibility = View.GONE
        }

        cityAdapter.data.forEachIndexed { index, cityItem ->
            if (cityItem.itemType == CityItem.TITLE && cityItem.title == letter) {
                runOnUiThread {
                    manager?.scrollToPositionWithOffset(index, 0)
                }
            }
        }
    }


    // Stops the location started in initData.
    override fun onDestroy() {
        super.onDestroy()
        LocationUtil.stopLocal()
    }
}
