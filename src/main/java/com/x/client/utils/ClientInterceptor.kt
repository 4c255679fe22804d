/*
 * ARouter interceptor that blocks four fixed member-only paths while no user is logged in and
 * opens the login route instead. Every other path, and every path once a user exists, continues
 * unchanged.
 */
package com.x.client.utils

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.x.client.App

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 拦截器，在.navigation()方法调用之前被调用，通常用于页面跳转之前的准备工作。
 */
@Interceptor(name = "拦截器", priority = 8)
class ClientInterceptor : IInterceptor {
    private var context: Context? = null
    override fun init(context: Context?) {
        // Only the application context is kept, so no Activity is held by the interceptor.
        this.context = context?.applicationContext
    }

    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        // The path is read and checked on the main thread. Each run ends in exactly one of
        // onInterrupt or onContinue.
        Observable.just(postcard).map { it.path }
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribe { s ->
                    if (App.instance.getUser() == null && getCheck(s)) {
                        //如果没有登录要跳转到登录页面的页面
                        ARouter.getInstance().build("/client/login").navigation()
                        // Login is started before the original navigation is interrupted, so the
                        // user lands on the login page.
                        callback.onInterrupt(null)
                    } else {
                        callback.onContinue(postcard)
                    }
                }
    }

    /**
     * Paths match exactly: "/client/message" returns true, while "/client/message/x" returns false
     * and passes through.
     */
    private fun getCheck(s: String): Boolean {
        when (s) {
            "/client/message",
            "/client/collection",
            "/client/my/subscribe",
            "/client/sale/car/history" -> return true
            else -> return false
        }
    }

}
