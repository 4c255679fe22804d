/*
 * On an RxJava error, calls LoadUtils.INSTANCE.hidden() and drops the Throwable itself; the shared
 * INSTANCE holds no state.
 */
package com.x.client.activity;

import com.gg.widget.LoadUtils;

import io.reactivex.functions.Consumer;

final class GetCarCollectionStateErrorHandler implements Consumer<Throwable> {
    public static final GetCarCollectionStateErrorHandler INSTANCE = new GetCarCollectionStateErrorHandler();

    GetCarCollectionStateErrorHandler() {
    }

    public final void accept(Throwable it) {
        LoadUtils.INSTANCE.hidden();
    }
}
