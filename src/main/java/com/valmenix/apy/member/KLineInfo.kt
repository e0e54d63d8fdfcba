package com.valmenix.apy.member

import d3.a_2
import d3.c_2

class KLineInfo(
         @c_2("onlykey")
        val onlyKey:String,
        val price: String) {
    /**
     * time and change sit outside the constructor and stay null until assigned.
     */
    var time:Long? = null
    @a_2
    var change:Double? = null
}
