package com.x.client.bean

import android.os.Parcelable
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * 买车筛选条件，在品牌、筛选、首页和买车页之间传递
 */
@Parcelize
data class CarStateBus(
    var brandId: Int? = null,
    var brandName: String? = null,
    var seriesId: Int? = null,
    var seriesName: String? = null,
    var modelId: Int? = null,
    var carTypeId: Int? = null,
    var carTypeName: String? = null,
    var carOutColor: String? = null,
    var environ: String? = null,
    var fromCarAge: Int? = null,
    var toCarAge: Int? = null,
    var fromMileage: Int? = null,
    var toMileage: Int? = null,
    // 价格单位：万
    var fromRetailPrice: Int? = null,
    var toRetailPrice: Int? = null,
    var cityId: String? = null,
    var cityName: String? = null,
    var provinceId: String? = null,
    var marketId: String? = null,
    var carIsDetect: Int? = null,
    var carAuthState: Int? = null,
    var keyWord: String? = null,
    // 买车 shows it as the sort label, so a filter from Home starts with the default sort
    var sortType: String? = "智能排序"
) : Parcelable {

    /**
     * The sorts with a fixed direction give it here; 智能排序 keeps what was set.
     */
    @IgnoredOnParcel
    var orderMode: String? = null
        get() = when (sortType) {
            "价格最低", "车龄最短", "里程最短" -> "ASC"
            "最新发布", "价格最高" -> "DESC"
            else -> field
        }

    /**
     * The server column for a sort label; 智能排序 leaves the order to the server.
     */
    fun getClientOrderColumn(sortType: String?): String? = when (sortType) {
        "最新发布" -> "CAR_SALE_TIME"
        "价格最低", "价格最高" -> "CAR_RETAIL_PRICE"
        "车龄最短" -> "CAR_LICENSE_DATE"
        "里程最短" -> "CAR_MILEAGE"
        else -> null
    }

    // The labels and the age and mileage range-bar positions are Template's, on the same scales
    // (car_age_array, mileage_array)
    private val template: Template
        get() = Template(templateCarAgeFrom = fromCarAge, templateCarAgeTo = toCarAge,
                templateMileageFrom = fromMileage, templateMileageTo = toMileage,
                templatePriceFrom = fromRetailPrice, templatePriceTo = toRetailPrice)

    val price: String get() = template.price

    fun getMileage(): String = template.mileage

    fun getCarAge(): String = template.carAge

    val carAgeLeft: Int get() = template.carAgeLeft
    val carAgeRight: Int get() = template.carAgeRight
    val mileageLeft: Int get() = template.mileageLeft
    val mileageRight: Int get() = template.mileageRight

    // Price range-bar positions on price_array (0, 3, 5, 10, 15, 20, 30, 50, then the open end): no
    // bound is the bar's own end, a value off the scale the other end
    val priceLeft: Int get() = pricePosition(fromRetailPrice, 0, 8)
    val priceRight: Int get() = pricePosition(toRetailPrice, 8, 0)

    private fun pricePosition(price: Int?, none: Int, off: Int): Int =
            if (price == null) none else listOf(3, 5, 10, 15, 20, 30, 50).indexOf(price).let { if (it < 0) off else it + 1 }

    /**
     * One chip per condition set; chooseType tells the buy page which fields a tap clears.
     */
    val chooseList: List<FastChoose>
        get() {
            val list = arrayListOf<FastChoose>()
            if (!keyWord.isNullOrBlank()) list.add(FastChoose(keyWord, "KeyWord"))
            if (!cityId.isNullOrBlank() && !cityName.isNullOrBlank()) list.add(FastChoose(cityName, "city"))
            if ((brandId ?: 0) != 0 && !brandName.isNullOrBlank()) list.add(FastChoose(brandName, "brand"))
            if ((seriesId ?: 0) != 0 && !seriesName.isNullOrBlank()) list.add(FastChoose(seriesName, "Series"))
            if (price != "不限") list.add(FastChoose(price, "price"))
            if (!carTypeName.isNullOrBlank()) list.add(FastChoose(carTypeName, "type"))
            if (getCarAge() != "不限") list.add(FastChoose(getCarAge(), "carAge"))
            if (getMileage() != "不限") list.add(FastChoose(getMileage(), "mileage"))
            if (!carOutColor.isNullOrBlank()) list.add(FastChoose(carOutColor, "color"))
            if (!environ.isNullOrBlank()) list.add(FastChoose(environ, "environ"))
            return list
        }
}
