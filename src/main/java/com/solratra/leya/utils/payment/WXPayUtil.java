/*
 * Turns the server's WeChat pay package into a PayReq and hands it to the installed WeChat app, or
 * shows a toast asking the user to install WeChat.
 */
package com.solratra.leya.utils.payment;

import android.app.Activity;

import com.solratra.leya.R;
import com.solratra.leya.utils.third_login.ParsePackageStr;
import com.solratra.leya.utils.toast.ToastHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付. Fills a PayReq from the server's pay package and hands it to WeChat.
 */
public class WXPayUtil {
    private Activity activity;
    private String wxPayPackage;

    public WXPayUtil(Activity activity, String wxPayPackage) {
        this.activity = activity;
        this.wxPayPackage = wxPayPackage;
    }

    public void wechatPay() {
        PayReq req = new PayReq();
        new ParsePackageStr(wxPayPackage, req).parse();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        if (!api.isWXAppInstalled()) {
            ToastHelper.showToast(activity, activity.getResources().getString(R.string.install_wechat));
            return;
        }
        // Registration uses the appId read from the filled request, so the parsed package must
        // supply it before this line.
        api.registerApp(req.appId);
        api.sendReq(req);
    }
}
