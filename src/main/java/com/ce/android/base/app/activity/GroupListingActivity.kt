package com.ce.android.base.app.activity

/**
 * The group listing screen. Only the name of the selected group is kept here; the menu adapters
 * set it when they send a product list event.
 */
class GroupListingActivity : BaseActivity() {

    companion object {
        @JvmField
        var SELECTED_GROUP_NAME: String? = null
    }
}
