/*
 * Holds one rotation entry, with its image, url, name, sequence, show seconds, state and times,
 * read by Gson from JSON and passed as a Parcelable.
 */
package com.x.client.bean

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Every property has a default, so Kotlin adds a no-argument constructor; JSON keys that are
 * absent keep these defaults, but an explicit JSON null sets null.
 */
@Parcelize
data class Rotation(
    @SerializedName("rotationCreateTime")
    var rotationCreateTime: Long? = 0,
    @SerializedName("rotationId")
    var rotationId: String? = "",
    @SerializedName("rotationImage")
    var rotationImage: String? = "",
    @SerializedName("rotationName")
    var rotationName: String? = "",
    @SerializedName("rotationSeq")
    var rotationSeq: Int? = 0,
    @SerializedName("rotationShowSeconds")
    var rotationShowSeconds: Int? = 0,
    @SerializedName("rotationState")
    var rotationState: Int? = 0,
    @SerializedName("rotationUpdateTime")
    var rotationUpdateTime: Long? = 0,
    @SerializedName("rotationUrl")
    var rotationUrl: String? = "",
    @SerializedName("userId")
    var userId: String? = ""
) : Parcelable
