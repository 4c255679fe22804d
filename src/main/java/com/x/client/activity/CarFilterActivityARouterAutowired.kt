/*
 * Fills CarFilterActivity's bus from the intent's "data" Parcelable extra, leaving the field
 * untouched when the extra is absent.
 */
package com.x.client.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.x.client.bean.CarStateBus

class `CarFilterActivity$$ARouter$$Autowired` : ISyringe{
  private var serializationService:SerializationService? = null
  override fun inject( target:Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    
    // The target must be a CarFilterActivity, or this cast throws ClassCastException.
    val substitute:CarFilterActivity = target as CarFilterActivity
    (substitute.getIntent().getParcelableExtra<CarStateBus>("data"))?.let { substitute.bus = it }
  }
}
