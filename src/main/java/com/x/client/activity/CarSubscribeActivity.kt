/*
 * Builds a vehicle-subscription form in which the user picks city, brand and series, price band,
 * age and mileage ranges, gearbox, colour, body type, emission standard and highlight
 * configurations, and then submits them as one template. Every control reads from and writes to
 * the single `template` field. `initView` re-syncs all controls from that field, so it runs again
 * whenever the template is replaced by a reset, a server load or a successful save. `initData`
 * fetches the option lists and the user's saved template in parallel, and each callback reapplies
 * the current template, so the result is the same whichever arrives first. Brand and city choices
 * made on other screens come back through bus handlers tagged "carSubscribe".
 */
package com.x.client.activity

import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gg.baselibrary.BaseActivity
import com.gg.utils.DelegatesExt
import com.gg.utils.GsonUtil
import com.gg.utils.StatusUtils
import com.gg.utils.statusBarHeight
import com.gg.utils.toast
import com.gg.widget.LoadUtils
import com.gg.widget.navigationbar.DefaultNavigationBar
import com.jakewharton.rxbinding2.view.RxView
import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.annotations.Receive
import com.socks.library.KLog
import com.x.client.App
import com.x.client.R
import com.x.client.adapter.BodyAdapter
import com.x.client.adapter.BrightSpotConfAdapter
import com.x.client.adapter.ColorAdapter
import com.x.client.adapter.PriceAdapter
import com.x.client.adapter.SubscribeCityAdapter
import com.x.client.bean.CarStateBus
import com.x.client.bean.City
import com.x.client.bean.ModelConf
import com.x.client.bean.PriceItem
import com.x.client.bean.Template
import com.x.client.net.ApiFactory
import com.x.client.net.Composers
import com.x.client.net.Response
import com.x.client.utils.UIHelper
import com.google.gson.reflect.TypeToken
import com.zchu.rxcache.stategy.CacheStrategy
import com.trello.rxlifecycle2.android.ActivityEvent

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_car_subscribe.*

@Route(path = "/client/car/subscribe")
class CarSubscribeActivity : BaseActivity(), View.OnClickListener {

    // The only form state. Click handlers change it in place, and reset, the template load and the
    // save response replace it whole before `initView` redraws from it.
    private var template = Template()
    // Labels for the age range-bar pins. A pin index is used directly as an index into this array,
    // and the last index means "no upper bound".
    private val ageArray by lazy {
        resources.getStringArray(R.array.car_age_array)
    }

    private val mileageArray by lazy {
        resources.getStringArray(R.array.mileage_array)
    }

    // JSON of the last saved or loaded template under preference key "Template", which
    // MySubscribeActivity also writes.
    private var templateStr by DelegatesExt.preference(this, "Template", "")

    // Sets up the status bar and navigation bar. The right action submits the current template and
    // the second action resets the form.
    override fun initTitle() {
        super.initTitle()
        StatusUtils.setStatusTextColor(true, this)
        StatusUtils.setStatusBar(this, false, false)
        DefaultNavigationBar.Builder(this)
                .setMiddleText(getString(R.string.car_subscribe))
                .setStatusBarHeight(statusBarHeight())
                .setLeftIcon(R.drawable.ic_back_black)
                .setToRightText("重置")
                .setRightText("确认")
                .setRightClickListener {
                    // Sends the template as it is now. `updateTemplate` checks first that at least
                    // one condition is set and that a user is logged in.
                    updateTemplate(template)
                }
                .setToRightClickListener {
                    // Reset keeps `templateId` so that a later confirm still sends the existing
                    // id, while every other condition goes back to the `Template()` defaults
                    // before the controls are redrawn.
                    val templateId = template.templateId
                    template = Template()
                    template.templateId = templateId
                    initView()
                }
                .setLeftClickListener {
                    finish()
                }
                .create()
        // Gearbox click streams are subscribed here rather than in `initView`, because `initView`
        // runs again after every reset and load and would stack a new subscription each time.
        initBoxClick()
    }

