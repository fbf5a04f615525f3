/*
 * Lazily builds one shared Volley queue on MultiPartStack and keeps it for every later caller.
 */
package com.solratra.leya.utils.net

import android.content.Context

import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.solratra.leya.utils.net.volly.MultiPartStack

/**
 * Volley请求队列
 */

object HubRequestQueue {
    private var mRequestQueue: RequestQueue? = null

    /**
     * Volley
     * @param ctx Context
     * @return RequestQueue
     */
    fun getRequestQueue(ctx: Context): RequestQueue {
        if (mRequestQueue == null) {
            // Only the first caller's Context is used; later calls ignore ctx and get the queue
            // already stored.
            mRequestQueue = Volley.newRequestQueue(ctx, MultiPartStack())
            mRequestQueue!!.start()
        }
        return mRequestQueue!!
    }

}
