/*
 * For any error in its RxJava stream, only calls LoadUtils.INSTANCE.hidden(); the Throwable's type
 * and message are not used.
 */
package com.x.client.activity;

import com.gg.widget.LoadUtils;

import io.reactivex.functions.Consumer;

final class GetCarDetailErrorHandler implements Consumer<Throwable> {
    public static final GetCarDetailErrorHandler INSTANCE = new GetCarDetailErrorHandler();

    GetCarDetailErrorHandler() {
    }

    public final void accept(Throwable it) {
        LoadUtils.INSTANCE.hidden();
    }
}
