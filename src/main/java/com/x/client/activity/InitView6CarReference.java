/*
 * Gives Kotlin reflection a mutable reference to mCar on one bound CarDetailsActivity, with get
 * and set working on the field directly.
 */
package com.x.client.activity;

import com.x.client.bean.Car;

import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

// Property reference to CarDetailsActivity.mCar.
final class InitView6CarReference extends MutablePropertyReference0 {
    InitView6CarReference(CarDetailsActivity carDetailsActivity) {
        super(carDetailsActivity);
    }

    public Object get() {
        return ((CarDetailsActivity) this.receiver).mCar;
    }

    /**
     * The cast rejects anything but a Car; null passes it and clears the field.
     */
    public void set(Object obj) {
        ((CarDetailsActivity) this.receiver).mCar = (Car) obj;
    }

    public String getName() {
        return "mCar";
    }

    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(CarDetailsActivity.class);
    }

    public String getSignature() {
        return "getMCar()Lcom/x/client/bean/Car;";
    }
}
