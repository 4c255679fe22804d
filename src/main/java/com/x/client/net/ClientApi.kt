/*
 * Declares the client's HTTP endpoints as a Retrofit interface whose methods return RxJava
 * Observables of the package's Response envelope around each payload bean. Most calls are
 * form-encoded POSTs, and the rest are GETs or bodiless POSTs with no parameters or a single query
 * parameter. Many methods take userId by default from the signed-in user held by App, so those
 * requests depend on login state, and the key is left out when no user is set. Nullable parameters
 * act as optional filters, because Retrofit drops null @Field and @Query values, so only values a
 * caller actually sets reach the server.
 */
package com.x.client.net

import com.x.client.App
import com.x.client.bean.BrandInfo
import com.x.client.bean.Car
import com.x.client.bean.CarBaseParam
import com.x.client.bean.CarFavoriteStateBean
import com.x.client.bean.City
import com.x.client.bean.CityInfo
import com.x.client.bean.DetectBean
import com.x.client.bean.FastBrand
import com.x.client.bean.MarketConfig
import com.x.client.bean.ModelConf
import com.x.client.bean.NewModel
import com.x.client.bean.NewSeriesListModel
import com.x.client.bean.NullBean
import com.x.client.bean.Province
import com.x.client.bean.QYDetectBean
import com.x.client.bean.QuickSearch
import com.x.client.bean.Rotation
import com.x.client.bean.SaleCarBean
import com.x.client.bean.Series
import com.x.client.bean.Shop
import com.x.client.bean.Template
import com.x.client.bean.User

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Relative paths resolve against the Retrofit base URL. Kotlin default arguments are filled in by
 * the caller before Retrofit sees the call, so a default such as App.instance.getUser()?.userId is
 * read again on every call. Each returned Observable issues its own request per subscription.
 */
interface ClientApi {
    /**
     * Takes no parameters, so the GET carries only the relative path.
     */
    @GET("controller/getGroupBrand")
    fun brand(): Observable<Response<ArrayList<BrandInfo>>>

    /**
     * brandId is a non-null Int, so it is always written to the form body, for example brandId=12.
     */
    @FormUrlEncoded
    @POST("controller/getSeriesList")
    fun series(@Field("brandId") brandId: Int): Observable<Response<ArrayList<Series>>>

    /**
     * Posts the same brandId key as series but to a different path and parses the reply into
     * NewSeriesListModel rows.
     */
    @FormUrlEncoded
    @POST("controller/getNewSeriesList")
    fun getNewSeriesList(@Field("brandId") brandId: Int): Observable<Response<ArrayList<NewSeriesListModel>>>

    /**
     * Narrows one level below getNewSeriesList, keyed by seriesId instead of brandId.
     */
    @FormUrlEncoded
    @POST("controller/getNewModelList")
    fun getNewModelList(@Field("seriesId") seriesId:Int):Observable<Response<ArrayList<NewModel>>>

    /**
     * With the default null provinceId the field is dropped, so the form body has no fields at
     * all.
     */
    @FormUrlEncoded
    @POST("controller/area/city")
    fun cityList(@Field("provinceId") provinceId: String? = null): Observable<Response<List<City>>>

    @POST("controller/area/province")
    fun provinceList(): Observable<Response<List<Province>>>

    /**
     * 根据户车源Models查询车源数据接口
     */
    @FormUrlEncoded
    @POST("controller/clientCar/getCarListBySelectTemplate")
    fun getCarListBySelectTemplate(@Field("orderColunm") orderColunm: String = "CAR_SALE_TIME",
                                   @Field("orderMode") orderMode: String = "DESC",
                                   @Field("pageIndex") pageIndex: Int = 1,
                                   @Field("pageSize") pageSize: Int = 15,
                                   @Field("userId") userId: String? = App.instance.getUser()?.userId
    ): Observable<Response<List<Car>>>

    /**
     * When carId is left null only imageViewId is posted, and it defaults to 3 unless the caller
     * overrides it. The payload type is nullable, so subscribers must handle a Response whose car
     * is absent.
     */
    @FormUrlEncoded
    @POST("controller/car/getCarById")
    fun getCarDetail(@Field("carId") carId:String? = null,@Field("imageViewId")  imageViewId:Int = 3):Observable<Response<Car?>>

