/*
 * A single price point: Gson maps the JSON key onlykey to onlyKey, while time and change start
 * null.
 */
package com.valmenix.apy.member

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class KLineInfo(
         @SerializedName("onlykey")
        val onlyKey:String,
        val price: String) {
    var time:Long? = null
    @Expose
    var change:Double? = null
}
