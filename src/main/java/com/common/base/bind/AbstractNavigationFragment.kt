/*
 * Fragment base that, when isNeedBackKey is true, registers an always-enabled back callback tied
 * to the fragment's lifecycle. That callback sends back presses to backImpl instead of the default
 * handling.
 */
package com.common.base.bind

import android.os.Bundle
import androidx.activity.OnBackPressedCallback

abstract class AbstractNavigationFragment : AbstractBaseBindFragment() {

    open val isNeedBackKey: Boolean = true

    private fun interceptBackPressed() {
        val backPressCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                backImpl()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    /**
     * Empty by default, so back presses are consumed and nothing happens unless a subclass
     * overrides this.
     */
    open fun backImpl() {


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isNeedBackKey) {
            interceptBackPressed()
        }
    }

}
