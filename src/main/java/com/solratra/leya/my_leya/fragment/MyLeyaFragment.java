/*
 * Shows the logged-in user's profile header and order-count badges, and opens other screens when
 * its rows are tapped. initView wires the click listeners and registers with EventBus, and
 * onDestroy undoes the registration. A refreshMe event redraws the header from the stored user. A
 * refreshMeOnline event first fetches the user from the server and stores it. Order counts are
 * fetched again on every onResume, and each badge is hidden when its count is the string "0". A
 * separate CALL_PHONE request path uses two listeners, matched by SettingRequestCode.
 */
package com.solratra.leya.my_leya.fragment;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.RationaleListener;
import com.solratra.leya.R;
import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.base.base_fragment.BaseFragment;
import com.solratra.leya.login.entity.UserBean;
import com.solratra.leya.order.entity.OrderCountResponse;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.image.ImageUtils;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLeyaFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Badge views, assigned in initView; setOrderCount depends on them being set before any count
     * response arrives.
     */
    private TextView tv_waiting_pay_count;
    private  TextView tv_paid_count;
    private TextView tv_delivered_count;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_leya;
    }

    @Override
    protected void initView(View view) {
        // The two @Subscribe methods receive events only between this register call and the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        findViewById(R.id.tv_show_all_orders).setOnClickListener(this);
        findViewById(R.id.ll_address_manager).setOnClickListener(this);
        findViewById(R.id.ll_about_layout).setOnClickListener(this);
        findViewById(R.id.ll_order_list_1).setOnClickListener(this);
        findViewById(R.id.ll_order_list_2).setOnClickListener(this);
        findViewById(R.id.ll_order_list_3).setOnClickListener(this);
        findViewById(R.id.ll_order_list_4).setOnClickListener(this);
        findViewById(R.id.ll_order_list_5).setOnClickListener(this);
        findViewById(R.id.ll_my_extend).setOnClickListener(this);
        findViewById(R.id.ll_connect_gm).setOnClickListener(this);
        findViewById(R.id.ll_my_info).setOnClickListener(this);
        findViewById(R.id.ll_coupon).setOnClickListener(this);
        tv_waiting_pay_count= findViewById(R.id.tv_waiting_pay_count);
        tv_paid_count= findViewById(R.id.tv_paid_count);
        tv_delivered_count= findViewById(R.id.tv_delivered_count);
        // The header is filled only when logged in, because updateUserUI reads fields of the
        // stored user directly.
        if (BaseApplication.getInstance().isLogin()) {
            updateUserUI();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Loads the avatar into a square of 70dp on each side, converted to pixels, and sets the
     * nickname. The second line shows the extend label only when manager data is present;
     * otherwise it is hidden.
     */
    private void updateUserUI() {
        String url = BaseApplication.getInstance().getUser_2().getAvatar();

        ImageUtils.showResizeImg(Uri.parse(url), findViewById(R.id.sd_user), AppUtil.dip2px(getActivity(), 70), AppUtil.dip2px(getActivity(), 70));
        String name = BaseApplication.getInstance().getUser_2().getNickname();
        ((TextView) findViewById(R.id.tv_name)).setText(name);
        // Visibility is set in both branches, so a later refresh can hide the line again after a
        // user loses manager data.
        if (BaseApplication.getInstance().getUser_2().getManagerVo() != null) {
            findViewById(R.id.ll_second_line).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_my_extend)).setText(getResources().getString(R.string.my_extend));
        } else {
            findViewById(R.id.ll_second_line).setVisibility(View.GONE);
        }

    }
    /**
     * Callbacks for the CALL_PHONE request. A grant under SettingRequestCode dials the support
     * number. A denial under that code shows a failure toast.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == SettingRequestCode) {
                AppUtil.callPhone(getActivity(), "400-000-0000");
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (requestCode == SettingRequestCode) {
                Toast.makeText(getActivity(), "权限授予失败", Toast.LENGTH_SHORT).show();

            }
            // This check runs whatever the request code. If the user chose never to be asked
            // again, a settings dialog (request code 300) tells them to grant the permission by
            // hand.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {

                AndPermission.defaultSettingDialog(getActivity(), 300).setTitle("权限申请失败").setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！允许添加权限嘛？").setPositiveButton("去设置").show();
            }
        }
    };
    /**
     * Shown when the permission was denied before. The positive button resumes the pending request
     * and the negative button cancels it, so no result callback fires until the user picks one.
     */
    private RationaleListener rationaleListener = (requestCode, rationale) -> {
        AlertDialog.newBuilder(getActivity())
                .setTitle("提醒")
                .setMessage("我们需要的一些权限被您拒绝，导致无法拨打电话！")
                .setPositiveButton("允许", (dialog, which) -> rationale.resume())
                .setNegativeButton("拒绝", (dialog, which) -> rationale.cancel())
                .show();
    };
    /**
     * Shared by checkPermission and both listener callbacks, so only results for this request dial
     * or toast.
     */
    private static int SettingRequestCode = 10003;

    private void checkPermission() {

        AndPermission.with(getActivity()).requestCode(SettingRequestCode).permission("android.permission.CALL_PHONE")
                .callback(permissionListener).rationale(rationaleListener)
                .start();
    }

    /**
     * Routes taps by view id. The five order rows pass tab indices 0 to 4, the same range as the
     * five tabs MyOrderActivity builds. The all-orders link uses the overload with no index.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_show_all_orders:
                UIHelper.showMyOrderActivity(getActivity());
                break;
            case R.id.ll_address_manager:
                UIHelper.showAddressManagerActivity(getActivity(), 4);
                break;
            case R.id.ll_about_layout:
                UIHelper.showAboutUsActivity(getActivity());
                break;
            case R.id.ll_order_list_1:
                UIHelper.showMyOrderActivity(getActivity(), 0);
                break;
            case R.id.ll_order_list_2:
                UIHelper.showMyOrderActivity(getActivity(), 1);
                break;
            case R.id.ll_order_list_3:
                UIHelper.showMyOrderActivity(getActivity(), 2);
                break;
            case R.id.ll_order_list_4:
                UIHelper.showMyOrderActivity(getActivity(), 3);
                break;
            case R.id.ll_order_list_5:
                UIHelper.showMyOrderActivity(getActivity(), 4);
                break;
            case R.id.ll_my_extend:
                UIHelper.showExtendActivity(getActivity());
                break;
            case R.id.ll_connect_gm:
                UIHelper.showWebViewActivity(getActivity(), "http://service.example/customer-service.html", "");
                break;
            case R.id.ll_my_info:
                UIHelper.showUserInfoActivity(getActivity());
                break;
            case R.id.ll_coupon:
                UIHelper.showMyCouponActivity(getActivity());
                break;

        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, whichever thread posts it, so views
     * can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMe(EventBusNotice.refreshMe event) {
        updateUserUI();
    }
    /**
     * Unlike onRefreshMe, this event goes to the server first and redraws only after the user has
     * been fetched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMeOnline(EventBusNotice.refreshMeOnline event) {
        userDetail();
    }

    /**
     * Counts are refreshed on each resume, so coming back from an order screen shows current
     * numbers.
     */
    @Override
    public void onResume() {
        super.onResume();
        countOrders();
    }
    /**
     * Failures are ignored, so the badges keep their previous state.
     */
    private void countOrders() {
        HubRequestHelper.countOrders(getActivity(), new HubRequestHelper.OnDataBack2<OrderCountResponse>() {
            @Override
            public void onData(@NonNull OrderCountResponse response) {
                if (response != null) {
                    setOrderCount(response);
                }
            }

            @Override
            public void onFail(ResultStatusBean bean) {

            }
        });
    }
    /**
     * Each count is compared as a string. For example, "3" makes the badge visible with text 3,
     * while "0" hides it. A null response hides all three badges.
     */
    private void setOrderCount(OrderCountResponse response){

        if(response==null){
            tv_waiting_pay_count.setVisibility(View.GONE);
            tv_paid_count.setVisibility(View.GONE);
            tv_delivered_count.setVisibility(View.GONE);
        }else{
            if(response.getWaitingPayOrders().equals("0")){
                tv_waiting_pay_count.setVisibility(View.GONE);
            }else{
                tv_waiting_pay_count.setVisibility(View.VISIBLE);
                tv_waiting_pay_count.setText(response.getWaitingPayOrders());
            }
            if(response.getPaidOrders().equals("0")){
                tv_paid_count.setVisibility(View.GONE);
            }else{
                tv_paid_count.setVisibility(View.VISIBLE);
                tv_paid_count.setText(response.getPaidOrders());
            }
            if(response.getDeliveredOrders().equals("0")){
                tv_delivered_count.setVisibility(View.GONE);
            }else{
                tv_delivered_count.setVisibility(View.VISIBLE);
                tv_delivered_count.setText(response.getDeliveredOrders());
            }
        }
    }
    /**
     * On success, the fetched user is stored with setUser and then updateUserUI redraws from
     * getUser_2(). The hasMore and dataCount arguments are not used, and failures change nothing.
     */
    private void userDetail(){
        HubRequestHelper.userDetail(getActivity(),new HubRequestHelper.OnDataBack<UserBean>(){

            @Override
            public void onData(@NonNull UserBean userBean,Boolean hasMore,String dataCount) {
                if(userBean!=null){
                    BaseApplication.getInstance().setUser(userBean);
                    updateUserUI();
                }
            }

            @Override
            public void onFail(ResultStatusBean bean) {

            }
        });
    }
}
