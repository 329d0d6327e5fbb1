/*
 * Sends blocking form-encoded POST requests through one shared OkHttp client, and keeps the latest
 * call in a shared field so that cancelCall, from another thread, can abort it.
 */
package com.alrato.paymodule.alipay

import java.io.IOException

import okhttp3.Call
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

class NetUtil {

    companion object {
        private var call: Call? = null
        private var client = OkHttpClient()

        @Throws(IOException::class)
        fun post(url: String, parameters: Map<String, String>): String {
            val formBodyBuilder = FormBody.Builder()
            parameters.forEach {
                formBodyBuilder.add(it.key, it.value)
            }
            val body = formBodyBuilder.build()
            val request = Request.Builder().url(url).post(body).build()
            call = client.newCall(request)
            // execute() blocks the caller and throws IOException on network errors; a null body
            // gives an empty string.
            return call?.execute()?.body()?.string() ?: ""
        }

        fun cancelCall() {
            call?.cancel()
        }
    }
}
