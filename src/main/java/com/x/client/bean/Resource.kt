/*
 * Holds one resource record that Gson fills from the JSON keys named in SerializedName, and that
 * can be passed between Android components as a Parcelable. Child records nest through
 * resourceList, so one instance can be the root of a tree. count and carNum have no
 * SerializedName, so Gson matches them by their field names.
 */
package com.x.client.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel write and read for every constructor property, including the
 * recursive resourceList.
 */
@Parcelize
data class Resource(
    @SerializedName("applicationId")
    var applicationId: String? = "",
    @SerializedName("resourceCreateTime")
    var resourceCreateTime: Long? = 0,
    @SerializedName("resourceIcon")
    var resourceIcon: String? = "",
    @SerializedName("resourceId")
    var resourceId: String? = "",
    @SerializedName("resourceModifyTime")
    var resourceModifyTime: Long? = 0,
    @SerializedName("resourceName")
    var resourceName: String? = "",
    @SerializedName("resourceParentId")
    var resourceParentId: String? = "",
    @SerializedName("resourceRemark")
    var resourceRemark: String? = null,
    @SerializedName("resourceSeq")
    var resourceSeq: Int? = 0,
    @SerializedName("resourceState")
    var resourceState: Int? = 0,
    @SerializedName("resourceType")
    var resourceType: Int? = 0,
    @SerializedName("resourceUrl")
    var resourceUrl: String? = "",
    @SerializedName("resourceList")
    var resourceList: List<Resource>? = listOf(),
    var count: Int = 0,
    var carNum: Int? = -1
) : Parcelable
