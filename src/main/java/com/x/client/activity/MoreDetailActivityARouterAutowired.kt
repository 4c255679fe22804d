/*
 * Injects MoreDetailActivity.car from the parcelable "data" extra on the activity's intent when
 * ARouter calls inject.
 */
package com.x.client.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.x.client.bean.Car

class `MoreDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MoreDetailActivity
        // When the extra is missing, car stays uninitialised, and the first read of it throws
        // UninitializedPropertyAccessException.
        substitute.intent.getParcelableExtra<Car>("data")?.let { substitute.car = it }
    }
}
