/*
 * Lets the user pick car filters (age and mileage ranges, exterior color, body type and environ)
 * and writes each choice into a CarStateBus, which the confirm action emits under the "filter" tag
 * before closing the screen. The bus comes from the route's "data" extra or starts empty. initData
 * loads the option lists from the client web API and, before they reach the adapters, marks the
 * options the bus already names and records their indices. Each grid keeps one selected index so a
 * new tap can unmark the old item, and the reset action clears the bus fields and reruns initView.
 */
package com.x.client.activity

import android.annotation.SuppressLint
import android.support.v7.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.gg.baselibrary.BaseActivity
import com.gg.utils.StatusUtils
import com.gg.utils.isNullOrZero
import com.gg.utils.statusBarHeight
import com.gg.widget.LoadUtils
import com.gg.widget.navigationbar.DefaultNavigationBar
import com.lorsalix.apollo.core.Apollo
import com.x.client.R
import com.x.client.adapter.BodyAdapter
import com.x.client.adapter.ColorAdapter
import com.x.client.bean.CarBaseParam
import com.x.client.bean.CarStateBus
import com.x.client.net.ApiFactory
import com.x.client.net.Composers
import kotlinx.android.synthetic.main.activity_filter.*

@Route(path = "/client/filter")
class CarFilterActivity : BaseActivity() {
    // Filled from the "data" extra by the injector class when one is present; otherwise
    // initArguments creates an empty bus.
    @Autowired(name = "data")
    lateinit var bus: CarStateBus
    override fun getLayoutRes() = R.layout.activity_filter
    // The age bar's thumb indices index into this array, and a picked entry is parsed with toInt,
    // so any entry a thumb can pick as a bound must be numeric or a NumberFormatException is
    // thrown.
    private val ageArray: Array<String> by lazy { resources.getStringArray(R.array.car_age_array) }

    // Same role as ageArray, for the mileage bar's thumbs.
    private val mileageArray: Array<String> by lazy { resources.getStringArray(R.array.mileage_array) }
    private val colorAdapter: ColorAdapter by lazy { ColorAdapter() }
    private val bodyAdapter: BodyAdapter by lazy { BodyAdapter() }

    // -1 means nothing is picked in the environ grid; otherwise it is the adapter index of the
    // picked item, kept so the next pick can clear that item's status. colorPosition and
    // bodyPosition follow the same rule for their grids.
    var environPosition = -1
    var colorPosition = -1
    var bodyPosition = -1
    private val environAdapter: BodyAdapter by lazy { BodyAdapter() }

    override fun initArguments() {
        super.initArguments()
        // Without an injected extra the lateinit bus would throw on first access, so an empty bus
        // stands in for "no filters yet".
        if (!this::bus.isInitialized) {
            bus = CarStateBus()
        }

    }

    override fun initTitle() {
        super.initTitle()
        StatusUtils.setStatusTextColor(true, this)
        StatusUtils.setStatusBar(this, false, false)
        // The right text publishes the current bus and closes; the text beside it clears every
        // filter field without leaving the screen.
        DefaultNavigationBar.Builder(this)
                .setMiddleText(getString(R.string.filter))
                .setStatusBarHeight(statusBarHeight(this))
                .setRightText("确认")
                .setToRightText("重置")
                .setRightClickListener { Apollo.emit("filter", bus); finish() }
                .setToRightClickListener {
                    // reset every filter and rebuild the views
                    bus.carOutColor = null
                    bus.fromCarAge = null
                    bus.toCarAge = null
                    bus.fromMileage = null
                    bus.toMileage = null
                    bus.carTypeName = null
                    bus.carTypeId = null
                    bus.environ = null
                    // initView also puts the range bars back to their ends, from the ages and
                    // mileages cleared above.
                    initView()
                }
                .setLeftIcon(R.drawable.ic_back_black)
                .setLeftClickListener { finish() }
                .create()

    }

    // Runs at setup and again on reset; each step rebuilds its views from the current bus, so the
    // order among them does not matter.
    override fun initView() {
        initCarAge()
        initMileage()
        initColor()
        initBody()
        initEnviron()
    }

