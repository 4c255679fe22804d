/*
 * When its RxJava stream fails, calls LoadUtils.INSTANCE.hidden() and leaves the Throwable
 * otherwise unused.
 */
package com.x.client.activity;

import com.gg.widget.LoadUtils;

import io.reactivex.functions.Consumer;

final class GetOtherDataErrorHandler implements Consumer<Throwable> {
    public static final GetOtherDataErrorHandler INSTANCE = new GetOtherDataErrorHandler();

    GetOtherDataErrorHandler() {
    }

    public final void accept(Throwable it) {
        LoadUtils.INSTANCE.hidden();
    }
}
