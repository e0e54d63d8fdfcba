/*
 * Holds premium results as a string-to-string map, with time and uuid.
 */
package com.valmenix.apy.member

data class Premium(
        val results: Map<String,String>,
        val time: String,
        val uuid: String
)
