/*
 * Models a region record: Gson maps each annotated property to its JSON key, and Parcelize
 * generates the Parcelable code so instances can pass between Android components. Every property
 * has a default value.
 */
package com.x.client.bean

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Region(
    @SerializedName("market")
    var market: Market?=Market(),
    @SerializedName("marketId")
    var marketId: String?="",
    @SerializedName("regionCreateTime")
    var regionCreateTime: Long?=0,
    @SerializedName("regionId") var regionId: String?="",
    @SerializedName("regionName") var regionName: String?="",
    @SerializedName("regionNum") var regionNum: Int?=0,
    @SerializedName("regionParentId") var regionParentId: String?="",
    @SerializedName("regionRemark") var regionRemark: String?="",
    @SerializedName("regionRentFee") var regionRentFee: Double?=0.0,
    @SerializedName("regionState") var regionState: Int?=0,
    @SerializedName("regionType") var regionType: Int?=0,
    var status: Boolean = false
) : Parcelable
