/*
 * Parcelable holder that pairs a mode id and a car id with a conf map of string keys to string
 * values.
 */
package com.x.client.bean

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class ConfBus(
    var confModeId: String = "",
    var confCarId: String = "",
    var conf: Map<String, String> = mutableMapOf()
) : Parcelable
