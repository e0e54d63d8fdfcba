/*
 * Profile attached to a news item; every field but url is nullable.
 */
package com.valmenix.apy.member

data class ProfileInfo(
        val authority: String?,
        val logo: String?,
        val mid: String?,
        val name: String?,
        val symbol: String?,
        val url: String
)
