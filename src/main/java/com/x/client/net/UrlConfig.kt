/*
 * Builds a car's shareable web detail-page URL from the client web base and its carId.
 */
package com.x.client.net

import com.x.client.App
import com.x.client.bean.Car

object UrlConfig {

    fun shareCarDetail(car: Car) = App.instance.getClientWebUrl() + "wx/index.html#/detail/${car.carId}"

}
