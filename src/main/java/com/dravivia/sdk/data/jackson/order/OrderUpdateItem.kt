package com.dravivia.sdk.data.jackson.order

/** One JSON Patch operation, for example op "replace", path "/orderType", value "DELIVERY". */
class OrderUpdateItem(var op: String? = null, var path: String? = null, var value: String? = null)
