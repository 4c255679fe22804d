package com.x.client.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 车源
 */
@Parcelize
data class Car(
    @SerializedName("carId")
    var carId: String? = "",
    /**
     * 车源名称
     */
    @SerializedName("carSaleName")
    var carSaleName: String? = null,
    /**
     * 零售价（万）
     */
    @SerializedName("carRetailPrice")
    var carRetailPrice: Double? = null,
    /**
     * 主图
     */
    @SerializedName("carImageUrl")
    var carImageUrl: String? = null,
    @SerializedName("carImages")
    var carImages: ArrayList<CarImage>? = null,
    /**
     * 视频及其封面
     */
    @SerializedName("carVideo")
    var carVideo: String? = null,
    @SerializedName("carVideoImage")
    var carVideoImage: String? = null,
    /**
     * 车辆信息
     */
    @SerializedName("carInfo")
    var carInfo: List<CarInfo> = arrayListOf(),
    /**
     * 检测报告类型 1:检测项报告 2:QY检测报告
     */
    @SerializedName("carReportType")
    var carReportType: Int? = null,
    @SerializedName("carDetectState")
    var carDetectState: Int? = null,
    @SerializedName("carIsDetect")
    var carIsDetect: Int? = null,
    /**
     * 30:已下架
     */
    @SerializedName("carSaleState")
    var carSaleState: Int? = null,
    @SerializedName("carLicenceYearDate")
    var carLicenceYearDate: String? = null,
    @SerializedName("mileageStr")
    var mileageStr: String? = null,
    @SerializedName("licenseDate")
    var licenseDate: String? = null,
    @SerializedName("transferAndFixedPrice")
    var transferAndFixedPrice: String? = null,
    @SerializedName("price")
    var price: String? = null,
    @SerializedName("cityName")
    var cityName: String? = null,
    @SerializedName("market")
    var market: Market? = null,
    @SerializedName("marketId")
    var marketId: String? = null,
    @SerializedName("shopId")
    var shopId: String? = null,
    @SerializedName("shop")
    var shop: Shop? = null,
    @SerializedName("user")
    var user: User? = null
) : Parcelable {

    /**
     * 车辆信息条目
     */
    @Parcelize
    data class CarInfo(
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("info")
        var info: String? = null
    ) : Parcelable

    /**
     * Puts the video in the gallery at the given index, as a car_video item whose imageUrl is the
     * video and currentImageUrl its cover. Nothing is added without a video or when it is there
     * already.
     */
    fun setVideoToCarImages(index: Int) {
        if (carVideo.isNullOrBlank()) return
        val images = carImages ?: arrayListOf<CarImage>().also { carImages = it }
        if (images.any { it.imageKey == CarImage.car_video }) return
        images.add(Math.min(index, images.size),
            CarImage(carId = carId, imageKey = CarImage.car_video, imageUrl = carVideo, currentImageUrl = carVideoImage))
    }

    /**
     * Drops the certificate pictures (VIN, 保单, 登记证, 行驶证) from carImages itself, so the
     * banner positions stay the indexes of carImages, and returns the list.
     */
    fun removeCardImage(): List<CarImage> {
        val images = carImages ?: return arrayListOf()
        images.removeAll {
            it.imageKey == CarImage.VIN || it.imageKey == CarImage.INSURANCE ||
                it.imageKey == CarImage.REGISTRATION_LICENSE || it.imageKey == CarImage.VEHICLE_LICENSE
        }
        return images
    }

    // The browse history keeps one entry per car
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Car) return false
        return carId == other.carId
    }

    override fun hashCode(): Int {
        return carId?.hashCode() ?: 0
    }
}
