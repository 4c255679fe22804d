/*
 * Accepts a Throwable from an RxJava stream without acting on it; the shared INSTANCE is
 * stateless.
 */
package com.x.client.activity;

import io.reactivex.functions.Consumer;

final class GetQyDetectInfoErrorHandler implements Consumer<Throwable> {
    public static final GetQyDetectInfoErrorHandler INSTANCE = new GetQyDetectInfoErrorHandler();

    GetQyDetectInfoErrorHandler() {
    }

    public final void accept(Throwable it) {
    }
}
