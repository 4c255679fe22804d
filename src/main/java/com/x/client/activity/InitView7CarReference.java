/*
 * Presents mCar of one bound CarDetailsActivity as a Kotlin mutable property reference whose get
 * and set touch the field directly.
 */
package com.x.client.activity;

import com.x.client.bean.Car;

import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

// Property reference to CarDetailsActivity.mCar.
final class InitView7CarReference extends MutablePropertyReference0 {
    InitView7CarReference(CarDetailsActivity carDetailsActivity) {
        super(carDetailsActivity);
    }

    public Object get() {
        return ((CarDetailsActivity) this.receiver).mCar;
    }

    /**
     * Any value that is not a Car throws ClassCastException, while null is written as it is.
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
