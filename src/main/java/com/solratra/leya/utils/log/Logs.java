/*
 * Sends a message to the Android log at error level under the given tag.
 */
package com.solratra.leya.utils.log;

import android.util.Log;

/**
 * 日志工具
 */
public class Logs {

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }
}
