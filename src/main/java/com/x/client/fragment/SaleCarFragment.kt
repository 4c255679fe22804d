/*
 * Collects a car-for-sale request through a form: a brand and series, the first licence year and
 * month, the mileage, and the licence city. The brand and city are picked on other routed screens
 * and come back through bus receivers tagged "saleBrand" and "saleCity". The date comes from a
 * year-month picker, and the mileage from a text listener that clamps the typed value. Every input
 * writes into the shared mSaleCarBean. The throttled submit button sends users who are not logged
 * in to login; otherwise it validates the bean, posts it, and resets the form on success.
 */
package com.x.client.fragment

import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.gg.baselibrary.BaseFragment
import com.gg.utils.GsonUtil
import com.gg.utils.StatusUtils
import com.gg.utils.Utils
import com.gg.utils.isNullOrZero
import com.gg.utils.toast
import com.gg.widget.LoadUtils
import com.gg.widget.navigationbar.OnTextChangeListener
import com.gg.widget.picker.DatePicker
import com.jakewharton.rxbinding2.view.RxView
import com.lorsalix.apollo.core.annotations.Receive
import com.socks.library.KLog
import com.x.client.App
import com.x.client.R
import com.x.client.bean.CarStateBus
import com.x.client.bean.City
import com.x.client.bean.SaleCarBean
import com.x.client.net.ApiFactory
import com.x.client.net.Composers
import com.x.client.utils.UIHelper

import java.util.Calendar
import java.util.concurrent.TimeUnit

class SaleCarFragment : BaseFragment(), View.OnClickListener {
    /**
     * The last accepted mileage text; it is restored when more than four decimals are typed, and
     * it is what gets parsed into sellCarMileage.
     */
    private var lastInputString: String = ""
    /**
     * This is a var because a successful submit replaces it with a fresh bean to clear every
     * choice.
     */
    private var mSaleCarBean: SaleCarBean = SaleCarBean()
    private val calendar: Calendar = Calendar.getInstance()
    private val mLicenseDateListener = object : DatePicker.OnYearMonthPickListener {
        override fun onDatePicked(year: String?, month: String?) {
            KLog.w("year month", year + month)
            // The value is stored as "year-month" text; insertSaleCar only checks that it is
            // non-empty.
            mSaleCarBean.sellCarLicenceDateStr = "$year-$month"
            setDate(mSaleCarBean.sellCarLicenceDateStr, R.color.text_orange)
        }
    }

    /**
     * The picker is built lazily on the first tap of licenseDate, after the fragment has an
     * activity. Calendar.MONTH is zero-based, hence the +1. The range runs from January 1999 to
     * the current month, read once when the fragment was created.
     */
    private val mLicenseDatePicker: DatePicker by lazy {
        val picker = DatePicker(activity, 1)
        picker.setRangeStart(1999, 1)
        picker.setCycleDisable(false)
        picker.setRangeEnd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
        picker.setOnDatePickListener(mLicenseDateListener)
        picker.setUseWeight(true)
        picker.dividerRatio = 0.1f
        picker
    }

    companion object {
        fun newInstance(): SaleCarFragment {
            return SaleCarFragment()
        }
    }

    override fun initView() {
        super.initView()
        // Sizes the placeholder view to the status bar height so content starts below it.
        view!!.findViewById<View>(R.id.statusBar).layoutParams.height = StatusUtils.getStatusBarHeight(context!!)
        view!!.findViewById<TextView>(R.id.seeCarSaleHistory)
                .setOnClickListener {
                    ARouter.getInstance().build("/client/sale/car/history").navigation()
                }
        setBrand("请选择品牌车系", R.color.text_grey1)
        setDate("请选择首次上牌时间", R.color.text_grey1)
        setCity("请选择牌照所在城市", R.color.text_grey1)

        Utils.setEditFilter(view!!.findViewById<View>(R.id.mileage).findViewById(R.id.input), 4)
        UIHelper.setEditableAccessible(view!!.findViewById(R.id.mileage), 0, "行驶里程", "请填写行驶里程", "", "万公里", 0, 0, object : OnTextChangeListener {
            override fun textChange(t: String?) {
                checkInputString(t)
                KLog.w("change", t);
            }

        })

        // throttleFirst drops repeat taps within 500 ms so a double tap cannot post twice, and
        // bindToLifecycle ends the subscription with the fragment.
        RxView.clicks(view!!.findViewById<TextView>(R.id.submit))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .subscribe {
                    // With no logged-in user the form is left as is and the login route opens
                    // instead.
                    if (App.instance.getUser() == null) {
                        ARouter.getInstance().build("/client/login").navigation()
                        return@subscribe
                    }
                    insertSaleCar()
                }
    }


