/*
 * Consumer whose accept ignores every value; INSTANCE is a shared stateless instance wherever a
 * callback is required.
 */
package com.x.client.activity;

import io.reactivex.functions.Consumer;

final class CarDetailsActivitySetShareUrl4<T> implements Consumer<Object> {
    public static final CarDetailsActivitySetShareUrl4 INSTANCE = new CarDetailsActivitySetShareUrl4<>();

    CarDetailsActivitySetShareUrl4() {
    }

    public final void accept(Object o) {
    }
}
