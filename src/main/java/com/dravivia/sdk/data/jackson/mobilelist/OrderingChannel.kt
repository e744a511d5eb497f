/*
 * The channels through which an item can be ordered: mobile or web.
 */
package com.dravivia.sdk.data.jackson.mobilelist

enum class OrderingChannel {
    MOBILE, WEB
}