    private fun initEnviron() {
        environRecyclerView.layoutManager = GridLayoutManager(this, 3)
        environRecyclerView.adapter = environAdapter
        environRecyclerView.isNestedScrollingEnabled = false
        // A tap toggles. Tapping a name other than bus.environ selects it and unmarks the old
        // index. Tapping the selected name clears it. Example: pick index 2, then 4: item 2 goes
        // false and environPosition becomes 4; tap 4 again and environPosition returns to -1 with
        // bus.environ null.
        environAdapter.setOnItemClickListener { adapter, view, position ->
            if (bus.environ != environAdapter.data[position].carTypeName) {
                if (environPosition != -1) {
                    environAdapter.data[environPosition].status = false
                }
                environPosition = position
                environConf.text = environAdapter.data[position].carTypeName
                bus.environ = environAdapter.data[position].carTypeName
                environAdapter.data[position].status = true
                // A full refresh is needed here because two rows, the old and the new, changed
                // state.
                environAdapter.notifyDataSetChanged()

            } else {
                environPosition = -1
                environAdapter.data[position].status = false
                environConf.text = ""
                bus.environ = null
                environAdapter.notifyItemChanged(position)
            }
        }
        // On reset this unmarks every loaded item; at first setup the data is still empty, and
        // initData marks the preselected items later.
        environConf.text = ""
        environAdapter.data.forEach { it.status = false }
        environAdapter.notifyDataSetChanged()
    }

    private fun initBody() {
        bodyRecyclerView.layoutManager = GridLayoutManager(this, 3)
        bodyRecyclerView.adapter = bodyAdapter
        bodyRecyclerView.isNestedScrollingEnabled = false
        // Same toggle rule as the environ grid, but a selection stores both the id and the name,
        // and deselecting clears both, so the two never disagree.
        bodyAdapter.setOnItemClickListener { adapter, view, position ->
            if (bus.carTypeName != bodyAdapter.data[position].carTypeName) {
                if (bodyPosition != -1) {
                    bodyAdapter.data[bodyPosition].status = false
                }
                bodyPosition = position
                bodyType.text = bodyAdapter.data[position].carTypeName
                bus.carTypeId = bodyAdapter.data[position].carTypeId
                bus.carTypeName = bodyAdapter.data[position].carTypeName
                bodyAdapter.data[position].status = true
                bodyAdapter.notifyDataSetChanged()
            } else {
                bodyPosition = -1
                bodyAdapter.data[position].status = false
                bodyType.text = ""
                bus.carTypeId = null
                bus.carTypeName = null
                bodyAdapter.notifyItemChanged(position)
            }
        }
        bodyType.text = ""
        bodyAdapter.data.forEach { it.status = false }
        bodyAdapter.notifyDataSetChanged()
    }

    private fun initColor() {
        colorRecyclerView.layoutManager = GridLayoutManager(this, 3)
        colorRecyclerView.adapter = colorAdapter
        colorRecyclerView.isNestedScrollingEnabled = false
        // Toggles by comparing the tapped colorName with bus.carOutColor; the flag here is named
        // state, not status.
        colorAdapter.setOnItemClickListener { adapter, view, position ->

            if (bus.carOutColor != colorAdapter.data[position].colorName) {
                color.text = colorAdapter.data[position].colorName
                if (colorPosition != -1)
                    colorAdapter.data[colorPosition].state = false
                colorAdapter.data[position].state = true
                colorPosition = position
                bus.carOutColor = colorAdapter.data[position].colorName
                colorAdapter.notifyDataSetChanged()
            } else {
                color.text = ""
                bus.carOutColor = null
                colorPosition = -1
                colorAdapter.data[position].state = false
                colorAdapter.notifyDataSetChanged()
            }
        }
        color.text = ""
        colorAdapter.data.forEach { it.state = false }
        colorAdapter.notifyDataSetChanged()
    }

    private fun initMileage() {
        mileageRangeBar.setOnRangeSelectedListener { leftThumb, rightThumb -> setMileage(leftThumb, rightThumb) }
        // Places the thumbs from the bus, then calls setMileage with the same values so the bounds
        // and the label match the bar before any drag.
        mileageRangeBar.setRange(bus.mileageLeft, bus.mileageRight)
        setMileage(bus.mileageLeft, bus.mileageRight)
    }

    private fun initCarAge() {
        // The listener is set before setRange, so if setRange fires it, setCarAge simply runs
        // twice with the same values.
        ageRangeBar.setOnRangeSelectedListener { leftThumb, rightThumb -> setCarAge(leftThumb, rightThumb) }
        ageRangeBar.setRange(bus.carAgeLeft, bus.carAgeRight)
        setCarAge(bus.carAgeLeft, bus.carAgeRight)
    }

