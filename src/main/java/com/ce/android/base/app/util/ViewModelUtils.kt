package com.ce.android.base.app.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

object ViewModelUtils {

    /**
     * The owner's view model of the class, built by the factory the first time.
     */
    fun <T : ViewModel> viewModel(
        owner: ViewModelStoreOwner,
        cls: Class<T>,
        factory: ViewModelProvider.Factory
    ): T {
        return ViewModelProvider(owner, factory).get(cls)
    }
}
