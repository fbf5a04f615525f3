package com.solratra.leya.utils.payment;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.toast.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 支付宝支付. Pays the order string on a background thread. When the attempt ends, paid or not,
 * the result is shown and the order screens are told to close or reload.
 */
public class AlipayUtil {
    private Activity activity;
    private String orderInfo;

    public AlipayUtil(Activity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    public void aliPay() {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            String resultStatus = result.get("resultStatus");
            activity.runOnUiThread(() -> {
                // 9000 is paid and 6001 is cancelled by the user; any other status is a failure.
                if ("9000".equals(resultStatus)) {
                    ToastHelper.showToast(activity, "支付成功");
                } else if ("6001".equals(resultStatus)) {
                    ToastHelper.showToast(activity, "支付已取消");
                } else {
                    ToastHelper.showToast(activity, "支付失败");
                }
                EventBus.getDefault().post(new EventBusNotice.finishWriteOrder(""));
                EventBus.getDefault().post(new EventBusNotice.refreshOrderDetail(""));
                // The status goes on as the outcome, so the payment screen shows the result of a paid attempt.
                EventBus.getDefault().post(new EventBusNotice.finishPaymentType(String.valueOf(resultStatus)));
            });
        }).start();
    }
}
