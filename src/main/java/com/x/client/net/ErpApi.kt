/*
 * Declares the ERP endpoint that posts an app key and the current version name as form fields, and
 * emits the server's Version response.
 */
package com.x.client.net

import com.gg.utils.versionName
import com.x.client.App
import com.x.client.bean.Version
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ErpApi {

    @POST("controller/getApk")
    @FormUrlEncoded
    fun getApk(@Field("apkKey") apkKey: String? = "androidClientApp"
               , @Field("apkVersion") apkVersion: String? = App.instance.versionName())
            : Observable<Response<Version>>

}
