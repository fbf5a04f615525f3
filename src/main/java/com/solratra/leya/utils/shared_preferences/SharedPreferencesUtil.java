/*
 * Stores one history record list as a Base64 string of its Java-serialized bytes under a single
 * key in a private preferences file, reads it back the same way, and wipes that file together with
 * the default preferences. saveHistoryRecord and readHistoryRecord must agree on the file name,
 * key and encoding. A failure on either side is printed and results in no write or a null result.
 */
package com.solratra.leya.utils.shared_preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.solratra.leya.home_page.entity.HistoryRecordListBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedPreferencesUtil {
    public static void saveHistoryRecord(Context context, HistoryRecordListBean historyRecordListBean) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREF_HISTORY_RECORD", Context.MODE_PRIVATE);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // writeObject needs HistoryRecordListBean and everything it holds to be Serializable;
            // otherwise it throws NotSerializableException, an IOException, so nothing is stored.
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(historyRecordListBean);
            String historyRecordListBeanBase64String = new String(
                    Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("SHARED_PREF_HISTORY_RECORD_KEY", historyRecordListBeanBase64String);
            // apply writes to disk asynchronously, but the in-memory preferences change at once,
            // so an immediate readHistoryRecord already sees the new string.
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static HistoryRecordListBean readHistoryRecord(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "SHARED_PREF_HISTORY_RECORD", Context.MODE_PRIVATE);
        String historyRecordListBeanBase64String = sharedPreferences.getString("SHARED_PREF_HISTORY_RECORD_KEY", "");
        // A record that was never saved, or was cleared, yields the empty default and is reported
        // as null.
        if (TextUtils.isEmpty(historyRecordListBeanBase64String)) {
            return null;
        }
        byte[] base64Bytes = Base64.decode(historyRecordListBeanBase64String.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(base64Bytes);
        ObjectInputStream objectInputStream = null;
        HistoryRecordListBean historyRecordListBean = null;
        try {
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            try {
                historyRecordListBean = (HistoryRecordListBean) objectInputStream.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Still null here when the stream cannot be read or the class cannot be resolved.
        return historyRecordListBean;
    }

    public static void clearHistoryRecord(Context context) {
        if (context == null) return;
        //清除普通配置信息
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Every key in the app's default preferences is removed, not only history, before the
        // history file itself is emptied.
        sharedPreferences.edit().clear().apply();
        //清除历史记录列表
        sharedPreferences = context.getSharedPreferences(
                "SHARED_PREF_HISTORY_RECORD", Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
    }
}
