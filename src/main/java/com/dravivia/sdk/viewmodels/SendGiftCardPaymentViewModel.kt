/*
 * Runs a gift-card purchase screen by passing network work to a repository built from the given
 * ApiService and republishing the repository's four result streams as LiveData. Creating the
 * ViewModel at once starts loading saved cards and initializing the order. Later the screen calls
 * one of the two payment methods. Every call runs in viewModelScope, so results arrive only
 * through LiveData, and pending work is cancelled when the ViewModel is cleared.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendResponse
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.SendGiftCardPaymentRepository
import com.dravivia.sdk.utility.Either
import kotlinx.coroutines.launch

class SendGiftCardPaymentViewModel(
    applicationNetworkService: ApiService,
    initPaymentRequest: InitPaymentRequest
) : BaseViewModel() {

    /**
     * Each ViewModel gets one repository, which owns the source LiveData that the mapped fields
     * below read.
     */
    private val sendGiftCardPaymentRepository = SendGiftCardPaymentRepository(applicationNetworkService)

    /**
     * Each mapping only asserts non-null. The map runs only while the field is observed, and a
     * null posted by the repository would throw here.
     */
    val creditCardListLiveData: LiveData<Either<CardListResponse, DraviviaException>> =
        Transformations.map(sendGiftCardPaymentRepository.creditCardListLiveData) {
            it!!
        }
    val initializeOrderLiveData: LiveData<Either<InitPaymentResponse, DraviviaException>> =
        Transformations.map(sendGiftCardPaymentRepository.initializeOrderLiveData) {
            it!!
        }
    val paymentStatusLiveData: LiveData<Either<PurchaseGiftCardToSendResponse, DraviviaException>> =
        Transformations.map(sendGiftCardPaymentRepository.paymentStatusLiveData) {
            it!!
        }
    val stripePaymentStatusLiveData: LiveData<Either<GiftCardPreparePaymentResponse, DraviviaException>> =
        Transformations.map(sendGiftCardPaymentRepository.stripePaymentStatusLiveData) {
            it!!
        }

    /**
     * Both requests start as soon as the ViewModel is created, and neither launch waits on the
     * other.
     */
    init {
        getCreditCardList()
        initializeOrder(initPaymentRequest)
    }


    private fun getCreditCardList() {
        viewModelScope.launch {
            sendGiftCardPaymentRepository.getCreditCardList()
        }
    }

    /**
     * Will initialize our Giftcard order.
     */
    private fun initializeOrder(initPaymentRequest: InitPaymentRequest) {
        viewModelScope.launch {
            sendGiftCardPaymentRepository.initializeOrder(initPaymentRequest)
        }
    }

    /**
     * Returns before the request finishes. Each call launches its own coroutine, so repeated calls
     * start repeated purchase requests.
     */
    fun performGiftCardPayment(
        recaptchaToken: String,
        purchaseGiftCardToSendRequest: PurchaseGiftCardToSendRequest
    ) {
        viewModelScope.launch {
            sendGiftCardPaymentRepository.performThePaymentForGiftCard(
                recaptchaToken,
                purchaseGiftCardToSendRequest
            )
        }
    }

    /**
     * Takes the same arguments as performGiftCardPayment but sends them through the repository's
     * Stripe payment method instead.
     */
    fun performStripeGiftCardPayment(
        recaptchaToken: String,
        purchaseGiftCardToSendRequest: PurchaseGiftCardToSendRequest
    ) {
        viewModelScope.launch {
            sendGiftCardPaymentRepository.performTheStripePaymentForGiftCard(
                recaptchaToken,
                purchaseGiftCardToSendRequest
            )
        }
    }


}
