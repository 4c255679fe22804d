/*
 * Binds to one CarDetailsActivity and exposes its mCarFavoriteStateBean field as a Kotlin mutable
 * property reference. Get and set act on that activity's field directly, while the name, owner
 * class and getter signature describe the property to Kotlin reflection.
 */
package com.x.client.activity;

import com.x.client.bean.CarFavoriteStateBean;

import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

// Property reference to CarDetailsActivity.mCarFavoriteStateBean.
final class DeleteFavoriteCarStateReference extends MutablePropertyReference0 {
    DeleteFavoriteCarStateReference(CarDetailsActivity carDetailsActivity) {
        super(carDetailsActivity);
    }

    public Object get() {
        return ((CarDetailsActivity) this.receiver).mCarFavoriteStateBean;
    }

    /**
     * A value of any other type fails the cast, and null is stored as it is.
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
