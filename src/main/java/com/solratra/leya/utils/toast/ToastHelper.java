/*
 * Shows short or long toasts and does nothing when the context or text is null; both error
 * variants end in the same fixed network-error message.
 */
package com.solratra.leya.utils.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

	public static void showToast(Context context, String str) {
		if (context == null || str == null) return;
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
	
	public static void showLongToast(Context context, String str) {
		if (context == null || str == null) return;
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 当有errno时，显示此Toast
	 */
	public static void showErrorToast(Context context, String errno) {
		if (context == null || errno == null) return;
		// Integer.parseInt throws NumberFormatException for text that is not a decimal integer.
		showErrorToast(context, Integer.parseInt(errno));
	}
	
	/**
	 * 当有errno时，显示此Toast
	 */
	public static void showErrorToast(Context context, int errorno) {
		showToast(context, "网络连接错误");
	}
	
}
