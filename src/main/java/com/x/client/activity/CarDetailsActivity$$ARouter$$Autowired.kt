/*
 * When ARouter injects a CarDetailsActivity, this copies the carId string extra from its launching
 * Intent into it.
 */
package com.x.client.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter looks this class up by name to fill CarDetailsActivity's extras.
class `CarDetailsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        target as com.x.client.activity.CarDetailsActivity
        // getStringExtra returns null when the Intent has no carId extra, so carId can be left
        // null.
        target.carId = target.intent.getStringExtra("carId")
    }
}