    /**
     * Clamps the mileage text to at most 100 and four decimals, then stores the parsed number.
     * Traces: "150" sets the field to "100"; "100.5" becomes "100"; "12.34567" reverts to the last
     * accepted text, for example "12.3456"; and ".5" counts as integer part 0 and is accepted.
     */
    private fun checkInputString(input: String?) {
        var src = input;
        var target: String = lastInputString

        //没有更新到数据
        if (src == null || src == "") {
            // Empty text returns early, so lastInputString and sellCarMileage keep their old
            // values; insertSaleCar catches an empty field separately by reading the field text.
            return
        }
        var findDotIndex = src.indexOf(".")
        //没有小数点
        if (findDotIndex == -1) {
            // 限制整数不能大于100
            if (src.toInt() > 100) {
                src = "100"
                view!!.findViewById<View>(R.id.mileage).findViewById<EditText>(R.id.input).apply {
                    setText("100")
                    setSelection("100".length)
                }
            }
            target = src
        } else {
            val digisString = src.substring(0, findDotIndex)
            //小数点之前 大于100
            if ((digisString.toIntOrNull() ?: 0) > 100) {
                target = "100"
                view!!.findViewById<View>(R.id.mileage).findViewById<EditText>(R.id.input).apply {
                    setText("100")
                    setSelection("100".length)
                }
            } else {
                target = src
            }
            // 取小数点后的数字
            val decimalString = src.substring(findDotIndex + 1)
            //整数部分为100
            if (digisString == "100") {
                if (TextUtils.isEmpty(decimalString)) {
                    // "100." returns here without updating the stored text or mileage, so the
                    // value stays as it was before the dot was typed.
                    return
                }
                //小数点之后大于0 则取100
                if (decimalString.toInt() > 0) {
                    target = "100"
                    view!!.findViewById<View>(R.id.mileage).findViewById<EditText>(R.id.input).apply {
                        setText("100")
                        setSelection("100".length)
                    }
                }
            }
            // 小数位超过4位时恢复上一次的输入
            if (decimalString.length > 4) {
                target = lastInputString
                view!!.findViewById<View>(R.id.mileage).findViewById<EditText>(R.id.input).apply {
                    setText(target)
                    setSelection(target.length)
                }
            }
        }
        lastInputString = target
        // A trailing dot is dropped so "12." parses as 12.0 rather than failing.
        if (lastInputString.endsWith(".")) {
            lastInputString = lastInputString.substring(0, lastInputString.length - 1);
        }
        mSaleCarBean.sellCarMileage = lastInputString.toDoubleOrNull()
        // A final cap on the parsed number keeps sellCarMileage and lastInputString at 100
        // whenever the value exceeds it.
        if (!mSaleCarBean.sellCarMileage.isNullOrZero()) {
            if (mSaleCarBean.sellCarMileage!! > 100.toDouble()) {
                mSaleCarBean.sellCarMileage = 100.toDouble()
                lastInputString = "100";
            }
        }
    }


