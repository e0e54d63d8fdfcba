/*
 * A news item that plugs into list diffing through IDiffElement, with eventtime as its only key.
 */
package com.valmenix.apy.member

import com.common.ui.helper.IDiffElement

data class NewsInfo(
        val author: String,
        val content: String,
        val cover: String,
        val eventtime: String,
        val genre: String?,
        val id: String,
        val keywords: String?,
        val mid: String?,
        val name: String?,
        val profileInfo: ProfileInfo?,
        val source: String?,
        val summary: String?,
        val url: String?
): IDiffElement {
    /**
     * Items with equal eventtime strings get equal codes.
     */
    override fun itemOneCode(): Long {
        return IDiffElement.hashCode(eventtime)
    }

    /**
     * Reuses the eventtime hash, so changes to any other field leave this value the same.
     */
    override fun contentOneCode(): Long {
        return IDiffElement.hashCode(eventtime)
    }

}
