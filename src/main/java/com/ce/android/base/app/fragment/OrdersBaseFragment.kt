package com.ce.android.base.app.fragment

/**
 * The base of the order screens; it names the order types.
 */
abstract class OrdersBaseFragment : BaseFragment() {

    enum class OrderType {
        ORDER_TYPE_PICK_UP, ORDER_TYPE_DELIVERY
    }
}
