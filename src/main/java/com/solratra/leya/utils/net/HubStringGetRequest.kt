/*
 * Sends a GET request whose response body arrives as a string, with a token header and no retries.
 * The custom retry policy gives each request one 30-second attempt. Any failure goes straight to
 * errorListener.
 */
package com.solratra.leya.utils.net

import android.util.ArrayMap

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.solratra.leya.base.BaseApplication
import com.solratra.leya.utils.log.Logs

/**
 * String get请求类
 */

class HubStringGetRequest
/**
 * @param mUrl url
 * @param listener Listener
 * @param errorListener ErrorListener
 */
(private val mUrl: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Request.Method.GET, mUrl, listener, errorListener) {
    private val TAG = ".HubRequestQueue"

    init {
        // Volley calls retry after a failed attempt; rethrowing the error ends the request at
        // once, so no second attempt is made.
        retryPolicy = object : RetryPolicy {
            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                throw error
            }

            override fun getCurrentRetryCount(): Int {
                return 0
            }

            override fun getCurrentTimeout(): Int {
                // 30 * 1000 = 30000 ms, which is thirty seconds per attempt.
                return 30 * 1000
            }
        }

        Logs.loge(TAG, mUrl)
    }

    override fun getHeaders(): MutableMap<String, String> {

        val map = ArrayMap<String, String>()

        // The token is read when Volley asks for headers, not at construction.
        map.put("token", BaseApplication.instance.getToken())

        // Only the key names are logged, not the token value.
        Logs.loge(TAG, map.keys.toString())

        return map
    }

}