    // Re-syncs every section from `template`. Each init resets its adapter's selection flags and
    // then marks the items that match, so calling it repeatedly is expected.
    override fun initView() {
        setCity()
        setBrand()
        initPrice()
        initCarAge()
        initMileage()
        initBox()
        initColor()
        initBody()
        initEnviron()
        initConf()
    }

    // Shows the chosen city name, or a fixed default label when `templateCityName` is null, then
    // marks the grid entries whose name equals it.
    private fun setCity() {
        UIHelper.setAccessible(city, R.drawable.ic_gray_right_arrow, "城市", null, template.templateCityName
                ?: "全国", 0, ContextCompat.getColor(this, R.color.text_orange), false, null, null, 0, null)
        city.findViewById<TextView>(R.id.text).textSize = 15f
        cityRecyclerView.isNestedScrollingEnabled = false
        cityRecyclerView.layoutManager = GridLayoutManager(this, 3)
        cityRecyclerView.adapter = cityAdapter
        // The trailing "more" entry opens the province picker with the current province and city
        // ids. Its answer comes back through `getCity` on the "carSubscribe` bus tag.
        cityAdapter.setOnItemClickListener { _, _, position ->
            if (cityAdapter.data[position].type == City.TYPE_MORE) {
                ARouter.getInstance()
                        .build("/client/cooperation/province")
                        .withString("busTag", "carSubscribe")
                        .withString("provinceId", template.provinceId)
                        .withString("cityId", template.templateCityId)
                        .navigation()
            } else {
                // After the toggle, `getCity` stores this city and calls `setCity`, whose loop
                // clears every flag and marks only the entries whose name equals the new city. The
                // list therefore ends up as a single selection.
                cityAdapter.data[position].apply { status = !status }
                getCity(cityAdapter.data[position])
            }
        }
        // Entries are matched by exact name equality. When `templateCityName` is null, no real
        // city is marked.
        cityAdapter.data.forEach {
            it.status = false
            if (it.cityName == template.templateCityName) {
                it.status = true
            }
        }
    }

    // The brand row passes this activity as its click listener, so a tap reaches `onClick` and
    // opens the brand picker.
    private fun setBrand() {
        UIHelper.setAccessible(brand, R.drawable.ic_gray_right_arrow, "品牌", null, template.templateSeriesName, 0, ContextCompat.getColor(this, R.color.text_orange), false, null, this)
        brand.findViewById<TextView>(R.id.text).textSize = 15f
    }

    // Configurations allow several choices. Ids and names are kept as parallel lists in the
    // template, and the comma-joined `templateConfigId` and `templateConfigName` are rebuilt from
    // them after each toggle.
    private fun initConf() {

        lightConfRecyclerView.layoutManager = GridLayoutManager(this, 3)
        lightConfRecyclerView.adapter = confAdapter
        lightConfRecyclerView.isNestedScrollingEnabled = false
        // A toggle adds or removes both the id and the name. `remove` drops only the first equal
        // element, and the joined `confId` and `confName` values are then copied back into the
        // stored fields.
        confAdapter.setOnItemClickListener { _, _, position ->
            confAdapter.data[position].selectedState = !confAdapter.data[position].selectedState
            KLog.w("conf id", "${confAdapter.data[position].confId}")
            KLog.w("conf name", "${confAdapter.data[position].confName}")
            if (confAdapter.data[position].selectedState) {
                template.templateConfigIdList.add(confAdapter.data[position].confId.toString())
                template.templateConfigNameList.add(confAdapter.data[position].confName.toString())
            } else {
                template.templateConfigIdList.remove(confAdapter.data[position].confId.toString())
                template.templateConfigNameList.remove(confAdapter.data[position].confName.toString())
            }
            lightConf.text = template.confName
            template.templateConfigName = template.confName
            template.templateConfigId = template.confId
            KLog.w("conf", GsonUtil.toJson(template.confName))
            confAdapter.notifyDataSetChanged()
        }
        // 先放入默认值，后续跟着网络结果走
        confAdapter.data.forEach {
            it.selectedState = false
        }

        // A saved value may begin with a comma. Stripping it keeps an empty first element out of
        // the split, so ",12,15" becomes "12,15" and then ["12", "15"].
        if (template.templateConfigId?.startsWith(",") == true) {
            template.templateConfigId = template.templateConfigId?.substring(1)
        }

        if (template.templateConfigName?.startsWith(",") == true) {
            template.templateConfigName = template.templateConfigName?.substring(1)
        }

        // The lists are rebuilt from the stored strings with spaces removed. A null string yields
        // an empty list, so no stale ids survive a reset or a reload.
        template.templateConfigIdList.clear()
        val configIds: List<String> = template.templateConfigId?.replace(" ", "")?.split(",") ?: arrayListOf()

        template.templateConfigIdList.addAll(configIds)

        template.templateConfigNameList.clear()
        val configNames = template.templateConfigName?.replace(" ", "")?.split(",") ?: arrayListOf()

        template.templateConfigNameList.addAll(configNames)

        lightConf.text = template.templateConfigName
        // Adapter items are marked by name rather than by id, using membership in the rebuilt name
        // list.
        confAdapter.data.forEach {
            if (template.templateConfigNameList.contains(it.confName ?: "")) {
                it.selectedState = true
            }
        }
        confAdapter.notifyDataSetChanged()

    }

