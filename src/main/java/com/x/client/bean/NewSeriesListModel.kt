/*
 * Groups Series entries under a manufacturer name; the list starts empty, not null.
 */
package com.x.client.bean

import java.util.ArrayList

data class NewSeriesListModel(
    var manufacturerName : String? = null,
    var list : ArrayList<Series>? = ArrayList()
)
