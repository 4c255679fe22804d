/*
 * Receives a Throwable from an RxJava stream and ignores it; the shared INSTANCE is stateless.
 */
package com.x.client.activity;

import io.reactivex.functions.Consumer;

final class FavoriteCarErrorHandler implements Consumer<Throwable> {
    public static final FavoriteCarErrorHandler INSTANCE = new FavoriteCarErrorHandler();

    FavoriteCarErrorHandler() {
    }

    public final void accept(Throwable it) {
    }
}
