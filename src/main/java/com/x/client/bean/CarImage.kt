/*
 * Holds one car photo slot as a Parcelable record that Gson fills from the fields marked with
 * @SerializedName. It also carries client-side fields for the current URLs, a local file path and
 * a boolean state. The key property turns the English slot code in imageKey into its Chinese label
 * through the paired companion constants. Equality and hashing both rest on imageKey alone, so
 * collections treat images of the same slot as one.
 */
package com.x.client.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CarImage(
    @SerializedName("carId")
    var carId: String? = "",

    @SerializedName("imageKey")
    var imageKey: String? = "",

    @SerializedName("imageSeq")
    var imageSeq: Int? = 0,

    @SerializedName("imageState")
    var imageState: Int? = null,

    // url
    var currentImageUrl: String? = null,
    var currentUrlLocal: String? = null,

    @SerializedName("imageUrl")
    var imageUrl: String? = null,
    // 本地文件
    var localPath: String? = null,

    var states: Boolean = true

) : Parcelable {
    val key: String?
        get() {
            // Matches imageKey against the slot codes and returns the label constant for the same
            // slot; for example "tyre" yields the tyre label. A null key, car_video or any
            // unlisted code falls to else and gives null.
            return when (imageKey) {
                LEFT_ANTERIOR -> left_anterior
                RIGHT_REAR -> right_rear
                DRIVING_SEAT -> driving_seat
                VIN -> vin
                TYRE -> tyre
                INSURANCE -> insurance
                OPEN_TRUNK -> open_trunk
                REGISTRATION_LICENSE -> registration_license
                CONTROL_BOOTH -> control_booth
                VEHICLE_LICENSE -> vehicle_license
                ENGINE_BAY -> engine_bay
                GEAR_LEVER -> gear_lever
                ODOGRAPH -> odograph
                else -> null
            }
        }

    companion object {
        const val car_video = "car_video"

        const val LEFT_ANTERIOR = "left_anterior" // 左前
        const val RIGHT_REAR = "right_rear" // 右后
        const val DRIVING_SEAT = "driving_seat" // 驾驶座椅
        const val VIN = "vin" // VIN

        const val TYRE = "tyre" // 轮胎

        const val INSURANCE = "insurance" // 保单
        const val OPEN_TRUNK = "open_trunk" // 打开后备箱
        const val REGISTRATION_LICENSE = "registration_license" // 登记证
        const val CONTROL_BOOTH = "control_booth" // 控制室
        const val VEHICLE_LICENSE = "vehicle_license" // 行驶证
        const val ENGINE_BAY = "engine_bay" // 发动机全景
        const val GEAR_LEVER = "gear_lever" // 变速档杆
        const val ODOGRAPH = "odograph" // 里程表


        const val left_anterior = "左前"
        const val right_rear = "右后"
        const val driving_seat = "驾驶座椅"
        const val vin = "VIN"

        const val tyre = "轮胎"

        const val insurance = "保单"
        const val open_trunk = "打开后备箱"
        const val registration_license = "登记证"
        const val control_booth = "控制室"
        const val vehicle_license = "行驶证"
        const val engine_bay = "发动机全景"
        const val gear_lever = "变速档杆"
        const val odograph = "里程表"

        /**
         * Two distinct Int codes, 1 and 2; nothing in this class reads them.
         */
        const val add = 1
        const val image = 2
    }

    // Two images are equal when they share the same image key
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CarImage) return false
        // Every other field is ignored. Two images with the same key but different carId or URLs
        // are equal, and two images whose keys are both null are equal as well.
        if (other.imageKey == imageKey) return true
        return false
    }

    override fun hashCode(): Int {
        // Only the image key, as in equals. Kotlin's nullable hashCode() returns 0 for a null key.
        return imageKey.hashCode()
    }

}
