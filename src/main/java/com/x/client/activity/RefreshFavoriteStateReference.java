/*
 * Wraps mCarFavoriteStateBean of one bound CarDetailsActivity as a Kotlin mutable property
 * reference. Get and set read and write the field directly, and getName, getOwner and getSignature
 * give reflection its description.
 */
package com.x.client.activity;

import com.x.client.bean.CarFavoriteStateBean;

import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

// Property reference to CarDetailsActivity.mCarFavoriteStateBean.
final class RefreshFavoriteStateReference extends MutablePropertyReference0 {
    RefreshFavoriteStateReference(CarDetailsActivity carDetailsActivity) {
        super(carDetailsActivity);
    }

    public Object get() {
        return ((CarDetailsActivity) this.receiver).mCarFavoriteStateBean;
    }

    /**
     * Writing a value of another type throws ClassCastException, and null is accepted.
     */
    public void set(Object obj) {
        ((CarDetailsActivity) this.receiver).mCarFavoriteStateBean = (CarFavoriteStateBean) obj;
    }

    public String getName() {
        return "mCarFavoriteStateBean";
    }

    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(CarDetailsActivity.class);
    }

    public String getSignature() {
        return "getMCarFavoriteStateBean()Lcom/x/client/bean/CarFavoriteStateBean;";
    }
}
