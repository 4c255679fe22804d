package com.gg.net.widget

import android.util.Log
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient

object OkHttpFactory {

    /**
     * @param interceptor runs on every call (headers, token, response rewriting)
     * @param isLog logs each request line and response code under [tag]
     * @param networkInterceptor optional extra interceptor at the network level
     * @param cache the HTTP response cache
     * @param tag log tag of this client
     */
    fun create(interceptor: Interceptor, isLog: Boolean, networkInterceptor: Interceptor?, cache: Cache, tag: String): OkHttpClient {
        val builder = OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(interceptor)
        if (isLog) {
            builder.addInterceptor { chain ->
                val request = chain.request()
                Log.d(tag, "--> ${request.method()} ${request.url()}")
                val response = chain.proceed(request)
                Log.d(tag, "<-- ${response.code()} ${request.url()}")
                response
            }
        }
        if (networkInterceptor != null) {
            builder.addNetworkInterceptor(networkInterceptor)
        }
        return builder.build()
    }
}