    // a thumb at either end of the bar means no bound on that side
    private fun setCarAge(leftThumb: Int, rightThumb: Int) {
        // Each thumb is checked against its own end, and the four branches cover every case.
        // Example with seven entries (indices 0 to 6): left 2 and right 6 give fromCarAge =
        // ageArray[2].toInt() and toCarAge null; left 0 and right 3 give only toCarAge =
        // ageArray[3].toInt().
        when {
            rightThumb == ageArray.size - 1 && leftThumb == 0 -> {
                bus.fromCarAge = null
                bus.toCarAge = null
            }
            rightThumb == ageArray.size - 1 && leftThumb != 0 -> {
                bus.fromCarAge = ageArray[leftThumb].toInt()
                bus.toCarAge = null
            }
            rightThumb != ageArray.size - 1 && leftThumb != 0 -> {
                bus.fromCarAge = ageArray[leftThumb].toInt()
                bus.toCarAge = ageArray[rightThumb].toInt()
            }
            rightThumb != ageArray.size - 1 && leftThumb == 0 -> {
                bus.fromCarAge = null
                bus.toCarAge = ageArray[rightThumb].toInt()
            }
        }
        // The label text comes from the bus, so it shows the bounds just stored.
        carAge.text = bus.getCarAge()
    }

    // Same four-way mapping as setCarAge, over mileageArray.
    private fun setMileage(leftThumb: Int, rightThumb: Int) {
        when {
            rightThumb == mileageArray.size - 1 && leftThumb == 0 -> {
                bus.fromMileage = null
                bus.toMileage = null
            }
            rightThumb == mileageArray.size - 1 && leftThumb != 0 -> {
                bus.fromMileage = mileageArray[leftThumb].toInt()
                bus.toMileage = null
            }
            rightThumb != mileageArray.size - 1 && leftThumb != 0 -> {
                bus.fromMileage = mileageArray[leftThumb].toInt()
                bus.toMileage = mileageArray[rightThumb].toInt()
            }
            rightThumb != mileageArray.size - 1 && leftThumb == 0 -> {
                bus.fromMileage = null
                bus.toMileage = mileageArray[rightThumb].toInt()
            }
        }
        mileage.text = bus.getMileage()
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        // The loading view stays up until either the success or the error callback hides it.
        LoadUtils.show(this)
        ApiFactory.clientWebApi.getCarBaseParam()
                .compose(Composers.handleError())
                .compose(bindToLifecycle<CarBaseParam>())
                .map {

                    // Runs inside map, before the lists reach the adapters, so the preselected
                    // color arrives already marked. Its index is stored so a later tap can unmark
                    // it. Only the first matching name is used.
                    if (!bus.carOutColor.isNullOrEmpty() && it.baseCarOutColorOptions != null) {
                        for ((index, data) in it.baseCarOutColorOptions!!.withIndex()) {

                            if (data.colorName == bus.carOutColor) {
                                data.state = true
                                colorPosition = index
                                break
                            }
                        }

                    }
                    // Body type is matched by carTypeId rather than by name, and only when the bus
                    // holds both a nonzero id and a name.
                    if (!bus.carTypeId.isNullOrZero() && !bus.carTypeName.isNullOrEmpty() && it.baseCarTypeOptions != null) {
                        for ((index, data) in it.baseCarTypeOptions!!.withIndex()) {
                            if (data.carTypeId == bus.carTypeId) {
                                data.status = true
                                bodyPosition = index
                                break
                            }
                        }

                    }

                    // Matches the environ list by carTypeName against bus.environ.
                    if (!bus.environ.isNullOrEmpty() && it.environList.isNotEmpty()) {
                        for (index in it.baseCarEnvironOptions!!.indices) {

                            if (it.environList[index].carTypeName == bus.environ) {
                                it.environList[index].status = true
                                environPosition = index
                                break
                            }
                        }

                    }


                    return@map it
                }
                .subscribe({
                    // Labels are filled straight from the bus, so a name is shown even if no
                    // loaded option matched it.
                    LoadUtils.hidden()
                    bodyType.text = bus.carTypeName ?: ""
                    color.text = bus.carOutColor ?: ""
                    environConf.text = bus.environ ?: ""
                    colorAdapter.setNewData(it.baseCarOutColorOptions)
                    bodyAdapter.setNewData(it.baseCarTypeOptions)
                    environAdapter.setNewData(it.environList)

                }, {
                    // On error the grids keep their empty data.
                    LoadUtils.hidden()
                })


    }
}
