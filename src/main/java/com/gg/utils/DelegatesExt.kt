/*
 * Builds a Preference from a context, a name and a typed default.
 */
package com.gg.utils

import android.content.Context

object DelegatesExt {
    fun <T : Any> preference(context:Context,name: String, default: T) = Preference(context, name, default)
}
