/*
 * Carries five nullable car metrics as a Parcelable filled by Gson. The data-class equals compares
 * all five, and the hashCode override folds the same five with factor 31, a null adding 0.
 */
package com.x.client.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CarRadar(

    @SerializedName("carTransferNum")
    var carTransferNum: Int? = null,

    @SerializedName("carRetailPrice")
    var carRetailPrice: Double? = null,

    @SerializedName("carAge")
    var carAge: Int? = null,

    @SerializedName("carDisplacement")
    var carDisplacement: Double? = null,

    @SerializedName("carMileage")
    var carMileage: Double? = null

) : Parcelable {
    override fun hashCode(): Int {
        var result = carTransferNum.hashCode()
        result = 31 * result + carRetailPrice.hashCode()
        // Int's hash is its value, so carAge 5 with all else null gives 5 × 31² = 4805.
        result = 31 * result + (carAge ?: 0)
        result = 31 * result + (carDisplacement?.hashCode() ?: 0)
        result = 31 * result + (carMileage?.hashCode() ?: 0)
        return result
    }
}
