/*
 * Holds one brand's identifiers, names, logo fields, initial and country as an immutable value.
 */
package com.x.client.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties.
 */
@Parcelize
data class Brand(val brandName: String = "", val brandId: Int? = 0,
                 val manufacturerId: Int = 0, val brandLogo: String = "",
                 val noBrandLogo: Int = 0, val brandInitial: String = "",
                 val brandPinyin: String = "", val countryId: Int = 0,
                 val brandLogoResId: Int = 0) : Parcelable
