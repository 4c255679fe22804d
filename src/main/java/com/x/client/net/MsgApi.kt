/*
 * Declares the message endpoints as form-encoded POSTs that return RxJava Observables of Response
 * wrappers: counting and listing a user's messages, and updating the read state for a receiver.
 */
package com.x.client.net

import com.x.client.App
import com.x.client.bean.Message
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MsgApi {

    @POST("controller/msg/getMsgCount")
    @FormUrlEncoded
    fun getMsgCount(@Field("userId") userId: String? = App.instance.getUser()?.userId!!
                    , @Field("readState") readState: Int? = null
                    , @Field("pageIndex") pageIndex: Int? = 1
                    , @Field("pageSize") pageSize: Int? = 15)
            : Observable<Response<Int>>


    @POST("controller/msg/getMsgInfo")
    @FormUrlEncoded
    fun getMsgInfo(@Field("userId") userId: String? = App.instance.getUser()?.userId!!
                   , @Field("readState") readState: Int? = null
                   , @Field("pageIndex") pageIndex: Int? = 1
                   , @Field("pageSize") pageSize: Int? = 15)
            : Observable<Response<ArrayList<Message>>>


    @POST("controller/msg/updateSendState")
    @FormUrlEncoded
    fun updateSendState(@Field("readState") readState: Int? = null
                        , @Field("receiverId") receiverId: String? = null)
            : Observable<Response<Int>>


}