    // Requires a non-empty `data` on the template and a logged-in user. Otherwise it shows a toast
    // or opens the login route, and nothing is sent.
    private fun updateTemplate(data: Template) {
        if (data.data.isEmpty()) {
            toast("订阅需要至少选择一个条件")
        } else {
            if (App.instance.getUser() == null) {
                ARouter.getInstance().build("/client/login").navigation()
            } else {
                LoadUtils.show(this)
                // Every condition is sent as a separate argument. The age, mileage and price
                // bounds may be null, which stands for an open end of the range.
                ApiFactory.clientWebApi.insertTemplate(data.templateCarAgeFrom, data.templateCarAgeTo
                        , data.templateCarTypeId, data.templateCarTypeName, data.templateCityId
                        , data.templateCityName, data.confId, data.confName, data.environ
                        , data.templateGearbox, data.templateId, data.templateMileageFrom, data.templateMileageTo
                        , data.templateOutColor, data.templatePriceFrom, data.templatePriceTo, data.templateSeriesId
                        , data.templateBrandId, data.templateBrandName, data.templateSeriesName)
                        .compose(Composers.handleError())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe({
                            // The server's returned template replaces the local one. It is
                            // redrawn, saved as JSON into the shared preference, and announced
                            // with "updateSubscribe" before this screen closes.
                            template = it
                            initView()
                            templateStr = GsonUtil.toJson(template)
                            Apollo.emit("updateSubscribe")
                            LoadUtils.hidden()
                            finish()
                            toast("车辆订阅成功")
                        }, {
                            // On failure the loader is hidden and the form stays as it is, so the
                            // user can retry.
                            LoadUtils.hidden()
                            toast("车辆订阅失败")
                        })
            }
        }
    }

    // Strips a leading comma and then highlights each gearbox option whose label occurs in the
    // stored text. Both options can light up only if the stored value contains both labels.
    private fun initBox() {
        if (template.templateGearbox?.startsWith(",") == true) {
            template.templateGearbox = template.templateGearbox?.substring(1)
        }
        gearBox.text = template.templateGearbox
        val isAutomatic = template.templateGearbox?.contains(this.getString(R.string.automatic))
        val isManual = template.templateGearbox?.contains(this.getString(R.string.manually))
        if (isAutomatic == true) {
            setBoxChoose(automatic, true)
        } else {
            setBoxChoose(automatic, false)
        }
        if (isManual == true) {
            setBoxChoose(manually, true)
        } else {
            setBoxChoose(manually, false)
        }
    }

