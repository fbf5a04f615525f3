/*
 * Lets the user pay one order with Alipay or WeChat Pay. initView reads the order code, total and
 * bean from the intent, and two check boxes act as an either-or choice. The confirm button asks
 * the server for a payment order and passes the reply to AlipayUtil or WXPayUtil. A later
 * finishPaymentType event opens the result or detail screen and closes this one, and the
 * registration in initData and onDestroy bounds when that event is received.
 */
package com.solratra.leya.payment.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solratra.leya.R;
import com.solratra.leya.base.base_activity.CommonActivity;
import com.solratra.leya.order.entity.OrderBean;
import com.solratra.leya.order.entity.SubOrderBean;
import com.solratra.leya.payment.entity.AliPayResponse;
import com.solratra.leya.payment.entity.WechatPayResponse;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.payment.AlipayUtil;
import com.solratra.leya.utils.payment.WXPayUtil;
import com.solratra.leya.utils.toast.ToastHelper;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaymentTypeActivity extends CommonActivity implements View.OnClickListener {
    private CheckBox wechatPay;
    private CheckBox aliPay;
    private String orderCode;
    private String totalFee;
    private OrderBean orderBean;
    private int realFee;

    @Override
    public void initView() {
        orderCode = getIntent().getStringExtra("ORDER_CODE");
        totalFee = getIntent().getStringExtra("TOTAL_FEE");
        orderBean = (OrderBean) getIntent().getSerializableExtra("ORDER_BEAN");
        // Converts the decimal total to cents by multiplying by 100 and truncating toward zero,
        // e.g. "12.50" gives 1250; a non-numeric total throws NumberFormatException here.
        realFee = (int)(Double.valueOf(totalFee) * 100);
    }

    @Override
    public void initData() {
        // Needed for onFinishPaymentType; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.choose_payment_type));
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        aliPay = (CheckBox) findViewById(R.id.cb_alipay);
        aliPay.setOnClickListener(this);
        wechatPay = (CheckBox) findViewById(R.id.cb_wechatpay);
        wechatPay.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_payment_type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // Clicking one box clears the other, so at most one is checked; both may still be
            // unchecked, and then confirm does nothing.
            case R.id.cb_alipay:
                if (wechatPay.isChecked()) {
                    wechatPay.setChecked(false);
                }
                break;
            case R.id.cb_wechatpay:
                if (aliPay.isChecked()) {
                    aliPay.setChecked(false);
                }
                break;
            case R.id.tv_ok:
                // Alipay sends a body and a subject built from the order code but no amount, while
                // WeChat sends the amount in cents.
                if(aliPay.isChecked()){
                    createAliOrder(orderCode,getBody(), "示例商城下单，订单号：" + orderBean.getOrderCode());
                }else if(wechatPay.isChecked()){
                    createOrder(orderCode,realFee, getBody());
                }
                break;
        }
    }

    /**
     * Joins sub-order product names with commas and drops the last comma, e.g. "Tea" and "Cup"
     * give "Tea,Cup"; an empty sub-order list falls back to a fixed label, and a missing bean or
     * sub-order list gives an empty string.
     */
    private String getBody() {
        if (orderBean != null&&orderBean.getSubOrders() != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (SubOrderBean subOrderBean : orderBean.getSubOrders()) {
                stringBuffer.append(subOrderBean.getProductName());
                stringBuffer.append(",");
            }
            return stringBuffer.toString().length()>0?stringBuffer.toString().substring(0,stringBuffer.toString().length()-1):"示例品牌";
        }
        return "";
    }

    private void createOrder(String orderCode, int totalFee, String body) {
        HubRequestHelper.createOrder(this, orderCode, totalFee, body, new HubRequestHelper.OnDataBack2<WechatPayResponse>() {
            @Override
            public void onData(@NonNull WechatPayResponse wechatPayResponse) {
                if (wechatPayResponse != null) {
                    WXPayUtil wxPayUtil = new WXPayUtil(PaymentTypeActivity.this, wechatPayResponse.getWxPayPackage());
                    wxPayUtil.wechatPay();
                }
            }

            // A failure only shows a toast and leaves this screen open, so the user can choose
            // again.
            @Override
            public void onFail(ResultStatusBean resultStatusBean) {
                ToastHelper.showToast(PaymentTypeActivity.this, resultStatusBean.getMessage());
            }
        });
    }

    private void createAliOrder(String orderCode, String body, String subject) {
        HubRequestHelper.createAliOrder(this, orderCode, body, subject, new HubRequestHelper.OnDataBack<AliPayResponse>() {
            @Override
            public void onData(@NonNull AliPayResponse aliPayResponse, Boolean haveNext, String totalCount) {
                // The reply's body is passed on unchanged; a null reply does nothing and shows no
                // toast.
                if (aliPayResponse != null) {
                    AlipayUtil alipayUtil = new AlipayUtil(PaymentTypeActivity.this, aliPayResponse.getBody());
                    alipayUtil.aliPay();
                }
            }

            @Override
            public void onFail(ResultStatusBean resultStatusBean) {
                ToastHelper.showToast(PaymentTypeActivity.this, resultStatusBean.getMessage());
            }
        });
    }

    /**
     * Opens the payment result screen after a paid attempt (Alipay's "9000", WeChat's errCode 0), else the order
     * detail screen, and then closes this one. It runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishPaymentType(EventBusNotice.finishPaymentType finishPaymentType) {
        // The second test needs the source to be an Integer equal to ERR_OK; a String "0" or any
        // other value takes the detail-screen branch.
        if ("9000".equals(finishPaymentType.getSource()) || Integer.valueOf(BaseResp.ErrCode.ERR_OK).equals(finishPaymentType.getSource())) {
            UIHelper.showPaymentSuccessActivity(this, orderCode);
        } else {
            UIHelper.showOrderDetailActivity(this, orderCode);
        }
        // Runs in both branches, so this chooser closes whichever screen opens.
        finish();
    }

    @Override
    protected boolean isImmerse() {
        return false;
    }
}
