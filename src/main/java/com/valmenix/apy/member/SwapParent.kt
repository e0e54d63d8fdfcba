/*
 * Wraps a single list of swap tokens as one immutable value.
 */
package com.valmenix.apy.member

data class SwapParent(
    val coinList: List<SwapDefiToken>
)
