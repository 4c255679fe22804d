/*
 * Copies the route's intent extras into a BrandActivity. String extras are read directly, so a
 * missing one becomes null; int extras fall back to the field's current value.
 */
package com.x.client.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `BrandActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as BrandActivity
        substitute.mType = substitute.getIntent().getStringExtra("type")
        // The !! needs these fields to be non-null before injection, which their initial value of
        // 0 satisfies.
        substitute.mBrandId = substitute.getIntent().getIntExtra("brandId", substitute.mBrandId!!)
        substitute.mSeriesId = substitute.getIntent().getIntExtra("seriesId", substitute.mSeriesId!!)
        substitute.mModelId = substitute.getIntent().getIntExtra("modelId", substitute.mModelId!!)
        substitute.seriesName = substitute.getIntent().getStringExtra("seriesName")
        substitute.busTag = substitute.getIntent().getStringExtra("busTag")
    }

}
