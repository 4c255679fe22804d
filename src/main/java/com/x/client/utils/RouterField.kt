/*
 * Holds the extra keys used when passing values between routed pages, such as the web URL and
 * share fields that MessageUtil puts on the web route. The sender and the receiving page must use
 * the same constant, because a key that does not match leaves the value unread.
 */
package com.x.client.utils

// 应用路由传值字段
object RouterField {

    const val cityType = "cityType"

    const val url = "url"

    const val data = "data"

    const val title = "title"

    const val webTitle = "webTitle"

    const val webUrl = "webUrl"

    const val isUseH5Title = "isUseH5Title"

    const val shareTitle = "shareTitle"

    const val shareImgUrl = "shareImgUrl"

    const val shareDescription = "shareDescription"

    /**
     * Read as a boolean extra on the web page; MessageUtil sets it from the push's isShare field.
     */
    const val isShare = "isShare"

    const val position = "position"

    const val type = "type"

    /**
     * Key for passing a bus tag between pages.
     */
    const val busTag = "busTag"

    const val provinceId = "provinceId"

    const val cityId = "cityId"

    const val brandId = "brandId"

    const val seriesId = "seriesId"

    const val message = "message"

    const val carImageList = "carImageList"

    const val modelId = "modelId"

    const val isShow = "isShow"

    const val isAll = "isAll"

    const val carId = "carId"

    const val seriesName = "seriesName"
}
