/*
 * Times the span from just before proceed until the response head is back. Reading the body later
 * is not counted, and a call that throws passes its exception on without a log line.
 */
package network.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each API call: method, URL, status and time taken.
 */
class ApiInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.currentTimeMillis()
        val response = chain.proceed(request)
        Log.d("ApiInterceptor", "${request.method} ${request.url} -> ${response.code} in ${System.currentTimeMillis() - start} ms")
        return response
    }
}
