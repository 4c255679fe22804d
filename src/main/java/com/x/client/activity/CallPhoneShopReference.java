/*
 * Exposes the mShop field of one bound CarDetailsActivity as a Kotlin mutable property reference,
 * reading and writing the field directly on the receiver given to the constructor.
 */
package com.x.client.activity;

import com.x.client.bean.Shop;

import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

// Property reference to CarDetailsActivity.mShop.
final class CallPhoneShopReference extends MutablePropertyReference0 {
    CallPhoneShopReference(CarDetailsActivity carDetailsActivity) {
        super(carDetailsActivity);
    }

    public Object get() {
        return ((CarDetailsActivity) this.receiver).mShop;
    }

    /**
     * The cast rejects a non-Shop value with ClassCastException, while null passes it and clears
     * the field.
     */
    public void set(Object obj) {
        ((CarDetailsActivity) this.receiver).mShop = (Shop) obj;
    }

    public String getName() {
        return "mShop";
    }

    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(CarDetailsActivity.class);
    }

    public String getSignature() {
        return "getMShop()Lcom/x/client/bean/Shop;";
    }
}
