/*
 * Builds the order-confirmation screen for a cart, creates the order and hands it to payment.
 * initData fetches the waiting-pay list for the cart type, and notifyView lays realData out as the
 * response, its goods, then the agreement checkbox row. Ticking the checkbox enables the buy
 * button, and buying calls addOrder with the response's default address and selected coupon, then
 * opens the payment screen. EventBus events update the picked address, reload with a chosen
 * coupon, or close the screen. pickedAddress is reapplied on each reload so a coupon change does
 * not drop it.
 */
package com.solratra.leya.order.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solratra.leya.R;
import com.solratra.leya.base.base_activity.CommonActivity;
import com.solratra.leya.order.adapter.OrderDetailAdapter;
import com.solratra.leya.order.entity.BottomCheckBoxBean;
import com.solratra.leya.order.entity.GetWaitingPayListResponse;
import com.solratra.leya.order.entity.OrderBean;
import com.solratra.leya.order.entity.UserAddress;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteOrderActivity extends CommonActivity implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener {
    private OrderDetailAdapter adapter;
    private RecyclerView rv;
    /**
     * Rows for the adapter, rebuilt by notifyView after each load.
     */
    private List realData;
    /**
     * Holds the agreement state; the same object is re-added as the last row on every reload, so a
     * tick survives repricing.
     */
    private BottomCheckBoxBean checkBoxBean;
    /**
     * Latest response; null until the first load returns, and replaced by an empty response when
     * the server sends none.
     */
    private GetWaitingPayListResponse waitingPayListResponse;
    private UserAddress pickedAddress;// 用户选择的地址，优惠券刷新后保留
    private int cartType;//购物车类型

    @Override
    public int intiLayout() {
        return R.layout.activity_order_detail;
    }

    /**
     * Creates the list and checkbox bean that initData hands to the adapter, so this must run
     * before initData.
     */
    @Override
    public void initView() {
        realData = new ArrayList();
        checkBoxBean = new BottomCheckBoxBean();
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        // Cart type from the intent, 1 when the extra is missing; it is sent with every list
        // reload and with addOrder.
        cartType = getIntent().getIntExtra("CART_TYPE", 1);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText(getResources().getString(R.string.write_order));
        findViewById(R.id.tv_buy).setOnClickListener(this);
        rv = findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderDetailAdapter(this, realData, 0);
        adapter.setOnItemClickListener(this);
        rv.setAdapter(adapter);
        // The first load passes an empty coupon id.
        getWaitingPayList("", cartType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isImmerse() {
        return false;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        switch (view.getId()) {
            case R.id.rl_address_layout:
                UIHelper.showAddressManagerActivity(this, 0);
                break;
            case R.id.checkbox:
                // Mirrors the box into checkBoxBean, which both the button state here and the buy
                // check in onClick read.
                checkBoxBean.setChecked(((CheckBox)view).isChecked());
                if (checkBoxBean.isChecked()) {
                    findViewById(R.id.tv_buy).setEnabled(true);
                    findViewById(R.id.tv_buy).setBackgroundColor(getResources().getColor(R.color.color_b4282d));
                } else {
                    findViewById(R.id.tv_buy).setEnabled(false);
                    findViewById(R.id.tv_buy).setBackgroundColor(getResources().getColor(R.color.color_b5b0c2));
                }
                break;
            case R.id.tv_checkbox:
                UIHelper.showWebViewActivity(this, "http://cdn.example/assets/agreement/order_agreement_20190123.htm", "购买须知");
                break;
            case R.id.rl_coupon:
                // Ignored until the list has loaded.
                if (null != waitingPayListResponse) {
                    waitingPayListResponse.setSelectedCoupon();
                    UIHelper.showCouponListActivity(this, waitingPayListResponse.getUserCoupons());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_buy: {
                // Buying needs the agreement ticked. The address id comes from the response's
                // default address, which onRefreshOrderAddress replaces with the picked one, and
                // an empty coupon id means no coupon.
                if (checkBoxBean.isChecked()) {
                    addOrder(true, String.valueOf(waitingPayListResponse.getDefaultAddress().getId()), cartType,
                            waitingPayListResponse.getSelectedCoupon() == null ? "" : waitingPayListResponse.getSelectedCoupon().getId());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Shows the progress dialog and loads the cart's pending items priced with couponId. Success
     * reapplies pickedAddress, stores the response and writes the pay amount before rebuilding
     * rows; failure shows the message and closes the screen.
     */
    private void getWaitingPayList(String couponId, int cartType) {
        showProgressDialog();
        HubRequestHelper.getWaitingPayList(this, couponId, cartType, new HubRequestHelper.OnDataBack2<GetWaitingPayListResponse>() {
            @Override
            public void onData(@NonNull GetWaitingPayListResponse bean) {
                dismissProgressDialog();
                if (bean != null) {
                    // A reload for a coupon keeps the address the user picked.
                    if (pickedAddress != null) {
                        bean.setDefaultAddress(pickedAddress);
                    }
                    waitingPayListResponse = bean;
                } else {
                    // An empty response keeps the later reads of waitingPayListResponse off null.
                    waitingPayListResponse = new GetWaitingPayListResponse();
                }
                ((TextView)findViewById(R.id.tv_pay_price)).setText(getResources().getString(R.string.pay_parice, waitingPayListResponse.getPayAmount()));
                notifyView();
            }

            @Override
            public void onFail(ResultStatusBean error) {
                dismissProgressDialog();
                ToastHelper.showToast(WriteOrderActivity.this, error.getMessage());
                finish();
            }
        });
    }

    /**
     * Creates the order and, on success, opens payment with the new order's code, total and bean.
     * On failure it only shows the server message, leaving this screen open for another try.
     */
    private void addOrder(boolean agreement, String addressId, int cartType, String couponId) {
        showProgressDialog();
        HubRequestHelper.addOrder(this, agreement, addressId, cartType, couponId, new HubRequestHelper.OnDataBack<OrderBean>() {
            @Override
            public void onData(@NonNull OrderBean bean, Boolean hasMore, String dataCount) {
                dismissProgressDialog();
                UIHelper.showPaymentTypeActivity(WriteOrderActivity.this, bean.getOrderCode(), bean.getTotalPrice(), bean);
            }

            @Override
            public void onFail(ResultStatusBean error) {
                dismissProgressDialog();
                ToastHelper.showToast(WriteOrderActivity.this, error.getMessage());
            }
        });

    }

    /**
     * Rows are the summary response first, its goods next, and the checkbox last; three goods give
     * five rows.
     */
    private void notifyView() {
        realData.clear();
        realData.add(waitingPayListResponse);
        realData.addAll(waitingPayListResponse.getData());
        realData.add(checkBoxBean);
        // Attaches the adapter if none is set, otherwise redraws every row.
        if (rv.getAdapter() == null) {
            rv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshOrderAddress(EventBusNotice.refreshOrderAddress refreshOrderAddress) {
        // Buying uses the default address id, so a changed address takes effect on the next
        // purchase, and a coupon's reload keeps it.
        pickedAddress = refreshOrderAddress.getAddress();
        // Also applied to the current response so the redraw shows the new address at once.
        waitingPayListResponse.setDefaultAddress(pickedAddress);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishWriteOrder(EventBusNotice.finishWriteOrder finishWriteOrder) {
        // Closes this screen when another screen posts finishWriteOrder.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCouponList(EventBusNotice.refreshCouponList refreshCouponList) {
        // Reloads with the chosen coupon's id so the server reprices the order; the callback
        // reapplies pickedAddress.
        getWaitingPayList(refreshCouponList.getCoupon().getId(), cartType);
    }
}
