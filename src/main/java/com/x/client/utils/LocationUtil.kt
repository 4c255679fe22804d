/*
 * Gets the device's city once and posts it on the Apollo bus under a tag chosen by the caller.
 * startLocal stores the tag, replaces any earlier client with a new one and starts it. The one
 * shared listener stops the client on its first result and emits the city, so each start gives one
 * emit. The tag and client are shared state, so a second start before a result arrives makes only
 * the newer tag receive a city.
 */
package com.x.client.utils

import android.annotation.SuppressLint
import android.content.Context

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.lorsalix.apollo.core.Apollo
import com.socks.library.KLog

object LocationUtil {

    /**
     * Read by the listener when a location arrives; each startLocal call overwrites it.
     */
    private var busTag: String = ""

    @SuppressLint("StaticFieldLeak")
    private var mLocationClient: LocationClient? = null

    /**
     * One listener instance is registered on every client that startLocal creates.
     */
    private val myListener = MyLocationListener()

    fun startLocal(context: Context, busTag: String) {
        this.busTag = busTag
        // The client lives in a singleton, so it takes the application context and does not hold
        // an Activity. A client still waiting from an earlier call is stopped first.
        mLocationClient?.stop()
        // applicationContext keeps the singleton from holding a shorter-lived context.
        mLocationClient = LocationClient(context.applicationContext)
        mLocationClient!!.registerLocationListener(myListener)
        mLocationClient!!.locOption = setLocationClientOption()
        mLocationClient!!.start()
    }

    /**
     * Safe to call before any start; it does nothing while no client exists.
     */
    fun stopLocal() {
        mLocationClient?.stop()
    }

    /**
     * Each start builds a fresh option set: high accuracy with GPS, with address data requested,
     * which the listener needs to read the city.
     */
    private fun setLocationClientOption(): LocationClientOption {
        val option = LocationClientOption()
        // 打开高精度定位模式
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        // 返回的定位结果包含地址信息
        option.setIsNeedAddress(true)
        // 设置返回经纬度坐标类型
        option.setCoorType("bd09ll")
        //打开GPS
        option.isOpenGps = true
        //设置是否在stop的时候杀死这个进程
        option.setIgnoreKillProcess(false)
        //是否忽略缓存异常
        option.SetIgnoreCacheException(false)
        // 设置WiFi缓存超时时间
        option.setWifiCacheTimeOut(1000 * 60 * 5)
        //是否需要过滤GPS仿真结果
        option.setEnableSimulateGps(false)

        return option
    }

    /**
     * Reads the result, stops the client and forwards only the city; the other values are only
     * logged.
     */
    class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
            //以下只列举部分获取经纬度相关（常用）的结果信息

            //获取纬度信息
            val latitude = location.latitude
            //获取经度信息
            val longitude = location.longitude
            //获取定位精度
            val radius = location.radius
            //获取经纬度坐标类型
            val coorType = location.coorType
            //获取定位类型、定位错误返回码
            val errorCode = location.locType

            // Stopping on the first result makes each startLocal produce a single location instead
            // of continuous updates.
            mLocationClient!!.stop()

            // A result without a city still emits, with an empty string, so the subscriber always
            // hears back once a result arrives.
            Apollo.emit(busTag, location.city ?: "")
            KLog.d("LocationUtil","latitude = $latitude,longitude = $longitude ,radius = $radius ,coorType = $coorType , errorCode = $errorCode")
        }
    }
}
