/*
 * Holds one vehicle inspection result parsed by Gson: section results typed OkOrFail, an overall
 * rating, score, appraiser, creation time and a detail URL.
 */
package com.x.client.bean

import com.google.gson.annotations.SerializedName

/**
 * Each field is nullable, so an explicit JSON null overrides even the non-null defaults such as
 * empty strings and zero.
 */
data class DetectBean(
    @SerializedName("engineBayNum") var engineBayNum: OkOrFail? = null, // 发动机舱
    @SerializedName("interiorTrimNum") var interiorTrimNum: OkOrFail? = null, // 内饰状况
    @SerializedName("ratedTotalNum") var ratedTotalNum: String? = "", // 总评
    @SerializedName("exteriorDecorationNum") var exteriorDecorationNum: OkOrFail? = null, // 外饰状况
    @SerializedName("carScore") var carScore: String? = null,
    @SerializedName("valuationCreateTime") var valuationCreateTime: Long? = 0, //创建时间
    @SerializedName("carBodyNum") var carBodyNum: OkOrFail? = null, // 车身
    @SerializedName("appraiserName") var appraiserName: String? = "", //检测评估师
    @SerializedName("detectionName") var detectionName: String? = "",
    @SerializedName("staticStartNum") var staticStartNum: OkOrFail? = null, // 静态起动
    @SerializedName("carDetectionUrl") var carDetectionUrl: String? = "" // 检测结果的车详情
)
