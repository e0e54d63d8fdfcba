/*
 * Groups btc_premium, eth_premium and premium, each declared non-null.
 */
package com.valmenix.apy.member

data class PremiumInfo(
val btc_premium: BtcPremium,
val eth_premium: EthPremium,
val premium: Premium
)