    /**
     * Reads the favorite state of one car for one user. If nobody is signed in, userId is null and
     * only carId is posted.
     */
    @FormUrlEncoded
    @POST("controller/token/carFavorite/selectCarFavorite")
    fun getSelectCarFavorite(@Field("carId")carId:String? = null,
                             @Field("userId")userId:String? = App.instance.getUser()?.userId):Observable<Response<CarFavoriteStateBean>>

    /**
     * Uses the same two keys as getSelectCarFavorite and returns the same state bean, so callers
     * can update the favorite toggle from the reply.
     */
    @FormUrlEncoded
    @POST("controller/token/carFavorite/insertCarFavorite")
    fun insertFavoriteCar(@Field("carId")carId:String? = null,
                          @Field("userId")userId:String? = App.instance.getUser()?.userId): Observable<Response<CarFavoriteStateBean>>

    /**
     * Mirrors insertFavoriteCar, but the reply is parsed as Any, so no favorite state comes back
     * to read.
     */
    @FormUrlEncoded
    @POST("controller/token/carFavorite/deleteCarFavorite")
    fun deleteFavoriteCar(@Field("carId")carId:String? = null,
                          @Field("userId")userId:String? = App.instance.getUser()?.userId):Observable<Response<Any>>

    /**
     * pageIndex defaults to null and is then omitted, while pageSize is sent as 15 unless
     * overridden. For example, queryFavoriteList(pageIndex = 2) posts userId, pageIndex=2 and
     * pageSize=15.
     */
    @FormUrlEncoded
    @POST("controller/token/carFavorite/selectCarFavoriteList")
    fun queryFavoriteList(@Field("userId") userId:String? = App.instance.getUser()?.userId,
                          @Field("pageIndex")pageIndex:Int? = null,
                          @Field("pageSize") pageSize:Int? = 15):Observable<Response<ArrayList<Car>>>
    /**
     * Posts the mobile number and the code as typed. Both default to null, and a null one is
     * simply missing from the body.
     */
    @FormUrlEncoded
    @POST("controller/clientUser/login")
    fun login(@Field("userMobile")userMobile:String? = null,
              @Field("validateCode")validateCode:String? = null):Observable<Response<User>>

    /**
     * Parameterless GET for the CarBaseParam bean.
     */
    @GET("controller/carBase/getCarBaseParam")
    fun getCarBaseParam():Observable<Response<CarBaseParam>>

    /**
     * The detection payload is declared nullable, so a successful Response may still carry no
     * QYDetectBean.
     */
    @FormUrlEncoded
    @POST("controller/detection/getDetectionInfoByCar")
    fun getDetectionInfoByCar(@Field("carId")carId: String? = null):Observable<Response<QYDetectBean?>>

    /**
     * Returns a list of configuration rows for one car, posted by carId only.
     */
    @FormUrlEncoded
    @POST("controller/getCarConfById")
    fun getCarConfById(@Field("carId")carId: String? = null):Observable<Response<ArrayList<ModelConf>>>

    /**
     * carRetailPrice is written with Kotlin's Double toString, so 12.5 becomes
     * carRetailPrice=12.5. Paging defaults to page 1 with 6 items.
     */
    @FormUrlEncoded
    @POST("controller/clientCar/gussYouLike")
    fun guessYouLike(@Field("carRetailPrice")carRetailPrice: Double? = null,
                     @Field("marketId")marketId: String? = null,
                     @Field("pageIndex")pageIndex: Int? = 1,
                     @Field("pageSize")pageSize: Int? = 6):Observable<Response<ArrayList<Car>>>

    /**
     * Bodiless POST that returns the full list with no filter.
     */
    @POST("controller/carConf/getBrightSpotConfList")
    fun getBrightSpotConfList():Observable<Response<List<ModelConf>>>

    /**
     * marketId goes into the URL rather than a body. Passing "7" requests ?marketId=7, and null
     * sends the bare path.
     */
    @GET("controller/getMarketDetectionConfInfo")
    fun getMarketDetectionConfInfo(@Query("marketId")marketId:String? = null):Observable<Response<MarketConfig>>

