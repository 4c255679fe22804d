package com.x.client.bean

//快车车型
data class FastType(
    var fastCarTypeId: Int? = null,
    var fastCarTypeName: String? = null

)
