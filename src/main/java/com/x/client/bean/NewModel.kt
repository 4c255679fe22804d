/*
 * Groups a list of Model entries under a year; both start null.
 */
package com.x.client.bean

import java.util.ArrayList

data class NewModel(
    var year : Int? = null,
    var list : ArrayList<Model>? = null
)