    /**
     * clueSource is sent as android_csc unless the caller passes another value or an explicit
     * null. The reply is read as Any.
     */
    @FormUrlEncoded
    @POST("controller/buyCarClue/getRecordIntentionInfo")
    fun getRecordIntentionInfo(@Field("carId")carId:String? = null,
                               @Field("clueMobile")clueMobile:String? = null,
                               @Field("clueSource")clueSource:String? = "android_csc"):Observable<Response<Any>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment the base URL has.
     */
    @GET("/controller/carBase/selectTopBrandList")
    fun selectTopBrandList(): Observable<Response<ArrayList<FastBrand>>>

    /**
     * All three filters are optional, and each one is posted only when non-null.
     */
    @FormUrlEncoded
    @POST("controller/getShopList")
    fun getShopInfo(@Field("marketId")marketId:String? = null,
                    @Field("shopId")shopId:String? = null,
                    @Field("shopState")shopState:Int? = null):Observable<Response<ArrayList<Shop>>>

    /**
     * Both parameters default to non-null values, so both keys are always present in the body,
     * unlike the nullable fields elsewhere.
     */
    @FormUrlEncoded
    @POST("controller/clientFeedback/clientInsertFeedback")
    fun clientInsertFeedback(@Field("feedbackContent")feedbackContent:String = "",
                             @Field("feedbackPhone")feedbackPhone:String = ""):Observable<Response<Any>>

    /**
     * Fetches the saved search template for userId, the signed-in user by default.
     */
    @FormUrlEncoded
    @POST("controller/token/selectTemplate/selectSelectTemplate")
    fun getTemplate(@Field("userId")userId:String? = App.instance.getUser()?.userId):Observable<Response<Template>>

    /**
     * Requests a code for userMobile. The NullBean payload means nothing useful comes back beyond
     * the envelope.
     */
    @FormUrlEncoded
    @POST("controller/clientUser/getLoginValidCode")
    fun getLoginValidCode(@Field("userMobile")userMobile:String? = null):Observable<Response<NullBean>>

    /**
     * Each template field is optional and only non-null values are posted, so a partial template
     * sends just the keys that were set plus userId. The body lists fields in parameter order.
     */
    @FormUrlEncoded
    @POST("controller/token/selectTemplate/insertSelectTemplate")
    fun insertTemplate(@Field("templateCarAgeFrom")templateCarAgeFrom:Int? = null,
                       @Field("templateCarAgeTo")templateCarAgeTo:Int? = null,
                       @Field("templateCarTypeId")templateCarTypeId:Int? = null,
                       @Field("templateCarTypeName")templateCarTypeName:String? = null,
                       @Field("templateCityId")templateCityId:String? = null,
                       @Field("templateCityName")templateCityName:String? = null,
                       @Field("templateConfigId")templateConfigId:String? = null,
                       @Field("templateConfigName")templateConfigName:String? = null,
                       @Field("templateEnviron")templateEnviron:String? = null,
                       @Field("templateGearbox")templateGearbox:String? = null,
                       @Field("templateId")templateId:String? = null,
                       @Field("templateMileageFrom")templateMileageFrom:Int? = null,
                       @Field("templateMileageTo")templateMileageTo:Int? = null,
                       @Field("templateOutColor")templateOutColor:String? = null,
                       @Field("templatePriceFrom")templatePriceFrom:Int? = null,
                       @Field("templatePriceTo")templatePriceTo:Int? = null,
                       @Field("templateSeriesId")templateSeriesId:String? = null,
                       @Field("templateBrandId")templateBrandId:String? = null,
                       @Field("templateBrandName")templateBrandName:String? = null,
                       @Field("templateSeriesName")templateSeriesName:String? = null,
                       @Field("userId")userId:String? = App.instance.getUser()?.userId):Observable<Response<Template>>

    /**
     * Parameterless POST with no form body.
     */
    @POST("controller/area/selectCooperationCityList")
    fun selectCooperationCityList():Observable<Response<List<CityInfo>>>

