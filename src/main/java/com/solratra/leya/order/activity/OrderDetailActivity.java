/*
 * Shows one order, named by the ORDER_CODE intent extra, as a list and drives its bottom action
 * bar. onCreate wires the action bar and bottom buttons, then getOrderDetail fetches the order.
 * Its callback stores the bean in orderBean, sets button visibility from the status through
 * setBottomUI, and rebuilds realData, the list that the adapter from setAdapter reads. Cancelling
 * goes through a confirm dialog and cancelOrder, which reloads the detail and posts an order-list
 * refresh, and a refreshOrderDetail event also reloads. The EventBus registration made in onCreate
 * is removed in onDestroy.
 */
package com.solratra.leya.order.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solratra.leya.R;
import com.solratra.leya.base.base_activity.BaseListActivity;
import com.solratra.leya.order.adapter.OrderDetailAdapter;
import com.solratra.leya.order.entity.OrderBean;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.Constants;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;
import com.solratra.leya.utils.view.dialog.DialogUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseListActivity implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener {

    /**
     * Backing list of the adapter; created in setAdapter and rebuilt by each successful
     * getOrderDetail.
     */
    private List realData;
    /**
     * Last order received from the server; it stays null until a load returns a bean, and the
     * bottom bar, pay, logistics and tracking-number copy actions read it.
     */
    private OrderBean orderBean;
    /**
     * Order code from the intent, reused for every reload, cancel, payment launch and copy.
     */
    private String orderCode;

    /**
     * 初始化View
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first request so a refreshOrderDetail event can reload this
        // screen; onDestroy undoes it.
        EventBus.getDefault().register(this);
        orderCode = getIntent().getStringExtra("ORDER_CODE");
        setBackgroundColor(getResources().getColor(R.color.color_f2f2f2));
        setActionBar(R.layout.activity_actionbar);
        ((TextView)getActionBarLayout().findViewById(R.id.tv_title)).setText(getResources().getString(R.string.order_detail));
        getActionBarLayout().findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        getActionBarLayout().findViewById(R.id.iv_back).setOnClickListener(this);
        setBottomLayout(R.layout.bottom_layout_order_detail);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_buy).setOnClickListener(this);
        findViewById(R.id.tv_logistics).setOnClickListener(this);
        // The detail comes from a single fetch, so pull-to-refresh and load-more are both off and
        // reloads happen only through getOrderDetail.
        setEnableLoadmore(false);
        setEnableRefresh(false);
        ((OrderDetailAdapter)getAdapter()).setOnItemClickListener(this);
        getOrderDetail(orderCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Writes the total price and maps the order status, compared as an integer, to the bottom
     * buttons. Statuses -30, -20, -10 and 10 hide all four buttons; 0 shows only cancel and pay;
     * 20 through 39 show complete, plus logistics when shipping data exists. Nothing is changed
     * while orderBean is null.
     */
    private void setBottomUI() {
        if (orderBean != null) {
            ((TextView)findViewById(R.id.tv_total_price)).setText(getResources().getString(R.string.pay_parice, orderBean.getTotalPrice()));
            if (Integer.valueOf(orderBean.getStatus()) == -30) {
                findViewById(R.id.tv_cancel).setVisibility(View.GONE);
                findViewById(R.id.tv_buy).setVisibility(View.GONE);
                findViewById(R.id.tv_complete_btn).setVisibility(View.GONE);
                findViewById(R.id.tv_logistics).setVisibility(View.GONE);
            } else if (Integer.valueOf(orderBean.getStatus()) == -20) {
                findViewById(R.id.tv_cancel).setVisibility(View.GONE);
                findViewById(R.id.tv_buy).setVisibility(View.GONE);
                findViewById(R.id.tv_complete_btn).setVisibility(View.GONE);
                findViewById(R.id.tv_logistics).setVisibility(View.GONE);
            } else if (Integer.valueOf(orderBean.getStatus()) == -10) {
                findViewById(R.id.tv_cancel).setVisibility(View.GONE);
                findViewById(R.id.tv_buy).setVisibility(View.GONE);
                findViewById(R.id.tv_complete_btn).setVisibility(View.GONE);
                findViewById(R.id.tv_logistics).setVisibility(View.GONE);
            } else if (Integer.valueOf(orderBean.getStatus()) == 0) {
                findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_buy).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_complete_btn).setVisibility(View.GONE);
                findViewById(R.id.tv_logistics).setVisibility(View.GONE);
            } else if (Integer.valueOf(orderBean.getStatus()) == 10) {
                findViewById(R.id.tv_cancel).setVisibility(View.GONE);
                findViewById(R.id.tv_buy).setVisibility(View.GONE);
                findViewById(R.id.tv_complete_btn).setVisibility(View.GONE);
                findViewById(R.id.tv_logistics).setVisibility(View.GONE);
            } else if (Integer.valueOf(orderBean.getStatus()) == 20) {
                findViewById(R.id.tv_cancel).setVisibility(View.GONE);
                findViewById(R.id.tv_buy).setVisibility(View.GONE);
                findViewById(R.id.tv_complete_btn).setVisibility(View.VISIBLE);
                if (orderBean.getShipping() != null) {
                    findViewById(R.id.tv_logistics).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_logistics).setVisibility(View.GONE);
                }
            } else if (Integer.valueOf(orderBean.getStatus()) > 20 && Integer.valueOf(orderBean.getStatus()) < 40) {
                findViewById(R.id.tv_cancel).setVisibility(View.GONE);
                findViewById(R.id.tv_buy).setVisibility(View.GONE);
                findViewById(R.id.tv_complete_btn).setVisibility(View.VISIBLE);
                if (orderBean.getShipping() != null) {
                    findViewById(R.id.tv_logistics).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_logistics).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.tv_cancel).setVisibility(View.GONE);
                findViewById(R.id.tv_buy).setVisibility(View.GONE);
                findViewById(R.id.tv_complete_btn).setVisibility(View.GONE);
                if (orderBean.getShipping() != null) {
                    findViewById(R.id.tv_logistics).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_logistics).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 设置recycleView的adapter
     */
    @Override
    protected RecyclerView.Adapter setAdapter() {
        // Creates realData here so the adapter and getOrderDetail share one list; the third
        // argument is 1 on this screen, where the write-order screen passes 0.
        realData = new ArrayList();
        return new OrderDetailAdapter(this, realData, 1);
    }

    /**
     * 设置recycleView的layoutManager
     */
    @Override
    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        return new LinearLayoutManager(this);
    }

    /**
     * 设置recycleView的item分割线
     */
    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        // Returning null supplies no item decoration.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cancel:
                // The cancel request is sent only after the user confirms, and the dialog is
                // closed first.
                DialogUtils.showAskDialog(this, "取消订单", "是否确定取消订单？", (dialog, which) -> {
                    dialog.dismiss();
                    cancelOrder(orderCode);
                });
                break;
            case R.id.tv_buy:
                // Passes the loaded orderBean and its total price to the payment screen along with
                // the code.
                UIHelper.showPaymentTypeActivity(this, orderCode, orderBean.getTotalPrice(), orderBean);
                break;
            case R.id.tv_logistics:
                // Builds the tracking page URL from the share host plus a hash route carrying the
                // shipment's tracking code and number, e.g. host +
                // "/#/wapp/logistics?expCode=A&expNo=B".
                UIHelper.showWebViewActivity(this, Constants.getShareHost(this) +
                        String.format("/#/wapp/logistics?expCode=%s&expNo=%s", orderBean.getShipping().getTrackingCode(), orderBean.getShipping().getTrackingNo()), "物流查询");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        switch (view.getId()) {
            case R.id.tv_copy:
                // Copies the code taken from the intent, so this works even before the detail has
                // loaded.
                AppUtil.copyString(this, orderCode);
                ToastHelper.showToast(this, "已复制到粘贴板");
                break;
            case R.id.tv_copy_shipping_no:
                // Copying the tracking number waits until an order has been loaded.
                if (null != orderBean) {
                    AppUtil.copyString(this, orderBean.getShipping().getTrackingNo());
                    ToastHelper.showToast(this, "已复制到粘贴板");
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

    /**
     * Shows the progress dialog and fetches the order. Success stores the bean, refreshes the
     * bottom bar and rebuilds the rows; failure shows the server message and redraws the current
     * rows.
     */
    private void getOrderDetail(String orderCode) {
        showProgressDialog();
        HubRequestHelper.getOrderDetail(this, orderCode, new HubRequestHelper.OnDataBack<OrderBean>() {
            @Override
            public void onData(@NonNull OrderBean bean, Boolean hasMore, String dataCount) {
                dismissProgressDialog();
                if (bean != null) {
                    orderBean = bean;
                    setBottomUI();
                }
                // The same bean sits at both ends with its sub-orders between, so an order with
                // two sub-orders yields four items.
                realData.clear();
                realData.add(orderBean);
                realData.addAll(orderBean.getSubOrders());
                realData.add(orderBean);
                notifyAdapter();
            }

            @Override
            public void onFail(ResultStatusBean error) {
                dismissProgressDialog();
                ToastHelper.showToast(OrderDetailActivity.this, error.getMessage());
                // Redraws whatever realData already holds, since nothing is cleared on failure.
                notifyAdapter();
            }
        });

    }

    /**
     * Sends the cancel request. On success the progress dialog stays up until the reload started
     * by getOrderDetail dismisses it, and the posted refreshOrderList notice lets order-list
     * screens update. On failure the dialog closes and the server message is shown.
     */
    protected void cancelOrder(String orderCode) {
        showProgressDialog();
        HubRequestHelper.cancelOrder(this, orderCode, new HubRequestHelper.OnDataBack<JSONObject>() {
            @Override
            public void onData(@NonNull JSONObject bean, Boolean hasMore, String dataCount) {
                getOrderDetail(orderCode);
                EventBus.getDefault().post(new EventBusNotice.refreshOrderList(""));
            }

            @Override
            public void onFail(ResultStatusBean error) {
                dismissProgressDialog();
                ToastHelper.showToast(OrderDetailActivity.this, error.getMessage());
            }
        });
    }

    /**
     * Any refreshOrderDetail event reloads this order on the main thread, using the code from the
     * intent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshOrderDetail(EventBusNotice.refreshOrderDetail refreshOrderDetail) {
        getOrderDetail(orderCode);
    }

    @Override
    protected boolean isImmerse() {
        return false;
    }
}
