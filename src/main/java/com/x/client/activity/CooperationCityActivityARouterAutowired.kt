/*
 * Called by ARouter through ISyringe. inject copies the busTag, provinceId and cityId string
 * extras from the target activity's intent into its fields.
 */
package com.x.client.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CooperationCityActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * A field is set only when its extra is present; initArguments gives the others "".
     */
    override fun inject(target: Any) {
        // The serialization service is looked up again on each inject call.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a CooperationCityActivity, or the cast throws ClassCastException.
        val substitute = target as CooperationCityActivity

        substitute.intent.getStringExtra("busTag")?.let { substitute.busTag = it }
        substitute.intent.getStringExtra("provinceId")?.let { substitute.provinceId = it }
        substitute.intent.getStringExtra("cityId")?.let { substitute.cityId = it }
    }
}