    private fun initBoxClick() {
        // Taps are throttled to the first one in each 200 ms. Gearbox is a single choice, so each
        // tap overwrites `templateGearbox` with one label and unhighlights the other option.
        RxView.clicks(manually).throttleFirst(200, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).subscribe {
            setBoxChoose(manually, true)
            setBoxChoose(automatic, false)
            template.templateGearbox = getString(R.string.manually)
            gearBox.text = template.templateGearbox
        }
        RxView.clicks(automatic).throttleFirst(200, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).subscribe {
            setBoxChoose(manually, false)
            setBoxChoose(automatic, true)
            template.templateGearbox = getString(R.string.automatic)
            gearBox.text = template.templateGearbox
        }
    }

    // `true` applies the orange selected text colour and background, and `false` applies the
    // default black text and background.
    private fun setBoxChoose(v: TextView, b: Boolean) {
        if (b) {
            v.setTextColor(ContextCompat.getColor(this, R.color.main_orange))
            v.setBackgroundResource(R.drawable.bg_text_subscribe_choose)
        } else {
            v.setTextColor(ContextCompat.getColor(this, R.color.text_black1))
            v.setBackgroundResource(R.drawable.bg_text_subscribe_default)
        }
    }

    // The range bar is restored from the template's pin indexes and then run once through
    // `setMileage`, so the label matches before the user drags.
    private fun initMileage() {
        mileageRangeBar.setOnRangeSelectedListener { leftPinIndex, rightPinIndex ->
            setMileage(leftPinIndex, rightPinIndex)
        }
        mileageRangeBar.setRange(template.mileageLeft, template.mileageRight)
        setMileage(template.mileageLeft, template.mileageRight)
    }

    private fun initCarAge() {
        ageRangeBar.setOnRangeSelectedListener { left, right ->
            setCarAge(left, right)
        }
        ageRangeBar.setRange(template.carAgeLeft, template.carAgeRight)
        setCarAge(template.carAgeLeft, template.carAgeRight)
    }

    // Maps pin indexes to bounds, where pin 0 means no lower bound and the last pin means no upper
    // bound. For example, with six entries, pins 0 and 5 clear both bounds, and pins 2 and 5 set
    // `from` to `ageArray[2].toInt()` and leave `to` null.
    private fun setCarAge(left: Int, right: Int) {

        // The four branches cover every combination of "left at 0" and "right at the last index",
        // so each call sets both fields.
        if (right == ageArray.size - 1 && left == 0) {
            template.templateCarAgeFrom = null
            template.templateCarAgeTo = null
        } else if (right == ageArray.size - 1 && left != 0) {
            template.templateCarAgeFrom = ageArray[left].toInt()
            template.templateCarAgeTo = null
        } else if (right != ageArray.size - 1 && left != 0) {
            template.templateCarAgeFrom = ageArray[left].toInt()
            template.templateCarAgeTo = ageArray[right].toInt()
        } else if (right != ageArray.size - 1 && left == 0) {
            template.templateCarAgeFrom = null
            template.templateCarAgeTo = ageArray[right].toInt()
        }
        KLog.w("left templateCarAgeFromIndex", template.carAgeLeft)
        KLog.w("right templateCarAgeToIndex", template.carAgeRight)
        carAge.text = template.carAge

    }

    // Mileage uses the same mapping as `setCarAge`. Array entries at interior pins must parse as
    // integers, or `toInt` throws.
    private fun setMileage(left: Int, right: Int) {
        if (right == mileageArray.size - 1 && left == 0) {
            template.templateMileageFrom = null
            template.templateMileageTo = null
        } else if (right == mileageArray.size - 1 && left != 0) {
            template.templateMileageFrom = mileageArray[left].toInt()
            template.templateMileageTo = null
        } else if (right != mileageArray.size - 1 && left != 0) {
            template.templateMileageFrom = mileageArray[left].toInt()
            template.templateMileageTo = mileageArray[right].toInt()
        } else if (right != mileageArray.size - 1 && left == 0) {
            template.templateMileageFrom = null
            template.templateMileageTo = mileageArray[right].toInt()
        }
        mileage.text = template.mileage


    }

