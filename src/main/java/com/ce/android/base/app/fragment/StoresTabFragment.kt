package com.ce.android.base.app.fragment

/**
 * The stores tab. It is opened either to browse a store's menu or to order from it.
 */
class StoresTabFragment : BaseFragment() {

    enum class StoresFragmentMode {
        MENU, ORDER
    }
}