    /**
     * The checks run in form order; the first failure shows a toast and returns before the loading
     * indicator appears.
     */
    private fun insertSaleCar() {
        if (mSaleCarBean.brandId.isNullOrZero()) {
            this.toast("请选择品牌车系")
            return
        }
        if (TextUtils.isEmpty(mSaleCarBean.sellCarLicenceDateStr)) {
            this.toast("请选择首次上牌时间")
            return
        }
        if (TextUtils.isEmpty(view!!.findViewById<View>(R.id.mileage).findViewById<EditText>(R.id.input).text)) {
            this.toast("请填写行驶里程")
            return
        }
        // A mileage that parses to zero, such as "0" or "0.0", passes the empty-text check and is
        // rejected here.
        if (mSaleCarBean.sellCarMileage == 0.toDouble()) {
            this.toast("行驶里程不能为0")
            return
        }
        if (TextUtils.isEmpty(mSaleCarBean.cityId)) {
            this.toast("请选择牌照所在城市")
            return
        }
        // The loading indicator is hidden in both the success and the error callback.
        LoadUtils.show(activity!!)
        ApiFactory.clientWebApi
                .insertSaleCar(
                        mSaleCarBean.brandId,
                        mSaleCarBean.brandName,
                        mSaleCarBean.cityId,
                        mSaleCarBean.cityName,
                        mSaleCarBean.sellCarLicenceDateStr,
                        mSaleCarBean.seriesId,
                        mSaleCarBean.sellCarMileage,
                        mSaleCarBean.seriesName)
                .compose(Composers.handleError())
                .compose(bindToLifecycle())
                .subscribe({
                    LoadUtils.hidden()
                    this.toast("提交成功,我们会尽快与您联系!")
                    // After success the form is reset: a fresh bean, an empty mileage field, and
                    // the grey placeholder texts.
                    mSaleCarBean = SaleCarBean()
                    view!!.findViewById<View>(R.id.mileage).findViewById<EditText>(R.id.input).setText("")
                    setBrand("请选择品牌车系", R.color.text_grey1)
                    setDate("请选择首次上牌时间", R.color.text_grey1)
                    setCity("请选择牌照所在城市", R.color.text_grey1)
                }) { throwable ->
                    LoadUtils.hidden()
                }
    }


    /**
     * The three setters fill a row through the same helper, passing this fragment as the click
     * listener so onClick receives taps on the row. Grey text marks a placeholder; orange marks a
     * chosen value.
     */
    private fun setBrand(description: String?, @ColorRes desTextColor: Int) {
        UIHelper.setAccessible(view!!.findViewById(R.id.brandSeries), 0, getString(R.string.brand_series), null, description, 0, ContextCompat.getColor(context!!, desTextColor), false, null, this, 9)
    }

    private fun setCity(description: String?, @ColorRes desTextColor: Int) {
        UIHelper.setAccessible(view!!.findViewById(R.id.licenseCity), 0, "牌照所在地", null, description ?: "", 0, ContextCompat.getColor(context!!, desTextColor), false, null, this, 9)
    }

    private fun setDate(description: String?, @ColorRes desTextColor: Int) {
        UIHelper.setAccessible(view!!.findViewById(R.id.licenseDate), 0, getString(R.string.license_date), null, description ?: "", 0, ContextCompat.getColor(context!!, desTextColor), false, null, this, 9)
    }

    /**
     * Brand and city open other screens whose results return through the bus receivers below; the
     * date opens the local picker.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.brandSeries -> {
                // busTag "saleBrand" must match the @Receive tag on getBrand, or the choice never
                // reaches this form.
                ARouter.getInstance().build("/client/brand")
                        .withString("busTag", "saleBrand")
                        .withString("type", "Type_Sale_Car")
                        .navigation()
            }
            R.id.licenseDate -> {
                mLicenseDatePicker.show()
            }
            R.id.licenseCity -> {
                // cityType "saleCity" pairs with the getCity receiver tag.
                ARouter.getInstance().build("/client/province")
                        .withString("cityType", "saleCity")
                        .navigation()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_sale_car
    }

    override fun useBus(): Boolean {
        return true
    }

    @Receive(value = ["saleBrand"])
    fun getBrand(carStateBus: CarStateBus) {
        // The brand and series names are joined with no separator for display, while the bean
        // keeps their ids and names separately for the request.
        setBrand("${carStateBus.brandName}${carStateBus.seriesName}", R.color.text_orange)
        mSaleCarBean.brandId = carStateBus.brandId
        mSaleCarBean.brandName = carStateBus.brandName
        mSaleCarBean.seriesId = carStateBus.seriesId
        mSaleCarBean.seriesName = carStateBus.seriesName
        KLog.w("bus", GsonUtil.toJson(mSaleCarBean));
    }

    @Receive(value = ["saleCity"])
    fun getCity(city: City) {
        // Both the id and the name are stored because insertSaleCar sends both, and its validation
        // checks only cityId.
        mSaleCarBean.cityId = city.cityId
        mSaleCarBean.cityName = city.cityName
        setCity(city.cityName, R.color.text_orange)
    }


}
