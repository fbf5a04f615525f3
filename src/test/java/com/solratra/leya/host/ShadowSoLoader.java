package com.solratra.leya.host;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shadow: Fresco's SoLoader looks for the app's native library folder, which a Robolectric host has none of
 * (ApplicationInfo.nativeLibraryDir is null). There are no native libraries to load here, so init does nothing.
 */
@Implements(className = "com.facebook.soloader.SoLoader", isInAndroidSdk = false)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
    }
}
