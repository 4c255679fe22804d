/*
 * Exposes the mLikeLayoutManager field of one bound CarDetailsActivity as a Kotlin mutable
 * property reference. Get and set read and write that field directly, and the metadata methods
 * report its name, owning class and getter signature.
 */
package com.x.client.activity;

import android.support.v7.widget.GridLayoutManager;

import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

// Property reference to CarDetailsActivity.mLikeLayoutManager.
final class InitLikeLayoutManagerReference extends MutablePropertyReference0 {
    InitLikeLayoutManagerReference(CarDetailsActivity carDetailsActivity) {
        super(carDetailsActivity);
    }

    public Object get() {
        return ((CarDetailsActivity) this.receiver).mLikeLayoutManager;
    }

    /**
     * A non-GridLayoutManager value throws ClassCastException here, while null is accepted and
     * stored.
     */
    public void set(Object obj) {
        ((CarDetailsActivity) this.receiver).mLikeLayoutManager = (GridLayoutManager) obj;
    }

    public String getName() {
        return "mLikeLayoutManager";
    }

    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(CarDetailsActivity.class);
    }

    public String getSignature() {
        return "getMLikeLayoutManager()Landroid/support/v7/widget/GridLayoutManager;";
    }
}
