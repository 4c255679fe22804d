/*
 * Parcelable colour option made of a display name, a colour resource id and a selection flag.
 */
package com.x.client.bean

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class ColorBean(
    var colorName: String,
    var colorRes: Int,
    var status: Boolean = false
) : Parcelable
