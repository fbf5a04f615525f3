package com.solratra.leya.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.solratra.leya.utils.EventBusNotice;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果. The WeChat SDK looks up this class name and package to hand back the pay answer. A pay response
 * ends the attempt as AlipayUtil does, with its errCode as the outcome (0 is paid); then this screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new EventBusNotice.finishWriteOrder(""));
            EventBus.getDefault().post(new EventBusNotice.refreshOrderDetail(""));
            EventBus.getDefault().post(new EventBusNotice.finishPaymentType(resp.errCode));
        }
        finish();
    }
}
