/*
 * Reply type for the point balance; it declares no fields.
 */
package com.dravivia.sdk.data.jackson.point

class PointBalanceResponse
