/*
 * Provides app-wide Retrofit proxies for three backends: client web, ERP and messages. Each is
 * built from the inherited mRetrofitBuilder, using a base URL taken from App.instance. Each proxy
 * is created the first time its property is read and is kept in a nullable field for later calls.
 */
package com.x.client.net

import com.x.client.App
import retrofit2.Retrofit

object ApiFactory : com.gg.net.ApiFactory() {

    /**
     * Both are lazy, so App.instance is asked for the URL only when the first client web or ERP
     * proxy is requested.
     */
    private val clientWebRetrofit: Retrofit by lazy { mRetrofitBuilder.baseUrl(App.instance.getClientWebUrl()).build() }
    private val erpRetrofit: Retrofit by lazy { mRetrofitBuilder.baseUrl(App.instance.getErpUrl()).build() }


    private var clientApi: ClientApi? = null
    val clientWebApi: ClientApi
        get() {
            if (clientApi == null) {
                clientApi = clientWebRetrofit.create(ClientApi::class.java)
            }
            return clientApi ?: clientWebRetrofit.create(ClientApi::class.java)
        }


    private var erpApiInstance: ErpApi? = null
    val erpApi: ErpApi
        get() {
            if (erpApiInstance == null) {
                erpApiInstance = erpRetrofit.create(ErpApi::class.java)
            }
            return erpApiInstance ?: erpRetrofit.create(ErpApi::class.java)
        }


    private var msgApiInstance: MsgApi? = null
    val msgApi: MsgApi
        get() {
            if (msgApiInstance == null) {
                msgApiInstance = mRetrofitBuilder.baseUrl(App.instance.getMsgUrl()).build()
                        .create(MsgApi::class.java)
            }
            return msgApiInstance ?: mRetrofitBuilder.baseUrl(App.instance.getMsgUrl()).build()
                    .create(MsgApi::class.java)
        }


}
