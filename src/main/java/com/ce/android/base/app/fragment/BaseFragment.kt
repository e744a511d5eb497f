package com.ce.android.base.app.fragment

import androidx.fragment.app.Fragment

/**
 * The base of the app's fragments.
 */
open class BaseFragment : Fragment()
