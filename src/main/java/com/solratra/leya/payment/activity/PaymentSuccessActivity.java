/*
 * Shows the result of paying for one order. initView reads ORDER_CODE, initData wires the two
 * buttons and starts checkPayment, and that request's success callback hands the server response
 * to setUI. setUI fills the title, points, receiver and amount views. A failed check only shows a
 * toast, and setUI is not called.
 */
package com.solratra.leya.payment.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.solratra.leya.R;
import com.solratra.leya.base.base_activity.CommonActivity;
import com.solratra.leya.payment.entity.PaymentSuccessResponse;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;

import org.greenrobot.eventbus.EventBus;

public class PaymentSuccessActivity extends CommonActivity implements View.OnClickListener {
    private String orderCode;

    @Override
    public void initView() {
        orderCode = getIntent().getStringExtra("ORDER_CODE");
    }

    @Override
    public void initData() {
        findViewById(R.id.tv_show_order_detail).setOnClickListener(this);
        findViewById(R.id.tv_buy_more).setOnClickListener(this);
        checkPayment(orderCode);
    }

    /**
     * The title text and colour both follow isPaySuccess, so one screen serves paid and failed
     * checks; the gained points appear twice, in tv_get_points and in the tv_gain_gold tip, and
     * the numbers are turned into strings before formatting.
     */
    private void setUI(PaymentSuccessResponse response) {
        ((TextView) findViewById(R.id.tv_title_status)).setText(response.isPaySuccess() ? getResources().getString(R.string.pay_success) : getResources().getString(R.string.pay_fail));
        ((TextView) findViewById(R.id.tv_title_status)).setTextColor(response.isPaySuccess() ? getResources().getColor(R.color.color_9ac29b) : getResources().getColor(R.color.color_ff4d4d));
        ((TextView) findViewById(R.id.tv_get_points)).setText(getResources().getString(R.string.get_points, String.valueOf(response.getGainPoint())));
        ((TextView) findViewById(R.id.tv_phone)).setText(response.getPhone());
        ((TextView) findViewById(R.id.tv_address)).setText(response.getAddress());
        ((TextView) findViewById(R.id.tv_name)).setText(response.getReceiver());
        ((TextView) findViewById(R.id.tv_product_price)).setText(getResources().getString(R.string.price, response.getTotalAmount()));
        ((TextView) findViewById(R.id.tv_current_points)).setText(getResources().getString(R.string.current_points, String.valueOf(response.getSharePoint())));
        ((TextView) findViewById(R.id.tv_gain_gold)).setText(getResources().getString(R.string.pay_success_tip, String.valueOf(response.getGainPoint())));
    }

    private void checkPayment(String orderCode) {
        // Closed in both callbacks, on success before the views are filled.
        showProgressDialog();
        HubRequestHelper.checkPayment(this, orderCode, new HubRequestHelper.OnDataBack2<PaymentSuccessResponse>() {
            @Override
            public void onData(@NonNull PaymentSuccessResponse response) {
                dismissProgressDialog();
                // A null response closes the dialog and leaves the views unfilled.
                if (response != null) {
                    setUI(response);
                }
            }

            @Override
            public void onFail(ResultStatusBean resultStatusBean) {
                dismissProgressDialog();
                ToastHelper.showToast(PaymentSuccessActivity.this, resultStatusBean.getMessage());
            }
        });
    }


    @Override
    public int intiLayout() {
        return R.layout.activity_payment_success;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_show_order_detail://订单详情
                // Uses the same ORDER_CODE that was checked.
                UIHelper.showOrderDetailActivity(this, orderCode);
                break;
            case R.id.tv_buy_more:
                UIHelper.showMainActivity(this);
                // Posted after starting the main screen; this activity is not finished here.
                EventBus.getDefault().post(new EventBusNotice.setCurrentTab("", 0));
                break;
        }
    }

    @Override
    protected boolean isImmerse() {
        return false;
    }
}
