/*
 * Describes one vehicle model as read from JSON, with the JSON keys set by SerializedName. It is
 * Parcelable, so it can be passed between Android components. It also implements MultiItemEntity,
 * so a multi-type list can mix title rows and model rows by reading getItemType. Most text fields
 * default to "--" and numeric ones to 0 or 0.0, so a Model built without data still has
 * placeholder values.
 */
package com.x.client.bean

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gg.utils.isNullOrZero
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 车辆型号
 */
@Parcelize
data class Model(
    /**
     * 变速箱 平均列表展示
     */
    @SerializedName("modelGearbox")
    var modelGearbox: String? = "",
    /**
     * 变速箱变速模式
     */
    @SerializedName("modelGearboxModality")
    var modelGearboxModality: String? = "",
    /**
     * 车身
     */
    @SerializedName("modelBody")
    var modelBody: String? = "--",
    /**
     * 车构告
     */
    @SerializedName("modelBodywork")
    var modelBodywork: String? = "--",
    /**
     * 气缸排列形式
     */
    @SerializedName("modelCylinderArray")
    var modelCylinderArray: String? = "--",
    /**
     * 气缸数
     */
    @SerializedName("modelCylinderNum")
    var modelCylinderNum: String? = "--",
    /**
     * 排量
     */
    @SerializedName("modelDisplacement")
    var modelDisplacement: Double? = 0.0,
    /**
     * 车型发动机
     */
    @SerializedName("modelEngineModel")
    var modelEngineModel: String? = "--",
    /**
     * 环保标准
     */
    @SerializedName("modelEnviron")
    var modelEnviron: String? = "--",
    /**
     * 燃料标号
     */
    @SerializedName("modelFuelRoz")
    var modelFuelRoz: String? = "--",
    /**
     * 挡位个数
     */
    @SerializedName("modelGearNum")
    var modelGearNum: String? = "--",
    /**
     * 指导价格
     */
    @SerializedName("modelGuidePrice")
    var modelGuidePrice: Double? = 0.0,
    /**
     * 整车高度（mm）
     */
    @SerializedName("modelHeight")
    var modelHeight: String? = "--",
    /**
     * 存国编码
     */
    @SerializedName("modelId")
    var modelId: Int? = 0,
    /**
     * 车型进气量
     */
    @SerializedName("modelInletModel")
    var modelInletModel: String? = "L",
    /**
     * 整车长度（mm）
     */
    @SerializedName("modelLength")
    var modelLength: String? = "--",
    /**
     * 车型生产商
     */
    @SerializedName("modelManufacturer")
    var modelManufacturer: String? = "--",
    /**
     * 车型名称
     */
    @SerializedName("modelName")
    var modelName: String? = "",
    /**
     * 整车轴距(mm)
     */
    @SerializedName("modelWheelbase")
    var modelWheelbase: String? = "--",
    /**
     * 整车宽度（mm）
     */
    @SerializedName("modelWidth")
    var modelWidth: String? = "--",
    /**
     * 车型年份
     */
    @SerializedName("modelYear")
    var modelYear: Int? = 0,
    /**
     * 车系
     */
    @SerializedName("series")
    var series: Series? = Series(),
    /**
     * 车系id
     */
    @SerializedName("seriesId")
    var seriesId: Int? = 0,
    @SerializedName("brand")
    var brand: Brand? = Brand(),
    /**
     * 品牌名
     */
    @SerializedName("brandName")
    var brandName: String? = "",
    @SerializedName("modelConf")
    var modelConf: ArrayList<ModelConf>? = ArrayList(),
    /**
     * 车系名
     */
    @SerializedName("seriesName")
    var seriesName: String? = "",
    @SerializedName("year")
    var year: Int? = null,


    /**
     * 特殊字段，型号简称
     */
    var modelSaleName: String? = null,


    /**
     * 本地图片资源
     */
    val modelLogoRes: Int = 0,

    // renamed getter avoids clashing with MultiItemEntity.getItemType()
    @get:JvmName("getItemType_2")
    var itemType: Int? = ITEM,

    var choose: Boolean = false
) : Parcelable, MultiItemEntity {
    // View-type codes compared against getItemType. itemType defaults to ITEM, so a Model built
    // without setting it counts as an item row rather than a title row.
    companion object {
        val TITLE = 1 //标题
        val ITEM = 2 //车系
    }

    // Meets MultiItemEntity through the nullable itemType property, whose Java getter is renamed
    // to avoid a clash with this method. A null itemType falls back to ITEM, so callers always get
    // a non-null view type.
    override fun getItemType() = itemType ?: ITEM

    // Text shown for the year, computed on each read from the current year value and not stored.
    val yearString: String get() {
        // When isNullOrZero(year) holds, it returns the fixed label 不限车型 instead of a number.
        return if (isNullOrZero(year)) {
            "不限车型"
        } else {
            // Otherwise it returns the year as decimal text; for example, a year of 2020 gives
            // "2020".
            year.toString()
        }
    }
}
