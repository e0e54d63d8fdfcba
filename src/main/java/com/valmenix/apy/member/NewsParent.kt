/*
 * Carries a nullable news list with its symbol, position and time.
 */
package com.valmenix.apy.member

data class NewsParent(
        val results: List<NewsInfo>?,
        val symbol:String,
        val position:String,
        val time:String
)
