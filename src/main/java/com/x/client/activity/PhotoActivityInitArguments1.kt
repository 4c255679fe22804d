/*
 * A mutable property reference bound to one PhotoActivity that reads and writes its imageStr. It
 * also reports the name, the owning class and the JVM getter signature, so code holding it can
 * treat it like PhotoActivity::imageStr.
 */
package com.x.client.activity

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class PhotoActivityInitArguments1(receiver: PhotoActivity) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as PhotoActivity).imageStr
    }

    override val name: String get() {
        return "imageStr"
    }

    override fun getOwner(): KDeclarationContainer{
        return Reflection.getOrCreateKotlinClass(PhotoActivity::class.java)
    }

    /**
     * JVM descriptor of the getter: no parameters, returns String.
     */
    override fun getSignature(): String {
        return  "getImageStr()Ljava/lang/String;"
    }

    /**
     * The value is cast to String, so null or any other type throws.
     */
    override fun set(value: Any?) {
        (receiver as PhotoActivity).imageStr = value as String
    }
}
