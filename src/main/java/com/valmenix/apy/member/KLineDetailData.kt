/*
 * Groups day, week and year line series with coin details.
 */
package com.valmenix.apy.member

data class KLineDetailData(
        val dayLineData: List<KLineInfo>? ,
        val weekLineData: List<KLineInfo>? ,
        val yearLineData: List<KLineInfo>?,
        val coinInfo:List<KLineCoinInfo>?
) {
    /**
     * Null or empty in any of the four lists makes this false.
     */
    fun isSuccess() =!dayLineData.isNullOrEmpty()&&!weekLineData.isNullOrEmpty()&&!yearLineData.isNullOrEmpty()&&!coinInfo.isNullOrEmpty()
}
