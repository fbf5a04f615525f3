/*
 * Sends a POST request whose body is a map serialized to JSON with fastjson. It declares a JSON
 * content type and adds a token header. The same no-retry policy allows one 30-second attempt
 * before errorListener is called.
 */
package com.solratra.leya.utils.net

import android.util.ArrayMap

import com.alibaba.fastjson.JSON
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.solratra.leya.base.BaseApplication
import com.solratra.leya.utils.log.Logs

/**
 * String post请求类
 */

class HubStringPostRequest
/**
 * @param mUrl url
 * @param mJson json类对象
 * @param listener Listener
 * @param errorListener ErrorListener
 */
(private val mUrl: String, private val mJson: Map<String, Any>, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Request.Method.POST, mUrl, listener, errorListener) {
    private val TAG = ".HubRequestQueue"

    init {

        // Rethrowing in retry ends the request after its first failure, so a POST is never sent
        // twice by Volley.
        retryPolicy = object : RetryPolicy {
            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                throw error
            }

            override fun getCurrentRetryCount(): Int {
                return 0
            }

            override fun getCurrentTimeout(): Int {
                return 30 * 1000
            }

        }

        Logs.loge(TAG, mUrl)
    }

    // Serializes mJson twice, once for the log and once for the body. Kotlin's toByteArray
    // defaults to UTF-8, which matches the charset declared in getBodyContentType.
    override fun getBody(): ByteArray {
        Logs.loge(TAG, JSON.toJSONString(mJson))
        return JSON.toJSONString(mJson).toByteArray()
    }

    override fun getHeaders(): MutableMap<String, String> {

        val map = ArrayMap<String, String>()

        // The token is read each time headers are built, so a token stored after construction is
        // still sent.
        map.put("token", BaseApplication.instance.getToken())

        // Only the key names are logged, not the token value.
        Logs.loge(TAG, map.keys.toString())

        return map
    }

    // Replaces StringRequest's form-encoded default so the server reads the body as JSON.
    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

}
