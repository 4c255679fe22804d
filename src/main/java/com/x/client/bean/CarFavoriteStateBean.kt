/*
 * Carries the server's favorite record for a car, with companion constants naming the two state
 * values.
 */
package com.x.client.bean

/**
 * 服务端返回的信息
 */
data class CarFavoriteStateBean(
    /**
     * 收藏ID
     */
    var carFavoriteId: String,
    /**
     * 收藏状态
     */
    var favoriteState: Int,
    /**
     * 车ID
     */
    var carId: String,
    /**
     * 收藏时间
     */
    var favoriteCreateTime: Long
) {
    /**
     * Builds a bean from a state alone, with empty IDs and a zero time.
     */
    constructor(favoriteState: Int) : this("", favoriteState, "", 0)

    companion object {
        const val NO_FAVORITE = 0
        const val FAVORITE = 1
    }
}
