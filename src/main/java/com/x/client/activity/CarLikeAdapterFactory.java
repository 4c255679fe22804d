/*
 * Returns a new CarLikeAdapter on every invoke call; the single shared INSTANCE is a stateless
 * zero-argument Kotlin function.
 */
package com.x.client.activity;

import com.x.client.adapter.CarLikeAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Lazy initializer for the "you may like" adapter.
final class CarLikeAdapterFactory extends Lambda<CarLikeAdapter> implements Function0<CarLikeAdapter> {
    public static final CarLikeAdapterFactory INSTANCE = new CarLikeAdapterFactory();

    CarLikeAdapterFactory() {
        // The 0 passed up is the function's arity.
        super(0);
    }

    public final CarLikeAdapter invoke() {
        return new CarLikeAdapter();
    }
}
