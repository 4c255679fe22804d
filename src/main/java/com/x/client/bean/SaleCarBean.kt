/*
 * Holds one listed car for sale as a parcelable list entry, and turns its stored mileage into a
 * display string with a unit suffix.
 */
package com.x.client.bean

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.text.DecimalFormat
import kotlinx.android.parcel.Parcelize

/**
 * Every field is nullable and defaults to null, so an empty instance can be built.
 */
@Parcelize
data class SaleCarBean(

    var brandId: Int? = null,
    var seriesId: Int? = null,
    var brandName: String? = null,
    var seriesName: String? = null,
    var cityName: String? = null,
    var cityId: String? = null,
    var modelId: Int? = null,
    var modelName: String? = null,
    var sellCarCreateTime: Long? = null,
    var sellCarId: String? = null,
    var sellCarImage: String? = null,
    var sellCarLicenceDate: Long? = null,
    var sellCarLicenceDateStr: String? = null,
    var sellCarMileage: Double? = null,
    var sellCarSource: String? = null,
    var sellCarState: Int? = null,
    var sellCarUpdateTime: Long? = null,
    var user: User? = null,
    var userId: String? = null

) : MultiItemEntity,Parcelable {
    /**
     * Returns 0 for every instance, so a multi-type adapter gives all these entries one view type.
     */
    override fun getItemType(): Int = 0

    // Mileage is stored in units of 10,000 km; small values are shown in km instead
    val carMileageStr: String
        get() {
            // Values under 0.1 are scaled to km: 0.05 becomes "500.00公里". A null mileage throws a
            // NullPointerException here.
            if (sellCarMileage!!<0.1){
                return StringBuilder().append(
                    DecimalFormat("0.00").format(sellCarMileage!! * 10000)
                ).append("公里").toString()
            }
            // Otherwise the value keeps two decimals with the ten-thousand-km suffix: 3.456
            // becomes "3.46万公里".
            return StringBuilder().append(
                DecimalFormat("0.00").format(sellCarMileage!!)
            ).append("万公里").toString()
        }


}
