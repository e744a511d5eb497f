package com.dravivia.sdk.viewmodels

import androidx.lifecycle.ViewModel

/**
 * The base of the SDK's screen view models.
 */
abstract class BaseViewModel : ViewModel()
