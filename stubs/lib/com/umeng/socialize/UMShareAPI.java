// Stand-in for com.umeng.socialize.UMShareAPI (Umeng social SDK), written from the app's calls. Every platform
// counts as installed; getPlatformInfo answers with this device's own account, whose uid/openid are made once and
// kept in SharedPreferences. Answers come on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = account();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onStart(platform));
        handler.post(() -> listener.onComplete(platform, ACTION_GET_PROFILE, data));
    }

    private Map<String, String> account() {
        SharedPreferences sp = context.getSharedPreferences("umeng_standin_account", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uid", uid).putString("openid", "o" + UUID.randomUUID().toString().replace("-", "")).apply();
        }
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("openid", sp.getString("openid", ""));
        data.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
        data.put("name", Build.MODEL + " " + uid.substring(0, 6));
        // The device's own picture: no account server is reached for it.
        data.put("iconurl", "res:///" + android.R.drawable.sym_def_app_icon);
        data.put("gender", "");
        data.put("country", "");
        data.put("province", "");
        data.put("city", "");
        return data;
    }
}
