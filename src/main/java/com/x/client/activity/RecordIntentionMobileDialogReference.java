/*
 * Exposes the mobileDialog field of one bound CarDetailsActivity as a Kotlin mutable property
 * reference. Get and set act on the field directly, and the metadata reports its name, owning
 * class and getter signature.
 */
package com.x.client.activity;

import com.gg.widget.dialog.AlertDialog;

import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

// Property reference to CarDetailsActivity.mobileDialog.
final class RecordIntentionMobileDialogReference extends MutablePropertyReference0 {
    RecordIntentionMobileDialogReference(CarDetailsActivity carDetailsActivity) {
        super(carDetailsActivity);
    }

    public Object get() {
        return ((CarDetailsActivity) this.receiver).mobileDialog;
    }

    /**
     * A value that is not an AlertDialog fails the cast, while null is stored as it is.
     */
    public void set(Object obj) {
        ((CarDetailsActivity) this.receiver).mobileDialog = (AlertDialog) obj;
    }

    public String getName() {
        return "mobileDialog";
    }

    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(CarDetailsActivity.class);
    }

    public String getSignature() {
        return "getMobileDialog()Lcom/gg/widget/dialog/AlertDialog;";
    }
}
