/*
 * Describes one warning event, where only id and eventtime are non-null.
 */
package com.valmenix.apy.member

data class WarningInfo(
    val id: String,
    val name: String?,
    val mid: String?,
    val eventtime: String,
    val url: String?,
    val profileInfo: ProfileInfo?
)
