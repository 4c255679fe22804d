/*
 * Kotlin reflection property reference for the car held by a CarDetailsActivity: get and set read
 * and write that activity's mCar field directly on the receiver given to the constructor, while
 * the name, owner class and JVM getter signature describe the property to Kotlin reflection.
 */
package com.x.client.activity;

import com.x.client.bean.Car;

import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class CarDetailsActivityRefreshUI1 extends MutablePropertyReference0 {
    CarDetailsActivityRefreshUI1(CarDetailsActivity receiver) {
        super(receiver);
    }

    public Object get() {
        return ((CarDetailsActivity) this.receiver).mCar;
    }

    public void set(Object value) {
        ((CarDetailsActivity) this.receiver).mCar = (Car) value;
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
