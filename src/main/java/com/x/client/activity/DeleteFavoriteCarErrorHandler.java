/*
 * Receives a Throwable from an RxJava stream and does nothing with it; the shared INSTANCE holds
 * no state.
 */
package com.x.client.activity;

import io.reactivex.functions.Consumer;

final class DeleteFavoriteCarErrorHandler implements Consumer<Throwable> {
    public static final DeleteFavoriteCarErrorHandler INSTANCE = new DeleteFavoriteCarErrorHandler();

    DeleteFavoriteCarErrorHandler() {
    }

    public final void accept(Throwable it) {
    }
}
