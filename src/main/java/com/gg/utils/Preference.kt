/*
 * A property delegate that keeps String and Boolean values in one private SharedPreferences file
 * named "default", each under its own key. A read returns the supplied default when the key is
 * absent. Any other type throws IllegalArgumentException on read and on write.
 */
package com.gg.utils

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * SharedPreferences 属性委托
 * The prefs are opened on first access, because App creates its delegates before attachBaseContext.
 */
class Preference<T>(private val context: Context, private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * The branch follows the default's runtime type, so a null default reaches the exception.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        @Suppress("UNCHECKED_CAST")
        when (default) {
            is String -> getString(name, default)
            is Boolean -> getBoolean(name, default)
            else -> throw IllegalArgumentException("This type can't be read from Preferences")
        } as T
    }

    /**
     * apply writes to disk in the background, but the next getValue already sees the new value.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = with(prefs.edit()) {
        when (value) {
            is String -> putString(name, value)
            is Boolean -> putBoolean(name, value)
            else -> throw IllegalArgumentException("This type can't be saved into Preferences")
        }.apply()
    }

    companion object {
        /**
         * Every delegate shares this file, so two properties with the same name overwrite each
         * other.
         */
        private const val PREFS_NAME = "default"
    }
}
