/*
 * Holds the ARouter page paths used for navigation, such as the collection, subscription, message
 * and web routes that MessageUtil opens. Each value must equal the path in the target page's
 * @Route annotation, or navigation finds no page.
 */
package com.x.client.utils

object RouterClass {

    const val collection = "/client/collection"

    const val mySubscribe = "/client/my/subscribe"

    const val carSubscribe = "/client/car/subscribe"
    
    const val browserHistory = "/client/browser/history"

    const val aboutUs = "/client/about/us"

    const val feedback = "/client/feedback"

    const val province = "/client/province"

    const val city = "/client/city"

    const val web = "/client/web"


    const val moreDetail="/client/moreDetail"
    /**
     * ARouter takes the first path segment as the route group, so "/app" and "/mime" paths are
     * grouped apart from the "/client" ones.
     */
    const val searchCar = "/app/buyCar/searchCar"
    const val messageDetail = "/mime/message/detail"  //消息详情

    const val brand = "/client/brand"
    const val carSaleDetail = "/client/carSaleDetail"  //车详情界面

    const val photo = "/app/photo" //图片查看


    /**
     * Also used for messages of unknown type and for unknown views when a jump to the message list
     * is wanted.
     */
    const val message = "/client/message"
    const val setting = "/client/setting"
    const val login = "/client/login"
    const val filter = "/client/filter"
    const val saleCar = "/client/sale/car"
    const val saleCarHistory = "/client/sale/car/history"

    const val cooperationProvince ="/client/cooperation/province"

}
