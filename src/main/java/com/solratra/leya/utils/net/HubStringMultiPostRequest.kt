/*
 * Sends a multipart POST request whose text fields and files come from the two maps given at
 * construction. The maps reach MultiPartStringRequest through getStringUploads and getFileUploads.
 * Unlike the GET and JSON POST requests, it adds no token header. It uses the same single
 * 30-second attempt with no retries.
 */
package com.solratra.leya.utils.net

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.solratra.leya.utils.log.Logs
import com.solratra.leya.utils.net.volly.MultiPartStringRequest

import java.io.File

/**
 * String post请求类
 */

class HubStringMultiPostRequest
/**
 * @param mUrl url
 * @param stringMap String参数
 * @param fileMap 文件参数
 * @param listener Listener
 * @param errorListener ErrorListener
 */
(private val mUrl: String, private val stringMap: Map<String, String>, private val fileMap: Map<String, File>, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : MultiPartStringRequest(Request.Method.POST, mUrl, listener, errorListener) {
    private val TAG = ".HubRequestQueue"

    init {

        // Rethrowing in retry stops Volley from trying again, so an upload that times out is not
        // sent a second time.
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

        // Logs the URL, the string fields and the file map once, when the request is created.
        Logs.loge(TAG, mUrl + stringMap.toString() + "," + fileMap.toString())
    }

    // Returns the map passed in, not a copy, so later changes by the caller show up here.
    override fun getFileUploads(): Map<String, File> {
        return fileMap
    }

    // Same map passed at construction; these become the plain text parts of the multipart body.
    override fun getStringUploads(): Map<String, String> {
        return stringMap
    }

}