    /**
     * Lists the sell-car records for userId. Without a signed-in user the body has no fields.
     */
    @FormUrlEncoded
    @POST("controller/token/sellCar/selectSellCarList")
    fun querySaleCarList(
            @Field("userId")userId:String? = App.instance.getUser()?.userId
    ): Observable<Response<ArrayList<SaleCarBean>>>

    /**
     * sellCarLicenceDate is passed through as an unparsed string, and sellCarMileage is a Double
     * formatted with toString. Any field left null is omitted.
     */
    @FormUrlEncoded
    @POST("controller/token/sellCar/insertSellCar")
    fun insertSaleCar(@Field("brandId")brandId: Int? = null,
                      @Field("brandName")brandName: String? = null,
                      @Field("cityId")cityId: String? = null,
                      @Field("cityName")cityName: String? = null,
                      @Field("sellCarLicenceDate")sellCarLicenceDate: String? = null,
                      @Field("seriesId")seriesId: Int? = null,
                      @Field("sellCarMileage")sellCarMileage: Double? = null,
                      @Field("seriesName")seriesName: String? = null,
                      @Field("userId")userId:String? = App.instance.getUser()?.userId):Observable<Response<SaleCarBean>>

    /**
     * Like getDetectionInfoByCar, the payload is nullable, so callers must handle an empty
     * DetectBean.
     */
    @FormUrlEncoded
    @POST("controller/detection/getValuationItemNum")
    fun getValuationItemNum(@Field("carId")carId: String? = null):Observable<Response<DetectBean?>>

    /**
     * Parameterless POST that returns one QuickSearch bean.
     */
    @POST("controller/carBase/selectBasicSearchInfoList")
    fun selectBasicSearchInfoList():Observable<Response<QuickSearch>>

    /**
     * pageIndex has no default, so every call must supply it. carSaleState is always sent as 20
     * unless overridden. Each range bound is independent: fromRetailPrice=5.0 with a null
     * toRetailPrice posts only the lower bound.
     */
    @FormUrlEncoded
    @POST("controller/carSearch/searchCarInfoDoc")
    fun searchCarInfo(@Field("pageIndex")pageIndex:Int, @Field("pageSize")pageSize:Int = 15,
                                @Field("carIsDetect")carIsDetect:Int? = null,
                                @Field("marketId")marketId:String? = null,
                                @Field("cityId")cityId:String? = null,
                                @Field("provinceId")provinceId:String? = null,
                                @Field("brandId")brandId:Int? = null,
                                @Field("seriesId")seriesId:Int? = null,
                                @Field("modelId")modelId:Int? = null,
                                @Field("carOutColor")carOutColor:String? = null,
                                @Field("carTypeId")carTypeId:Int? = null,
                                @Field("fromRetailPrice")fromRetailPrice: Double? = null,
                                @Field("toRetailPrice")toRetailPrice:Double? = null,
                                @Field("fromCarAge")fromCarAge:Int? = null,
                                @Field("toCarAge")toCarAge:Int? = null,
                                @Field("carSaleState")carSaleState:Int = 20,
                                @Field("fromMileage")fromMileage:Int? = null,
                                @Field("toMileage")toMileage:Int? = null,
                                @Field("orderColumn")orderColumn:String? = null,
                                @Field("orderMode")orderMode:String? = null,
                                @Field("carEnviron")carEnviron:String? = null,
                                @Field("keywords")keywords:String? = null,
                                @Field("carAuthState")carAuthState:Int? = null):Observable<Response<ArrayList<Car>>>

    /**
     * rotationState is always posted, as 1 unless the caller passes another value.
     */
    @FormUrlEncoded
    @POST("controller/clientRotation/selectClientRotationList")
    fun selectClientRotationList(@Field("rotationState")rotationState:Int = 1):Observable<Response<List<Rotation>>>

    /**
     * The leading slash resolves from the host root, like selectTopBrandList. A null prefix or
     * pageIndex is omitted, and pageSize always goes out as 15 by default.
     */
    @FormUrlEncoded
    @POST("/controller/carSearch/getSearchSuggest")
    fun getSearchSuggest(@Field("prefix")prefix:String? = null,
                         @Field("pageIndex")pageIndex:Int? = null,
                         @Field("pageSize")pageSize:Int = 15):Observable<Response<ArrayList<String>>>

}
