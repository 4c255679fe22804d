/*
 * Shop holds one shop record and its market, built by Gson from JSON keys named in each
 * SerializedName and passed between Android components as a Parcelable. Equality rests on shopId
 * alone, so two Shop objects with the same shopId count as the same shop in sets and maps even if
 * their other fields differ.
 */
package com.x.client.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes and reads every constructor property, so the nested Market must be a type it
 * can parcel.
 */
@Parcelize
data class Shop(
        // market 就是该商铺对应的市场
        @SerializedName("market")
        var market: Market? = Market(),
        // 市场表的id
        @SerializedName("marketId")
        var marketId: String? = "",
        // 市场名字
        @SerializedName("marketName")
        var marketName: String? = "",
        // 市场联系方式
        @SerializedName("marketMobile")
        var marketMobile: String? = "",
        // 市场纬度
        @SerializedName("marketLat")
        var marketLat: String? = "",
        // 市场经度
        @SerializedName("marketLng")
        var marketLng: String? = "",
        // 商铺所在市场地址
        @SerializedName("marketAddress")
        var marketAddress: String? = "",
        // 商铺地址
        @SerializedName("shopAddress")
        var shopAddress: String? = null,
        // 商铺创建时间
        @SerializedName("shopCreateTime")
        var shopCreateTime: Long? = 0L,
        // 商铺表的序号
        @SerializedName("shopId")
        var shopId: String? = "",
        // 商铺法人联系方式
        @SerializedName("shopLegalMobile")
        var shopLegalMobile: String? = "",
        // 商铺营业执照
        @SerializedName("shopBusinessLicense")
        var shopBusinessLicense: String? = "",
        // 商铺法人姓名
        @SerializedName("shopLegalName")
        var shopLegalName: String? = "",
        // 商铺法人身份证号
        @SerializedName("shopLegalNo")
        var shopLegalNo: String? = "",
        // 商铺联系方式
        @SerializedName("shopMobile")
        var shopMobile: String? = "",
        // 商铺管理人姓名
        @SerializedName("shopManageName")
        var shopManageName: String? = "",
        // 商铺管理人联系方式
        @SerializedName("shopManageMobile")
        var shopManageMobile: String? = "",
        // 商铺名字
        @SerializedName("shopName")
        var shopName: String? = "",
        // 商铺图标
        @SerializedName("shopLogo")
        var shopLogo: String? = "",
        // 商铺简称
        @SerializedName("shopShortName")
        var shopShortName: String? = "",
        // 商铺状态（SHOP_VALID / SHOP_INVALID）
        @SerializedName("shopState")
        var shopState: Int? = 0,
        // 商铺拍卖状态
        @SerializedName("shopAuctionState")
        var shopAuctionState: Int? = 0,
        // 商铺更新时间
        @SerializedName("shopUpdateTime")
        var shopUpdateTime: Long? = 0L,

        var status: Boolean = false
) : Parcelable {

   // These are the values stored in shopState; since shopState defaults to 0, a Shop built without
   // data reads as SHOP_INVALID.
   companion object {
      const val SHOP_VALID = 1
      const val SHOP_INVALID = 0
   }

   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      // A null other gives a null javaClass, so null and subclass instances both return false
      // here.
      if (javaClass != other?.javaClass) return false

      other as Shop

      // No other field is compared, so two shops whose shopId are both null are equal.
      if (shopId != other.shopId) return false

      return true
   }

   override fun hashCode(): Int {
      // This matches equals by hashing only shopId; a null shopId and the default empty string
      // both hash to 0.
      return shopId?.hashCode() ?: 0
   }

}
