/*
 * Pairs a market name with its symbol as one immutable value.
 */
package com.valmenix.apy.ui.config

data class Market(
    val name: String,
    val symbol: String
)
