/*
 * Builds a fresh CarInfoAdapter on every invoke call, as a stateless zero-argument Kotlin function
 * shared through INSTANCE.
 */
package com.x.client.activity;

import com.x.client.adapter.CarInfoAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Lazy initializer for the car info adapter.
final class CarInfoAdapterFactory extends Lambda<CarInfoAdapter> implements Function0<CarInfoAdapter> {
    public static final CarInfoAdapterFactory INSTANCE = new CarInfoAdapterFactory();

    CarInfoAdapterFactory() {
        // The 0 passed up is the function's arity.
        super(0);
    }

    public final CarInfoAdapter invoke() {
        return new CarInfoAdapter();
    }
}
