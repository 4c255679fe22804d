package com.x.client.net

import android.widget.Toast
import com.x.client.App
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object Composers {

    /**
     * Requests run on io and answer on the main thread. Code 1 with a result passes the result on;
     * any other code shows the server's message, and it and a missing result end in an error.
     */
    fun <T : Any> handleError(): ObservableTransformer<Response<out T?>, T> = ObservableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { response ->
                    val result = response.result
                    if (response.code == 1 && result != null) {
                        Observable.just(result)
                    } else {
                        val msg = if (response.msg.isNotBlank()) response.msg else response.message
                        if (response.code != 1 && msg.isNotBlank()) {
                            Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show()
                        }
                        Observable.error<T>(IllegalStateException("code ${response.code}: $msg"))
                    }
                }
    }

    /**
     * Only the threads; the caller reads code, msg and result itself.
     */
    fun <T> composeWithoutResponse(): ObservableTransformer<Response<T>, Response<T>> = ObservableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
