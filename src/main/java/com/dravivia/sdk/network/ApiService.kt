/*
 * Declares the Retrofit HTTP interface of the mobile API. Each method maps to one endpoint, and
 * its Path, Query, QueryMap, Header, Field and Body annotations place arguments into the URL,
 * headers or body. Every method except getNewAccessToken is a suspend function and must be called
 * from a coroutine. getNewAccessToken returns a Call, which AccessTokenAuthenticator runs
 * synchronously with execute. Some methods carry the AUTHHEADER or AUTHREQUESTHEADER markers, and
 * others carry none.
 */
package com.dravivia.sdk.network

import com.ce.sdk.domain.badges.BadgesResponse
import com.dravivia.sdk.data.OrderUpdateItemForNetwork
import com.dravivia.sdk.data.jackson.addresses.AddEditAddressRequest
import com.dravivia.sdk.data.jackson.addresses.AddressListResponse
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse
import com.dravivia.sdk.data.jackson.devicemanager.DeviceRegisterRequest
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendResponse
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse
import com.dravivia.sdk.data.jackson.order.ImHereRequest
import com.dravivia.sdk.data.jackson.order.ImHereResponse
import com.dravivia.sdk.data.jackson.order.Order
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse
import com.dravivia.sdk.data.jackson.point.NextExpiringPointsResponse
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse
import com.dravivia.sdk.data.jackson.point.PointHistoryResponse
import com.dravivia.sdk.data.jackson.push.TriggerPushRequest
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.data.jackson.stores.StoresResponse
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsRequest
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {

    /**
     * A path starting with "/" is resolved from the host root, ignoring any path in the base URL.
     * Paths without it, such as paymentinstruments below, are appended to the base URL's path, so
     * the two kinds diverge when the base URL has a path.
     */
    @GET("/dravivia-mobile-api/clients/{clientId}/webappconfig")
    suspend fun getWebAppConfig(@Path("clientId") clientId: String): AppConfigResponse

    // Location APIS
    @GET("/dravivia-mobile-api/locations?sortby=title&sortdirection=DESC")
    suspend fun getLocations(@QueryMap locationParams: Map<String, @JvmSuppressWildcards Any>): StoresResponse

    @GET("/dravivia-mobile-api/locationsdetail/{storeId}")
    suspend fun getLocationDetail(@Path("storeId") storeId: String, @Query("langCode") langCode: String): Store

    /**
     * Returning Response keeps a non-2xx status from throwing, so callers must check isSuccessful
     * before reading the body.
     */
    @GET("/dravivia-mobile-api/cachedcatalogs/compressed")
    suspend fun getStoreMenu(@QueryMap params: MutableMap<String, String>): Response<List<CatalogResponse>>

    @AUTHHEADER
    @GET("/dravivia-mobile-api/appcontent")
    suspend fun getAppContent(@Query("page") page: Int, @Query("count") count: Int, @Query("languagecode") languagecode: String): AppContentResponse

    @AUTHHEADER
    @GET("/dravivia-mobile-api/mygiftcard?sourceType=MOBILE")
    suspend fun getGiftCard(@Query("cardIdentifier") cardId: String): GiftCardResponse

    /**
     * The recaptcha token goes in a request header while the card is serialized as the JSON body.
     * Wrapping the result in Response<ResponseBody> leaves error statuses for the caller to
     * inspect.
     */
    @AUTHHEADER
    @POST("dravivia-mobile-api/paymentinstruments")
    suspend fun addCreditCard(@Header("g-recaptcha-token") recaptchaToken: String, @Body creditCard: CreditCard): Response<ResponseBody>

    @AUTHHEADER
    @GET("dravivia-mobile-api/paymentinstruments")
    suspend fun getPaymentInstruments(): CardListResponse

    @AUTHHEADER
    @GET("dravivia-mobile-api/useraccounts")
    suspend fun getUserDetails(): UserDetailsResponse

    /**
     * No return type means the response body is discarded. Because the return type is not a
     * Response, a non-2xx status surfaces as an HttpException thrown from the suspend call.
     */
    @AUTHHEADER
    @PUT("dravivia-mobile-api/useraccounts")
    suspend fun updateUserDetails(@Body updateUserDetailsRequest: UpdateUserDetailsRequest)

    @AUTHHEADER
    @GET("dravivia-mobile-api/deliveryaddresses")
    suspend fun getAddressList(@Query("clientId") clientId: String): AddressListResponse

    @AUTHHEADER
    @PUT("/dravivia-mobile-api/save/singledeliveryaddress")
    suspend fun addAddress(@Body addEditAddressRequest: AddEditAddressRequest): Response<ResponseBody>

    /**
     * Unlike most order calls here, this one and createAnOrder and updateOrder carry no AUTHHEADER
     * marker.
     */
    @PUT("/dravivia-mobile-api/orders/{orderId}/orderitems")
    suspend fun addOrderItems(@Path("orderId") orderId: String, @Query("langCode") langCode: String, @Body addOrderItemRequest: AddOrderItemRequest): AddOrderItemResponse

    @PUT("/dravivia-mobile-api/orders")
    suspend fun createAnOrder(@Body createOrderRequest: Order): CreateOrderResponse

    @AUTHHEADER
    @POST("dravivia-mobile-api/orders/payment/initorder")
    suspend fun initializeOrder(@Body initPaymentRequest: InitPaymentRequest): InitPaymentResponse

    /**
     * The body is a JSON list of update items. Response<Unit> exposes the status and ignores any
     * body.
     */
    @PATCH("/dravivia-mobile-api/orders/{orderId}")
    suspend fun updateOrder(@Path("orderId") orderId: String, @Body orderUpdateItem: List<OrderUpdateItemForNetwork>): Response<Unit>

    /**
     * The fixed imhereeligible=true is combined with the three Query values, which are passed as
     * strings here, unlike the Int paging of other endpoints.
     */
    @AUTHHEADER
    @GET("dravivia-mobile-api/orders-history?imhereeligible=true")
    suspend fun getImHere(@Query("count") count: String, @Query("page") page: String, @Query("langCode") langCode: String): OrderHistoryResponse

    @AUTHHEADER
    @POST("dravivia-mobile-api/users/{userId}/orders/markimhere")
    suspend fun markImHere(@Path("userId") userId: String, @Body imHereRequest: ImHereRequest): ImHereResponse

    @AUTHHEADER
    @POST("dravivia-mobile-api/giftcard/paymentinstruments")
    suspend fun addExistingGiftCard(@Header("g-recaptcha-token") recaptchaToken: String, @Body giftCardPurchaseRequest: GiftCardPurchaseRequest): GiftCardResponse

    @AUTHHEADER
    @POST("dravivia-mobile-api/purchase/ecard")
    suspend fun purchaseGiftCard(@Header("g-recaptcha-token") recaptchaToken: String, @Body giftCardPurchaseRequest: GiftCardPurchaseRequest): GiftCardResponse

    @AUTHHEADER
    @GET("dravivia-mobile-api/loyaltyaccounts")
    suspend fun getPointBalance(): PointBalanceResponse

    @AUTHHEADER
    @GET("dravivia-mobile-api/loyaltyaccounts/accounthistory")
    suspend fun getLoyaltyPointHistory(@Query("page") page: Int, @Query("count") count: Int, @Query("sortby") sortby: String = "transactionDate"): PointHistoryResponse

    @AUTHHEADER
    @GET("dravivia-mobile-api/loyaltyaccounts/next-expiring-points")
    suspend fun getNextExpiringPoints(@Query("noofdays") noofdays: Int): NextExpiringPointsResponse

    /**
     * A call with only page 1 and count 20 sends page=1, count=20, noofdays=30, sortby=expiryDate
     * and sortdirection=ASC.
     */
    @AUTHHEADER
    @GET("dravivia-mobile-api/loyaltyaccounts/expiring-points")
    suspend fun getExpiringLoyaltyPoint(@Query("page") page: Int, @Query("count") count: Int, @Query("noofdays") noOfDays: Int = 30, @Query("sortby") sortby: String = "expiryDate", @Query("sortdirection") sortDirection: String = "ASC"): PointHistoryResponse

    @AUTHHEADER
    @GET("dravivia-mobile-api/loyaltyaccounts/badges")
    suspend fun getBadges(@Query("page") page: Int, @Query("count") count: Int): BadgesResponse

    /**
     * FormUrlEncoded sends the three Field values as a form body, and the client and user ids
     * travel as headers. Returning a blocking Call lets the authenticator run it on OkHttp's
     * thread without a coroutine.
     */
    @FormUrlEncoded
    @POST("/dravivia-mobile-api/oauth/token")
    @AUTHREQUESTHEADER
    fun getNewAccessToken(@Header("CLIENTID") clientId: String, @Header("USERID") userId: String, @Field("refresh_token") refreshToken: String, @Field("grant_type") grantType: String, @Field("scope") scope: String): Call<AuthenticationResponse>

    /**
     * The device token is inserted into the URL path, where Retrofit percent-encodes it.
     */
    @AUTHHEADER
    @PUT("dravivia-mobile-api/devices/{token}")
    suspend fun registerFCM(@Path("token") token: String, @Body deviceRegisterRequest: DeviceRegisterRequest): Response<ResponseBody>

    @AUTHHEADER
    @DELETE("dravivia-mobile-api/devices/{deviceId}")
    suspend fun unregisterFCM(@Path("deviceId") deviceId: String): Response<ResponseBody>

    /**
     * Both gift-card-to-send calls post the same request type with a recaptcha header. They differ
     * only in endpoint and response type.
     */
    @AUTHHEADER
    @POST("dravivia-mobile-api/giftcard/purchase/payment/prepare")
    suspend fun purchaseGiftCardToSendFromStripe(@Header("g-recaptcha-token") token: String, @Body purchaseGiftCardToSendRequest: PurchaseGiftCardToSendRequest): GiftCardPreparePaymentResponse

    @AUTHHEADER
    @POST("dravivia-mobile-api/giftcard/purchase")
    suspend fun purchaseGiftCardToSend(@Header("g-recaptcha-token") token: String, @Body purchaseGiftCardToSendRequest: PurchaseGiftCardToSendRequest): PurchaseGiftCardToSendResponse

    @AUTHHEADER
    @POST("dravivia-mobile-api/sendpushnotification")
    suspend fun sendPushNotification(@Body triggerPushRequest: TriggerPushRequest): Response<ResponseBody>

}
