/*
 * Copies a ProvinceActivity's intent extras into its fields when ARouter injects it. provinceId
 * and cityId fall back to the fields' current values when missing. cityType is set only when
 * present, so the lateinit may stay uninitialized.
 */
package com.x.client.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ProvinceActivity$$ARouter$$Autowired` : ISyringe {

     private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ProvinceActivity

        substitute.mProvinceId = substitute.intent.getStringExtra("provinceId") ?: substitute.mProvinceId
        substitute.intent.getStringExtra("cityType")?.let { substitute.cityType = it }
        substitute.mCityId = substitute.intent.getStringExtra("cityId") ?: substitute.mCityId
    }
}
