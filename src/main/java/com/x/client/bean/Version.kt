package com.x.client.bean

import com.google.gson.annotations.SerializedName

/**
 * 服务端版本信息
 */
data class Version(
    /**
     * 热修复版本号，大于本地 hot_fix_version 时拉取补丁
     */
    @SerializedName("apkHotVersion")
    var apkHotVersion: Int? = null
)
