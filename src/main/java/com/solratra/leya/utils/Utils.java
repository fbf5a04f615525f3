/*
 * Keeps small pieces of app state in SharedPreferences and parses redirect strings. saveUser
 * stores the signed-in user as a Java-serialized UserBean, Base64-encoded under one key in its own
 * file; readUser reverses this. clearUser wipes that file and the default preferences but leaves
 * the separate environment file alone.
 */
package com.solratra.leya.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;

import com.solratra.leya.login.entity.UserBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class Utils {
    public static void saveUser(Context context, UserBean user) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREF_NAME_USER", Context.MODE_PRIVATE);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // UserBean must be Serializable; otherwise writeObject throws
            // NotSerializableException, an IOException, which is caught so that nothing is stored.
            objectOutputStream.writeObject(user);

            String userStr = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("SHARED_PREF_KEY_USER", userStr);
            // apply writes to disk asynchronously, but a readUser call in the same process sees
            // the new value at once.
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static UserBean readUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREF_NAME_USER", Context.MODE_PRIVATE);
        String userStr = sharedPreferences.getString("SHARED_PREF_KEY_USER", "");

        // Returns null when no user has been saved, or after clearUser.
        if (TextUtils.isEmpty(userStr))
            return null;

        UserBean userBean = null;
        byte[] bytes = Base64.decode(userStr.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            try {
                userBean = (UserBean) objectInputStream.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Also null when deserialization fails, since those exceptions are only logged.
        return userBean;
    }

    public static void clearUser(Context context) {
        if (context == null)
            return;

        // Clears every key in the app's default preferences, not only user data.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().clear().apply();

        SharedPreferences sharedPreferences1 = context.getSharedPreferences("SHARED_PREF_NAME_USER", Context.MODE_PRIVATE);
        sharedPreferences1.edit().clear().apply();
    }

    public static void putEnvironment(@Nullable Context context, int environment) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREF_ENVIROMENT", Context.MODE_PRIVATE);
            sharedPreferences.edit().putInt("environment", environment).apply();
        }
    }

    public static int getEnvironment(Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREF_ENVIROMENT", Context.MODE_PRIVATE);
            // An unset value reads as production, while a null Context returns local instead.
            return sharedPreferences.getInt("environment", Constants.ENVIRONMENT_PRODUCTION);
        }
        return Constants.ENVIRONMENT_LOCAL;
    }

    public static Map<Integer, String> parseRedirectUrl(String url) {
        Map<Integer, String> map = new ArrayMap<>();
        if (url == null)
            return map;

        String[] split = url.split("&");
        for (int i = 0; i < split.length; i++) {
            String[] split1 = split[i].split("=");
            // Keys are pair positions, not names, and the value is the text between the first and
            // second '=': "a=1&b=2" gives {0:"1", 1:"2"}. A pair without a value, such as "a",
            // "a=" or an empty url, splits into one element and throws
            // ArrayIndexOutOfBoundsException to the caller.
            map.put(i, split1[1]);
        }
        return map;
    }
}
