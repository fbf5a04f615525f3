/*
 * Stateless static helpers. Each one takes a Context and reads system services, resources, the
 * package manager or assets at the time of the call, and no state is kept between calls.
 * getAddress reads the bundled region file line by line and parses it with fastjson into a tree of
 * AddressBean objects.
 */
package com.solratra.leya.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.solratra.leya.my_leya.entity.AddressBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * App-wide static helpers: units, screen, keyboard, phone, clipboard, version and the region list.
 */
public class AppUtil {

    /**
     * 判断当前应用是否是debug状态
     */
    public static boolean isApkDebugable(Context context) {
        // Tests the FLAG_DEBUGGABLE bit in the installed app's flags, so the result follows how
        // the running build was packaged.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * dp转px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values half up. For example, 10dp at
        // density 2.75 gives 27.5, plus 0.5 is 28.0, which becomes 28. The cast truncates toward
        // zero, so negative inputs round differently.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转dp，四舍五入
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 100px at density 3 gives 33.33, plus 0.5 is 33.83, which becomes 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 屏幕宽度，单位px
     */
    public static int measurePhoneWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 去掉小数末尾多余的0和小数点，例如 "15.50" 为 "15.5"，"15.00" 为 "15"
     */
    public static String subZeroAndDot(String s) {
        // The trimming runs only when a dot exists past index 0. Without this check "100" would
        // lose its zeros and become "1"; ".5" is also left unchanged. s must not be null.
        if (s.indexOf(".") > 0) {
            // The $ anchor forces the lazy 0+? to take every trailing zero: "15.50" becomes
            // "15.5", and "15.00" becomes "15." before the next line removes the dot.
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    public static void showSoftInput(Context context, EditText editText) {
        // Focus is requested first because the input method is shown for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window works here, since only its window token is used.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 直接拨打电话，需要CALL_PHONE权限
     */
    public static void callPhone(Context context, String phoneNumber) {
        // ACTION_CALL dials at once without a confirmation screen; the number is appended after
        // "tel:" exactly as given.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyString(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label. The call replaces whatever is on the clipboard.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * versionName of the installed app, or "" if the package is not found.
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 fetch only the basic package info, which is enough to read versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 省市区列表，读自assets/address.json：省 → 市 → 区名
     */
    public static List<AddressBean> getAddress(Context context) {
        StringBuilder json = new StringBuilder();
        try {
            // The charset is named explicitly so the region names decode the same way whatever the
            // platform default is.
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("address.json"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips the line breaks, which is harmless for JSON because breaks
                // between tokens carry no meaning.
                json.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // parseArray maps each top-level object to an AddressBean and fills the nested city and
        // area lists by field name.
        return JSON.parseArray(json.toString(), AddressBean.class);
    }
}
