/*
 * Carries an account's name, shop, user and market identifiers, filled by Gson from matching JSON
 * keys and passed between Android components through hand-written Parcelable code.
 */
package com.x.client.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AccountPropertyMap(
    @SerializedName("accountName")
    var accountName: String? = "",
    @SerializedName("shopId")
    var shopId: String? = "",
    @SerializedName("userId")
    var userId: String? = "",
    @SerializedName("marketId")
    var marketId: String? = ""
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping either order would
     * shift values into the wrong properties.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(accountName)
            writeString(shopId)
            writeString(userId)
            writeString(marketId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountPropertyMap> = object : Parcelable.Creator<AccountPropertyMap> {
            override fun createFromParcel(source: Parcel): AccountPropertyMap {
                return AccountPropertyMap(source)
            }

            override fun newArray(size: Int): Array<AccountPropertyMap?> {
                return arrayOfNulls(size)
            }
        }
    }
}
