/*
 * Generic envelope pairing a numeric code, message and status flag with typed data.
 */
package com.valmenix.apy.member

data class BaseResult<out T>(
    val code: Int,
    val msg: String,
    val status: Boolean,
    val data: T
)
