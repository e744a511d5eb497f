/*
 * Wraps four ApiService calls used to buy a gift card to send, each paired with its own LiveData.
 * Each method awaits its call and then sets Left with the reply, or Right with the exception
 * mapped by handleNetworkExceptions, so observers get an Either instead of a thrown error. A
 * LiveData keeps its latest value, so an observer that attaches later still sees the last result.
 */
package com.dravivia.sdk.repositories

import androidx.lifecycle.MutableLiveData
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendResponse
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.utility.Either

/**
 * Saved cards, order initialisation and the gift card purchase, each posted to its LiveData on the
 * main thread.
 */
class SendGiftCardPaymentRepository(private val applicationNetworkService: ApiService) : BaseRepository() {

    /**
     * Each call has its own LiveData, so results of different calls never overwrite one another.
     */
    val creditCardListLiveData = MutableLiveData<Either<CardListResponse, DraviviaException>>()
    val initializeOrderLiveData = MutableLiveData<Either<InitPaymentResponse, DraviviaException>>()
    val paymentStatusLiveData = MutableLiveData<Either<PurchaseGiftCardToSendResponse, DraviviaException>>()
    val stripePaymentStatusLiveData = MutableLiveData<Either<GiftCardPreparePaymentResponse, DraviviaException>>()

    /**
     * Call this from a coroutine on the main thread, since setting a LiveData value from any other
     * thread throws.
     */
    suspend fun getCreditCardList() {
        runCatching { applicationNetworkService.getPaymentInstruments() }
            .onSuccess { creditCardListLiveData.value = Either.left(it) }
            .onFailure { creditCardListLiveData.value = Either.right(handleNetworkExceptions(it)) }
    }

    suspend fun initializeOrder(initPaymentRequest: InitPaymentRequest) {
        runCatching { applicationNetworkService.initializeOrder(initPaymentRequest) }
            .onSuccess { initializeOrderLiveData.value = Either.left(it) }
            .onFailure { initializeOrderLiveData.value = Either.right(handleNetworkExceptions(it)) }
    }

    /**
     * The recaptcha token goes to the call beside the request, and the ApiService method decides
     * how it is sent.
     */
    suspend fun performThePaymentForGiftCard(recaptchaToken: String, request: PurchaseGiftCardToSendRequest) {
        runCatching { applicationNetworkService.purchaseGiftCardToSend(recaptchaToken, request) }
            .onSuccess { paymentStatusLiveData.value = Either.left(it) }
            .onFailure { paymentStatusLiveData.value = Either.right(handleNetworkExceptions(it)) }
    }

    /**
     * Takes the same request as performThePaymentForGiftCard through a separate call. Its result
     * goes to stripePaymentStatusLiveData, so the two payment paths are observed apart.
     */
    suspend fun performTheStripePaymentForGiftCard(recaptchaToken: String, request: PurchaseGiftCardToSendRequest) {
        runCatching { applicationNetworkService.purchaseGiftCardToSendFromStripe(recaptchaToken, request) }
            .onSuccess { stripePaymentStatusLiveData.value = Either.left(it) }
            .onFailure { stripePaymentStatusLiveData.value = Either.right(handleNetworkExceptions(it)) }
    }
}
