package com.gg.net

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Subclasses build their Retrofit instances from the one shared builder, each setting its own
 * base URL first.
 */
abstract class ApiFactory {

    protected val mRetrofitBuilder: Retrofit.Builder = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())

    fun setOkHttpClient(client: OkHttpClient) {
        mRetrofitBuilder.client(client)
    }
}
