/*
 * Copies a PhotoActivity's intent extras into its fields when ARouter injects it. carImageList is
 * assigned only when present, so imageStr may stay uninitialized. position and isShow fall back to
 * the fields' current values.
 */
package com.x.client.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PhotoActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // target must be a PhotoActivity, or the cast throws ClassCastException.
        val substitute = target as PhotoActivity

        substitute.intent.getStringExtra("carImageList")?.let { substitute.imageStr = it }
        substitute.position = substitute.intent.getIntExtra("position", substitute.position)
        substitute.showSave = substitute.intent.getBooleanExtra("isShow", substitute.showSave)
    }
}
