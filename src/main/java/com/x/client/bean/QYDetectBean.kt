package com.x.client.bean

import com.google.gson.annotations.SerializedName

/**
 * 权益检测
 * userName: {用户姓名},
 *   userHeadImg: {用户头像},
 *   detectionUrl: {检测链接地址},
 *   detectionScore: {检测成绩},
 *   detectionFireCar: {是否火烧车}
 *   detectionFloodCar: {是否水泡车}
 *   detectionEffectiveTime:{检测有效时间},
 */
data class QYDetectBean(
    @SerializedName("userName")
    var userName:String?="",
    @SerializedName("userHeadImg")
    var userHeadImg:String?="",
    @SerializedName("detectionUrl")
    var detectionUrl:String?="",
    @SerializedName("detectionScore")
    var detectionScore: String?="",
    @SerializedName("detectionFireCar")
    var detectionFireCar: Int? = null,
    @SerializedName("detectionFloodCar")
    var detectionFloodCar: Int? = null,
    @SerializedName("detectionEffectiveTime")
    var detectionEffectiveTime: Long? = null,
)
