/*
 * Property reference to a given CarFilterActivity's bus, reading and writing the field through
 * that receiver; set throws if the value is not a CarStateBus.
 */
package com.x.client.activity

import com.x.client.bean.CarStateBus
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class CarFilterActivityInitArguments1(
  receiver: CarFilterActivity
) : MutablePropertyReference0Impl(receiver, CarFilterActivity::class.java, "bus", "getBus()Lcom/x/client/bean/CarStateBus;", 0) {
  public override fun `get`(): Any? = (receiver as CarFilterActivity).bus

  public override fun set(`value`: Any?) {
    (receiver as CarFilterActivity).bus = (value as CarStateBus)
  }
}
