/*
 * On an RxJava error, calls LoadUtils.INSTANCE.hidden() and otherwise ignores the Throwable; the
 * shared INSTANCE keeps no state.
 */
package com.x.client.activity;

import com.gg.widget.LoadUtils;

import io.reactivex.functions.Consumer;

final class GetRecordIntentionInfoErrorHandler implements Consumer<Throwable> {
    public static final GetRecordIntentionInfoErrorHandler INSTANCE = new GetRecordIntentionInfoErrorHandler();

    GetRecordIntentionInfoErrorHandler() {
    }

    public final void accept(Throwable it) {
        LoadUtils.INSTANCE.hidden();
    }
}
