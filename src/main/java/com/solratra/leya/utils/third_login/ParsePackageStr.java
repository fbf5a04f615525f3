/*
 * Fills a WeChat PayReq from an ampersand-separated key=value string. The constructor keeps the
 * given request or creates one. parse then copies partnerid, prepayid, noncestr, timestamp and
 * sign into it, alongside a fixed appId and package value.
 */
package com.solratra.leya.utils.third_login;

import android.util.ArrayMap;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

public class ParsePackageStr {

	String wxPayPackage;
	PayReq req;

	public ParsePackageStr(String wxPayPackage, PayReq req) {
		this.wxPayPackage = wxPayPackage;
		this.req = req;
		
		if (req == null) {
			this.req = new PayReq();
		}
	}
	
	public void parse() {
		Map<String, String> map = new ArrayMap<>();
		// A null string leaves the request untouched.
		if (wxPayPackage == null) {
			return;
		}
		
		String[] strArr = wxPayPackage.split("&");
		for (String s : strArr) {
			String[] k_v = s.split("=");
			map.put(k_v[0], k_v[1]);
		}
		
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = map.get("partnerid");
		req.prepayId = map.get("prepayid");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = map.get("noncestr");
		req.timeStamp = map.get("timestamp");
		req.sign = map.get("sign");
	}
}
