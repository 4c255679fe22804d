/*
 * Named string tags. Each value is spelled exactly like its constant's name; for example, city is
 * "city" and addSaleCarFinish is "addSaleCarFinish". Code that compares tags by constant or by
 * literal text therefore sees the same value.
 */
package com.x.client.utils

object BusTag {

    const val city = "city"
    const val mainCity = "mainCity"
    const val saleCity = "saleCity"
    const val saleBrand = "saleBrand"
    const val cooperationCity = "cooperationCity"
    const val homeBrand = "homeBrand"
    const val province = "province"
    const val cityChanged = "cityChanged"
    const val mainLocation = "mainLocation"

    const val carSubscribe = "carSubscribe"
    const val carState = "carState"
    const val filter = "filter"
    const val jump = "jump"
    const val search = "search"
    const val home = "home"

    const val addSaleCarFinish = "addSaleCarFinish"

    const val updateUser = "updateUser"
    const val signOut = "signOut"
    const val updateSubscribe="updateSubscribe"
}
