/*
 * Wraps a nullable list of line points read from results.
 */
package com.valmenix.apy.member

data class KLineParent(val results:List<KLineInfo>?)
