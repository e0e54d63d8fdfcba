/*
 * Wraps a value with a random uuid that update renews, marking each replacement.
 */
package com.valmenix.apy.member

import java.util.UUID

class StatusData<T>(var data: T) {
    var uuid: String = UUID.randomUUID().toString()
    var isChange = true

    fun update(newData: Any) {
        this.data = newData as T
        uuid = UUID.randomUUID().toString()
    }
}
