/*
 * Empty subclass; all WeChat callback handling comes from the Umeng parent.
 */
package com.solratra.leya.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
