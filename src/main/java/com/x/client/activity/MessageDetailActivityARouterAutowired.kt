/*
 * Gets ARouter's SerializationService on each inject call and parses the target's "message" string
 * extra into a Message. A missing service or null parse result leaves the field as it was, and a
 * missing service is also logged.
 */
package com.x.client.activity

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.x.client.bean.Message

/**
 * Injects the routed "message" extra into [MessageDetailActivity]. */
class `MessageDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as MessageDetailActivity
    // The anonymous TypeWrapper subclass carries the generic Message type to the parser.
    substitute.message = serializationService?.parseObject<Message>(substitute.intent.getStringExtra("message"), object : TypeWrapper<Message>() {}.type) ?: substitute.message
    serializationService ?: Log.e("ARouter::", "You want automatic inject the field 'message' in class 'MessageDetailActivity' , then you should implement 'SerializationService' to support object auto inject!")
  }
}
