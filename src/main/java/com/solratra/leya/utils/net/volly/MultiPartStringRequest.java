/*
 * Turns the raw reply into a string for the listener and adds the app's token header to each send.
 * With the base methods both part maps are empty, so MultiPartStack would post only the closing
 * boundary.
 */
package com.solratra.leya.utils.net.volly;

import android.util.ArrayMap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.solratra.leya.base.BaseApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * String请求，以multipart/form-data发送文本和文件参数。MultiPartStack writes the body from
 * getStringUploads and getFileUploads; subclasses override them.
 */
public class MultiPartStringRequest extends Request<String> {
    private final Response.Listener<String> mListener;

    public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public Map<String, File> getFileUploads() {
        return new ArrayMap<>();
    }

    public Map<String, String> getStringUploads() {
        return new ArrayMap<>();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> map = new ArrayMap<>();
        // The token is read each time headers are requested at send time, so a login between
        // creating and sending the request is picked up.
        map.put("token", BaseApplication.getInstance().getToken());
        return map;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the Content-Type header; HttpHeaderParser falls back to
            // ISO-8859-1 when none is named.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // parseCacheHeaders builds the cache entry from the reply's caching headers.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
