/*
 * Binds to one CarDetailsActivity and exposes its mGridLayoutManager as a Kotlin mutable property
 * reference. Get and set act on the field directly, and the name, owner class and getter signature
 * let Kotlin reflection describe it.
 */
package com.x.client.activity;

import android.support.v7.widget.GridLayoutManager;

import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

// Property reference to CarDetailsActivity.mGridLayoutManager.
final class InitCarInfoLayoutManagerReference extends MutablePropertyReference0 {
    InitCarInfoLayoutManagerReference(CarDetailsActivity carDetailsActivity) {
        super(carDetailsActivity);
    }

    public Object get() {
        return ((CarDetailsActivity) this.receiver).mGridLayoutManager;
    }

    /**
     * Only a GridLayoutManager or null survives the cast; any other value throws
     * ClassCastException.
     */
    public void set(Object obj) {
        ((CarDetailsActivity) this.receiver).mGridLayoutManager = (GridLayoutManager) obj;
    }

    public String getName() {
        return "mGridLayoutManager";
    }

    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(CarDetailsActivity.class);
    }

    public String getSignature() {
        return "getMGridLayoutManager()Landroid/support/v7/widget/GridLayoutManager;";
    }
}
