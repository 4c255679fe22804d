/*
 * Takes a Throwable from an RxJava stream and discards it unread; the shared INSTANCE is
 * stateless.
 */
package com.x.client.activity;

import io.reactivex.functions.Consumer;

final class GetDetectInfoErrorHandler implements Consumer<Throwable> {
    public static final GetDetectInfoErrorHandler INSTANCE = new GetDetectInfoErrorHandler();

    GetDetectInfoErrorHandler() {
    }

    public final void accept(Throwable it) {
    }
}
