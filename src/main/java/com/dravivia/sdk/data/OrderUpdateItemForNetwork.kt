package com.dravivia.sdk.data

/** One JSON Patch operation as sent in the PATCH order body. */
class OrderUpdateItemForNetwork(val op: String?, val path: String?, val value: String?)
