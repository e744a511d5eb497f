package com.dravivia.sdk.data.jackson.order

/** Body of the create-order call; orderType is PICKUP or DELIVERY. */
class Order(var storeId: String? = null, var orderType: String? = null, var customer: Customer? = null)