    // Fixed price bands, with bounds in the same units as `templatePriceFrom` and
    // `templatePriceTo`. A null bound is open, so the first item with two nulls means no price
    // condition at all.
    private val priceAdapter by lazy {
        PriceAdapter(
                listOf(
                        PriceItem("不限", null, null),
                        PriceItem("0~3万", null, 3),
                        PriceItem("3~5万", 3, 5),
                        PriceItem("5~10万", 5, 10),
                        PriceItem("10~15万", 10, 15),
                        PriceItem("15~20万", 15, 20),
                        PriceItem("20~30万", 20, 30),
                        PriceItem("30~50万", 30, 50),
                        PriceItem("50万以上", 50, null))
        )
    }

    // Price is a single choice. A selection is recovered only when both bounds equal an item
    // exactly, so a saved 3–5 marks the 3~5 band, and a pair that matches no item marks nothing.
    private fun initPrice() {

        priceRecyclerView.isNestedScrollingEnabled = false
        priceRecyclerView.layoutManager = GridLayoutManager(this, 3)
        priceRecyclerView.adapter = priceAdapter
        // A tap clears every flag, copies that item's two bounds into the template, marks only
        // that item and refreshes the label.
        priceAdapter.setOnItemClickListener { _, _, position ->
            priceAdapter.data.forEach {
                it.status = false
            }
            template.templatePriceFrom = priceAdapter.data[position].leftPrice
            template.templatePriceTo = priceAdapter.data[position].rightPrice
            priceAdapter.data[position].status = true
            priceAdapter.notifyDataSetChanged()
            setPrice()
        }
        setPrice()
        priceAdapter.data.forEach {
            it.status = false
        }
        priceAdapter.data.forEach {
            if (template.templatePriceFrom == it.leftPrice && template.templatePriceTo == it.rightPrice) {
                it.status = true
            }
        }
        priceAdapter.notifyDataSetChanged()

    }

    // The label text comes from `template.price`, which is derived from the two bounds.
    private fun setPrice() {
        price.text = template.price
    }

    private val colorAdapter by lazy {
        ColorAdapter()
    }

    // The adapters are created lazily and start empty. `initData` fills them through `setNewData`,
    // while `initView` only adjusts flags on whatever data is already present.
    private val cityAdapter by lazy {
        SubscribeCityAdapter()
    }

    private val bodyAdapter by lazy {
        BodyAdapter()
    }

    private val confAdapter by lazy {
        BrightSpotConfAdapter()
    }

    // Emission standards are shown with the same adapter class as body types, as a separate
    // instance with its own data.
    private val environAdapter by lazy {
        BodyAdapter()
    }


    // Stored as comma-joined text, but each tap allows only one selection. The list is rebuilt on
    // every tap, and `templateEnviron` is taken from `template.environ` after the list changes.
    private fun initEnviron() {
        environRecyclerView.layoutManager = GridLayoutManager(this, 3)
        environRecyclerView.adapter = environAdapter
        environRecyclerView.isNestedScrollingEnabled = false
        environAdapter.setOnItemClickListener { _, _, position ->
            template.templateEnvironList.clear()
            // A tap on a different name selects that item alone. A tap on the name already stored
            // clears the selection, and the list stays empty because it was cleared first.
            if (template.templateEnviron != environAdapter.data[position].carTypeName) {
                environAdapter.data.forEach {
                    it.status = false
                }
                environAdapter.data[position].status = true
                template.templateEnvironList.add(environAdapter.data[position].carTypeName
                        ?: "")
                template.templateEnviron = template.environ
                environConf.text = template.environ
                environAdapter.notifyDataSetChanged()
            } else {
                // Deselecting redraws only the tapped row, which is the only item that was marked.
                environAdapter.data[position].status = false
                environConf.text = ""
                template.templateEnviron = null
                environAdapter.notifyItemChanged(position)
            }
            KLog.w("environ", GsonUtil.toJson(template.templateEnvironList))
        }
        environAdapter.data.forEach {
            it.status = false
        }
        // On re-sync the list is split from the stored string, and items are marked by exact
        // membership in that split.
        template.templateEnvironList.clear()
        template.templateEnvironList.addAll(template.templateEnviron?.split(",") ?: arrayListOf())
        environConf.text = template.templateEnviron
        environAdapter.data.forEach {
            if (template.templateEnviron?.split(",")?.contains(it.carTypeName ?: "") == true) {
                it.status = true
            }
        }
        environAdapter.notifyDataSetChanged()
    }

