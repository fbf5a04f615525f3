/*
 * Shows one tab of the user's orders as a paged list, where the tab index from the POSITION
 * argument plus one is the status sent with each request. Refresh, load-more, a successful cancel
 * and a refreshOrderList event all lead into getOrderList. Its callback merges the page into
 * orderList, then calls notifyView to close the spinners, toggle the empty view and redraw. The
 * adapter built in setAdapter reads orderList directly, so that list is the state every path
 * changes.
 */
package com.solratra.leya.order.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.net.Uri;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.solratra.leya.R;
import com.solratra.leya.base.base_fragment.BaseLazyLoadListFragment;
import com.solratra.leya.order.entity.OrderBean;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.image.ImageUtils;
import com.solratra.leya.utils.item_decoration.DefaultItemDecoration;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;
import com.solratra.leya.utils.view.dialog.DialogUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OrderListFragment extends BaseLazyLoadListFragment {
    /**
     * Created once in initView; every later path only clears and adds to it and never reassigns
     * it.
     */
    List<OrderBean> orderList;
    /**
     * Tab index from the POSITION argument, 0 if the bundle or key is absent; requests send it
     * plus one, so index 0 asks for status "1".
     */
    private int position;

    @Override
    protected void initView() {
        orderList = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("POSITION");
        }
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy; onRefreshRefreshOrderList only receives
        // events while registered.
        EventBus.getDefault().register(this);
        // Page size of 50, read back through getSize() for every request.
        setSize(50);
        setNoDataText(getResources().getString(R.string.no_more_orders));
        setNoDataImageRes(R.mipmap.all_empty_order_ic);
        autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        // Each row shows the first sub-order's product image and name, so an order with an empty
        // sub-order list cannot be bound; the status code decides the label and which action
        // buttons appear.
        return new CommonAdapter<OrderBean>(getActivity(), R.layout.item_order, orderList) {
            @Override
            protected void convert(ViewHolder holder, OrderBean orderBean, int position) {
                ImageUtils.showResizeImg(Uri.parse(orderBean.getSubOrders().get(0).getProduct().getImage()), holder.getView(R.id.sd_img), AppUtil.dip2px(getActivity(), 80), AppUtil.dip2px(getActivity(), 80));
                holder.setText(R.id.tv_order_code, getResources().getString(R.string.order_code, orderBean.getOrderCode()));
                holder.setText(R.id.tv_name, orderBean.getSubOrders().get(0).getProduct().getName());
                holder.setText(R.id.tv_describe, orderBean.getProductDes());
                holder.setText(R.id.tv_total_price, getResources().getString(R.string.pay_parice, orderBean.getTotalPrice()));
                // This position is convert's parameter, not the field, so the tap opens the detail
                // of the order bound to this row.
                holder.getView(R.id.ll_order_root).setOnClickListener(view -> UIHelper.showOrderDetailActivity(getActivity(), orderList.get(position).getOrderCode()));
                // Reset first because rows are recycled; only the final completed branch marks it
                // selected again.
                holder.getView(R.id.tv_order_status).setSelected(false);
                // The status string is parsed on each test, and a non-numeric status throws
                // NumberFormatException. Mapping: -30 returned, -20 and -10 canceled, 0 awaiting
                // payment with cancel and pay shown, 10 awaiting shipment, 20 up to 39 awaiting
                // receipt with the complete button, and anything else, such as 40 or -5,
                // completed.
                if (Integer.valueOf(orderBean.getStatus()) == -30) {
                    holder.setText(R.id.tv_order_status, getResources().getString(R.string.has_return));
                    holder.setVisible(R.id.tv_cancel_btn, false);
                    holder.setVisible(R.id.tv_pay_btn, false);
                    holder.setVisible(R.id.tv_complete_btn, false);
                } else if (Integer.valueOf(orderBean.getStatus()) == -20) {
                    holder.setText(R.id.tv_order_status, getResources().getString(R.string.has_canceled));
                    holder.setVisible(R.id.tv_cancel_btn, false);
                    holder.setVisible(R.id.tv_pay_btn, false);
                    holder.setVisible(R.id.tv_complete_btn, false);
                } else if (Integer.valueOf(orderBean.getStatus()) == -10) {
                    holder.setText(R.id.tv_order_status, getResources().getString(R.string.has_canceled));
                    holder.setVisible(R.id.tv_cancel_btn, false);
                    holder.setVisible(R.id.tv_pay_btn, false);
                    holder.setVisible(R.id.tv_complete_btn, false);
                } else if (Integer.valueOf(orderBean.getStatus()) == 0) {
                    holder.setText(R.id.tv_order_status, getResources().getString(R.string.need_pay));
                    holder.setVisible(R.id.tv_cancel_btn, true);
                    holder.setVisible(R.id.tv_pay_btn, true);
                    holder.setVisible(R.id.tv_complete_btn, false);
                } else if (Integer.valueOf(orderBean.getStatus()) == 10) {
                    holder.setText(R.id.tv_order_status, getResources().getString(R.string.need_send_goods));
                    holder.setVisible(R.id.tv_cancel_btn, false);
                    holder.setVisible(R.id.tv_pay_btn, false);
                    holder.setVisible(R.id.tv_complete_btn, false);
                } else if (Integer.valueOf(orderBean.getStatus()) == 20) {
                    holder.setText(R.id.tv_order_status, getResources().getString(R.string.need_receive_goods));
                    holder.setVisible(R.id.tv_cancel_btn, false);
                    holder.setVisible(R.id.tv_pay_btn, false);
                    holder.setVisible(R.id.tv_complete_btn, true);
                } else if (Integer.valueOf(orderBean.getStatus()) > 20 && Integer.valueOf(orderBean.getStatus()) < 40) {
                    holder.setText(R.id.tv_order_status, getResources().getString(R.string.need_receive_goods));
                    holder.setVisible(R.id.tv_cancel_btn, false);
                    holder.setVisible(R.id.tv_pay_btn, false);
                    holder.setVisible(R.id.tv_complete_btn, true);
                } else {
                    holder.setText(R.id.tv_order_status, getResources().getString(R.string.compelete_down));
                    holder.getView(R.id.tv_order_status).setSelected(true);
                    holder.setVisible(R.id.tv_cancel_btn, false);
                    holder.setVisible(R.id.tv_pay_btn, false);
                    holder.setVisible(R.id.tv_complete_btn, false);
                }
                // Listeners are set on every bind, replacing those left from the row's previous
                // order; the dialog callback dismisses the dialog before cancelOrder starts the
                // request.
                holder.getView(R.id.tv_cancel_btn).setOnClickListener(view -> {
                    DialogUtils.showAskDialog(getActivity(), "取消订单", "是否确定取消订单？", (dialog, which) -> {
                        dialog.dismiss();
                        cancelOrder(orderBean.getOrderCode());
                    });
                });
                // Opens payment type selection with this row's order code, total price and bean.
                holder.getView(R.id.tv_pay_btn).setOnClickListener(view -> UIHelper.showPaymentTypeActivity(getActivity(), orderList.get(position).getOrderCode(), orderList.get(position).getTotalPrice(), orderList.get(position)));
            }
        };
    }

    @Override
    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return new DefaultItemDecoration(getActivity(), getResources().getDimensionPixelSize(R.dimen.dp_10));
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        super.onRefresh(refreshlayout);
        // Back to the first page so onData clears the list before adding results.
        resetPage();
        getOrderList(String.valueOf(position + 1));
    }


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        super.onLoadmore(refreshlayout);
        // The page counter moves forward before the request.
        setNextPage();
        getOrderList(String.valueOf(position + 1));
    }

    private void getOrderList(String orderStatus) {
        HubRequestHelper.getOrderList(getActivity(), orderStatus, getPage(), getSize(), new HubRequestHelper.OnDataBack<List<OrderBean>>() {
            @Override
            public void onData(@NonNull List<OrderBean> orderBeanList, Boolean haveNext, String totalCount) {
                dismissProgressDialog();
                // A null list empties the view; otherwise page 1 replaces the list and later pages
                // append, e.g. with size 50 a second page adds rows 51 to 100.
                if (orderBeanList != null) {
                    if (getPage() == 1) {
                        orderList.clear();
                    }
                    orderList.addAll(orderBeanList);
                } else {
                    orderList.clear();
                }
                // Load-more stays enabled only while the server reports another page.
                setEnableLoadmore(haveNext);
                notifyView();
            }

            @Override
            public void onFail(ResultStatusBean resultStatusBean) {
                dismissProgressDialog();
                // Undoes the page advance from onLoadmore, so the next load-more asks for the same
                // page again.
                setPreviousPage();
                ToastHelper.showToast(getActivity(), resultStatusBean.getMessage());
                notifyView();
            }
        });
    }

    protected void cancelOrder(String orderCode) {
        showProgressDialog();
        HubRequestHelper.cancelOrder(getActivity(), orderCode, new HubRequestHelper.OnDataBack<JSONObject>() {
            @Override
            public void onData(@NonNull JSONObject result, Boolean haveNext, String totalCount) {
                // This reloads from the first page. The progress dialog shown in cancelOrder is
                // dismissed by getOrderList's callbacks.
                resetPage();
                getOrderList(String.valueOf(position + 1));
            }

            @Override
            public void onFail(ResultStatusBean resultStatusBean) {
                // No reload follows a failed cancel, so nothing else would close the dialog shown
                // in cancelOrder.
                dismissProgressDialog();
                ToastHelper.showToast(getActivity(), resultStatusBean.getMessage());
            }
        });
    }

    private void notifyView() {
        // Both indicators are closed because this runs after either a refresh or a load-more.
        finishRefresh();
        finishLoadmore();
        // The empty view shows only when no orders remain after the merge.
        setNoDataView(orderList.size() == 0);
        notifyAdapter();
    }

    /**
     * Runs on the main thread, so it can show the dialog and touch the list directly. It reloads
     * the same status from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRefreshOrderList(EventBusNotice.refreshOrderList refreshOrderList) {
        showProgressDialog();
        resetPage();
        getOrderList(String.valueOf(position + 1));
    }
}
