package com.solratra.leya.utils;

import android.content.Context;

import java.util.Map;

/**
 * Builds request URLs against the host of the environment that Utils.getEnvironment selects:
 * 0 production, 1 test, 2 the development server on this machine.
 */
public class Constants {
    public static final int ENVIRONMENT_PRODUCTION = 0;
    public static final int ENVIRONMENT_TEST = 1;
    public static final int ENVIRONMENT_LOCAL = 2;

    /** The port the development server listens on by default. */
    public static final int LOCAL_PORT = 18600;

    private static final String[] API_HOSTS = {"http://api.shop.example", "http://api-test.shop.example",
            "http://127.0.0.1:" + LOCAL_PORT};
    private static final String[] SHARE_HOSTS = {"http://promo.example", "http://promo-test.example",
            "http://127.0.0.1:" + LOCAL_PORT};

    public static String getHost(Context context) {
        return API_HOSTS[Utils.getEnvironment(context)];
    }

    public static String getShareHost(Context context) {
        return SHARE_HOSTS[Utils.getEnvironment(context)];
    }

    /** query is "" or starts with "&", e.g. "&pageNum=1&size=10". */
    public static String makeGetUri(Context context, String url, String query) {
        return getHost(context) + url + (query.isEmpty() ? "" : "?" + query.substring(1));
    }

    public static String makePlaceHolderGetUri(Context context, String placeholder, String url, String query) {
        return makeGetUri(context, url.replace("{id}", placeholder), query);
    }

    /** The parameters travel in the JSON body, so the URL carries none of them. */
    public static String makeUri(Context context, String url, Map<String, Object> params) {
        return getHost(context) + url;
    }

    public static String makePlaceHolderPostUri(Context context, String placeholder, String url, Map<String, Object> params) {
        return makeUri(context, url.replace("{id}", placeholder), params);
    }

    public static String makePostUri(Context context, String url) {
        return getHost(context) + url;
    }
}