    // Body type is a single choice with the same tap-again-to-clear behaviour as colour and
    // emission standard. The id and the name are set or cleared together.
    private fun initBody() {
        bodyRecyclerView.layoutManager = GridLayoutManager(this, 3)
        bodyRecyclerView.adapter = bodyAdapter
        bodyRecyclerView.isNestedScrollingEnabled = false
        bodyAdapter.setOnItemClickListener { _, _, position ->
            if (template.templateCarTypeName != bodyAdapter.data[position].carTypeName) {
                bodyAdapter.data.forEach {
                    it.status = false
                }
                bodyType.text = bodyAdapter.data[position].carTypeName
                template.templateCarTypeId = bodyAdapter.data[position].carTypeId
                template.templateCarTypeName = bodyAdapter.data[position].carTypeName
                bodyAdapter.data[position].status = true
                bodyAdapter.notifyDataSetChanged()
            } else {
                // Clearing nulls both the id and the name, so no body-type condition is submitted.
                bodyAdapter.data[position].status = false
                bodyType.text = ""
                template.templateCarTypeId = null
                template.templateCarTypeName = null
                bodyAdapter.notifyItemChanged(position)
            }
        }
        bodyAdapter.data.forEach {
            it.status = false
        }
        bodyType.text = template.templateCarTypeName
        bodyAdapter.data.forEach {
            // Matching is a substring test against the stored name, so an item whose name occurs
            // inside the stored name is also marked.
            if (template.templateCarTypeName?.contains(it.carTypeName ?: "") == true) {
                it.status = true
            }
        }
        bodyAdapter.notifyDataSetChanged()
    }

    // Exterior colour is a single choice. Tapping the stored colour again clears both the label
    // and `templateOutColor`.
    private fun initColor() {
        colorRecyclerView.layoutManager = GridLayoutManager(this, 3)
        colorRecyclerView.adapter = colorAdapter
        colorRecyclerView.isNestedScrollingEnabled = false

        colorAdapter.setOnItemClickListener { _, _, position ->
            if (template.templateOutColor != colorAdapter.data[position].colorName) {
                color.text = colorAdapter.data[position].colorName
                colorAdapter.data.forEach {
                    it.state = false
                }
                colorAdapter.data[position].state = true
                template.templateOutColor = colorAdapter.data[position].colorName
                colorAdapter.notifyDataSetChanged()
            } else {
                color.text = ""
                template.templateOutColor = null
                colorAdapter.data[position].state = false
                colorAdapter.notifyDataSetChanged()
            }
        }

        // Cleared, then reapplied from the template, which may arrive after the options.
        colorAdapter.data.forEach {
            // Each flag is assigned directly, so items are cleared and marked in one pass. A null
            // colour leaves every item unmarked.
            it.state = template.templateOutColor?.contains(it.colorName ?: "") == true
        }
        color.text = template.templateOutColor


        colorAdapter.notifyDataSetChanged()


    }

