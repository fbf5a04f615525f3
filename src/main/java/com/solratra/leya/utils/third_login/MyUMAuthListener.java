/*
 * Receives UMeng third-party authorization callbacks and turns a WeChat result into either a
 * server login or a binding of WeChat to the signed-in account. onStart shows a progress dialog
 * that onError, onCancel and the server callbacks dismiss. tabPos decides the path: the
 * one-argument constructor sets it to -2, which means binding. Any other value means login, and
 * that value is passed on to the registration screen or to the tab-switch event.
 */
package com.solratra.leya.utils.third_login;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.login.entity.LoginResponse;
import com.solratra.leya.login.entity.UserBean;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.log.Logs;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;
import com.solratra.leya.utils.view.dialog.DialogUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyUMAuthListener implements UMAuthListener {
	
	Context mContext;
	/**
	 * The -1 start value is never kept, since both constructors overwrite it.
	 */
	int tabPos = -1;

	public MyUMAuthListener(Context context) {
		mContext = context;
		tabPos = -2;
	}
	
	public MyUMAuthListener(Context context, int pos) {
		mContext = context;
		tabPos = pos;
	}
	
	@Override
	public void onStart(SHARE_MEDIA platform) {
		DialogUtils.showProgressDialog(mContext);
		Logs.loge("leya", "onStart");
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
		Logs.loge("leya", "onComplete");
		// Only the WeChat branch uses the full profile map; the QQ and Sina branches pass just
		// openid and accessToken to the overload that logs the openid.
		if (platform == SHARE_MEDIA.WEIXIN) {  
			if (tabPos == -2) {
				appBindWechat(mContext, 1, data);
			} else {
				thirdLogin(mContext, 1, data);
			}
        } else if (platform == SHARE_MEDIA.QQ) {  
        	thirdLogin(mContext, 2, data.get("openid"), data.get("accessToken"));
        } else if (platform == SHARE_MEDIA.SINA) {  
        	thirdLogin(mContext, 3, data.get("openid"), data.get("accessToken"));
        }
	}

	@Override
	public void onError(SHARE_MEDIA platform, int action, Throwable t) {
		Logs.loge("leya", "onError");
		DialogUtils.dismissProgressDialog(mContext);
	}

	@Override
	public void onCancel(SHARE_MEDIA platform, int action) {
		Logs.loge("leya", "onCancel");
		DialogUtils.dismissProgressDialog(mContext);
		if (platform == SHARE_MEDIA.WEIXIN) {
            Log.v("debug", "WEIXIN");
        } else if (platform == SHARE_MEDIA.QQ) {  
        	Log.v("debug", "QQ");
        } else if (platform == SHARE_MEDIA.SINA) {  
        	Log.v("debug", "SINA");
        }
	}

	public void thirdLogin(final Context context, int type, Map<String, String> data) {
		// Renames UMeng's profile keys to the server's parameter names, for example uid becomes
		// unionId and iconurl becomes iconUrl; a key absent from data is stored with a null value.
		Map<String, Object> params = new ArrayMap<>();
		params.put("unionId", data.get("uid"));
		params.put("openId", data.get("openid"));
		params.put("city", data.get("city"));
		params.put("province", data.get("province"));
		params.put("country", data.get("country"));
		params.put("name", data.get("name"));
		params.put("gender", data.get("gender"));
		params.put("iconUrl", data.get("iconurl"));
		params.put("accessToken", data.get("accessToken"));
		HubRequestHelper.wechatAuth(context, params, new HubRequestHelper.OnDataBack2<LoginResponse>() {
			@Override
			public void onData(@NonNull LoginResponse bean) {
				DialogUtils.dismissProgressDialog(mContext);
				if (bean != null) {
					if (bean.getData() != null) {
						// A phone number on the returned user counts as a finished account: the
						// token is saved and the user is set globally. The current screen is
						// closed, which needs context to be an Activity because of the cast.
						// Listeners are then told to close login, refresh the profile and cart,
						// and switch to tabPos.
						if (!TextUtils.isEmpty(bean.getData().getPhone())) {
							bean.setUserToken();
							BaseApplication.getInstance().setUser(bean.getData());
							((Activity) context).finish();
							EventBus.getDefault().post(new EventBusNotice.closeLoginActivity(""));
							EventBus.getDefault().post(new EventBusNotice.refreshMe(""));
							EventBus.getDefault().post(new EventBusNotice.refreshCart(""));
							EventBus.getDefault().post(new EventBusNotice.setCurrentTab("", tabPos));
						} else {
							// No phone number, or no user data at all, opens registration with
							// tabPos and the temporary token from the response.
							UIHelper.showRegisterActivity(context, tabPos, 3, bean.getTempToken());
						}
					} else {
						UIHelper.showRegisterActivity(context, tabPos, 3, bean.getTempToken());
				}
				}
			}

			@Override
			public void onFail(ResultStatusBean result) {
				DialogUtils.dismissProgressDialog(mContext);
				// The server's failure message is shown as given; ToastHelper shows nothing for a
				// null message.
				ToastHelper.showToast(context, result.getMessage());
			}
		});
	}

	public void appBindWechat(final Context context, int type, Map<String, String> data) {
		Map<String, Object> params = new ArrayMap<>();
		params.put("unionId", data.get("uid"));
		params.put("openId", data.get("openid"));
		params.put("city", data.get("city"));
		params.put("province", data.get("province"));
		params.put("country", data.get("country"));
		params.put("name", data.get("name"));
		params.put("gender", data.get("gender"));
		params.put("iconUrl", data.get("iconurl"));
		params.put("accessToken", data.get("accessToken"));
		HubRequestHelper.appBindWechat(context, params, new HubRequestHelper.OnDataBack<JSONObject>() {
			@Override
			public void onData(@NonNull JSONObject jsonObject, Boolean hasMore, String dataCount) {
				DialogUtils.dismissProgressDialog(mContext);
				ToastHelper.showToast(context, "绑定成功");
				// Marks the cached user as bound and stores it back, then posts refreshBindStatus
				// so screens showing the binding state can redraw.
				UserBean user = BaseApplication.getInstance().getUser_2();
				user.setBindWechat(true);
				BaseApplication.getInstance().setUser(user);
				EventBus.getDefault().post(new EventBusNotice.refreshBindStatus(""));
			}

			@Override
			public void onFail(ResultStatusBean result) {
				DialogUtils.dismissProgressDialog(mContext);
				ToastHelper.showToast(context, result.getMessage());
			}
		});
	}
	
	/**
	 * Only logs the openid; it sends no request.
	 */
	public void thirdLogin(final Context context, int type, String openid, String access_token) {
		Logs.loge("thirdLogin", "openid=" + openid);
	}
}
