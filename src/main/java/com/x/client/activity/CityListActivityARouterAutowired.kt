/*
 * Copies CityListActivity's routed arguments from its launching intent's string extras into its
 * fields, using an empty string for any missing extra so cityType is always initialised.
 */
package com.x.client.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter looks this class up by name, so it keeps the generated name
class `CityListActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws if the target is not a CityListActivity.
    val substitute: CityListActivity = target as CityListActivity
    substitute.mProvinceId = (substitute.intent.getStringExtra("provinceId") ?: "")
    substitute.cityType = (substitute.intent.getStringExtra("cityType") ?: "")
    substitute.mCityId = (substitute.intent.getStringExtra("cityId") ?: "")
  }
}