    // Starts three independent requests, all bound to the lifecycle. The loader shown here is
    // hidden by whichever of the base-parameter or template callbacks runs, or by both.
    override fun initData() {
        LoadUtils.show(this)
        ApiFactory.clientWebApi.getCarBaseParam()
                .compose(Composers.handleError())
                .compose(bindToLifecycle())
                .subscribe({
                    LoadUtils.hidden()
                    // Items are marked against whatever template is present at this moment. If the
                    // template arrives later, its `initView` marks the items again.
                    it.baseCarCooperationCity?.forEach {
                        if (template.templateCityName == it.cityName) {
                            it.status = true
                        }
                    }
                    // trailing "more" entry (type 1) opens the province picker
                    cityAdapter.setNewData(it.baseCarCooperationCity?.apply { add(City(cityName = "更多", type = City.TYPE_MORE)) })
                    // Colours and body types use a substring match against the template value.
                    // Emission standards use exact membership after splitting on commas.
                    it.baseCarOutColorOptions?.forEach {
                        if (template.templateOutColor?.contains(it.colorName ?: "") == true) {
                            it.state = true
                        }
                    }
                    colorAdapter.setNewData(it.baseCarOutColorOptions)
                    it.baseCarTypeOptions?.forEach {
                        if (template.templateCarTypeName?.contains(it.carTypeName ?: "") == true) {
                            it.status = true
                        }
                    }
                    bodyAdapter.setNewData(it.baseCarTypeOptions)
                    it.environList.forEach {
                        if (template.templateEnviron?.split(",")?.contains(it.carTypeName
                                        ?: "") == true) {
                            it.status = true
                        }
                    }

                    environAdapter.setNewData(it.environList)

                }, {
                    LoadUtils.hidden()
                })

        // Served cache-first under the key "getBrightSpotConfList". The response is unwrapped to
        // its list, and errors are ignored here.
        ApiFactory.clientWebApi.getBrightSpotConfList()
                .compose(App.instance.rxCache.transformObservable("getBrightSpotConfList", object : TypeToken<Response<List<ModelConf>>>() {}.type,
                        CacheStrategy.firstCache()))
                .map {
                    it.data
                }.compose(Composers.handleError())
                .compose(bindToLifecycle())
                .subscribe({
                    it.forEach { conf ->
                        if (template.templateConfigName?.contains(conf.confName.toString()) == true) {
                            conf.selectedState = true
                        }
                    }
                    lightConf.text = template.templateConfigName
                    confAdapter.setNewData(it)
                }, { })
        // The saved template is requested only for a logged-in user. An anonymous user starts from
        // the empty `Template()` until submit sends them to login.
        if (App.instance.getUser() != null) {
            ApiFactory.clientWebApi.getTemplate()
                    .compose(Composers.handleError())
                    .compose(bindToLifecycle())
                    .subscribe({
                        // A loaded template replaces the local one, the whole form is redrawn from
                        // it, and it is mirrored into the preference.
                        template = it
                        initView()
                        templateStr = GsonUtil.toJson(template)
                        LoadUtils.hidden()
                    }, {
                        LoadUtils.hidden()
                    })
        }
    }

    // Only the brand row is handled. Null ids are passed as 0, and the picker returns its choice
    // on the "carSubscribe" bus tag to `getBrand`.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.brand -> {
                ARouter.getInstance()
                        .build("/client/brand")
                        .withString("busTag", "carSubscribe")
                        .withInt("brandId", template.templateBrandId?.toInt() ?: 0)
                        .withInt("seriesId", template.templateSeriesId?.toInt() ?: 0)
                        .withString("seriesName", template.templateSeriesName ?: "")
                        .withString("type", "Type_Subscribe")
                        .navigation()
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_car_subscribe

    // Returns true. The two `@Receive` handlers below take the picker results on the
    // "carSubscribe" tag.
    override fun useBus(): Boolean = true

    // Receives the brand picker's result. It stores the brand and series ids as strings together
    // with their names, then refreshes the brand row.
    @Receive("carSubscribe")
    fun getBrand(carStateBus: CarStateBus) {
        // 存储
        template.templateBrandId = carStateBus.copy().brandId.toString()
        template.templateBrandName = carStateBus.copy().brandName
        template.templateSeriesId = carStateBus.copy().seriesId.toString()
        template.templateSeriesName = carStateBus.copy().seriesName
        setBrand()
    }

    // Receives a city from the province picker or from a tap in the city grid, and applies its
    // province, id and name together.
    @Receive("carSubscribe")
    fun getCity(city: City) {
        // All three fields are overwritten. Null values from the incoming city clear the matching
        // template fields, and `setCity` then shows the default label.
        template.provinceId = city.provinceId
        template.templateCityId = city.cityId
        template.templateCityName = city.cityName
        setCity()
    }
}
