/*
 * Shows the current user's WeChat binding state and starts binding when the row is tapped.
 * initData registers with EventBus, wires the back and bind clicks, and draws the state from the
 * user held by BaseApplication; onDestroy unregisters. Binding goes through
 * UMShareAPI.getPlatformInfo with a MyUMAuthListener. The label is redrawn only when a
 * refreshBindStatus event arrives on the main thread, so it changes only when such an event is
 * posted.
 */
package com.solratra.leya.my_leya.activity;

import android.view.View;
import android.widget.TextView;

import com.solratra.leya.R;
import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.base.base_activity.CommonActivity;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.third_login.MyUMAuthListener;
import com.solratra.leya.utils.toast.ToastHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号绑定: shows whether WeChat is bound to the logged-in user and binds it.
 */
public class BindThirdpartyActivity extends CommonActivity implements View.OnClickListener {
    private TextView tvWechatStatus;

    @Override
    public int intiLayout() {
        return R.layout.activity_bind_thirdparty;
    }

    @Override
    protected boolean isImmerse() {
        return false;
    }

    @Override
    public void initView() {
        tvWechatStatus = findViewById(R.id.tv_wechat_status);
    }

    @Override
    public void initData() {
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.bind_thirdparty));
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_bind_wechat).setOnClickListener(this);
        // This needs tvWechatStatus, which is assigned in initView, so initView must have run
        // before this call.
        showBindStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showBindStatus() {
        // The label is derived from the flag on the stored user each time it is drawn; nothing is
        // cached here.
        tvWechatStatus.setText(getResources().getString(
                BaseApplication.getInstance().getUser_2().isBindWechat() ? R.string.wechat_bound : R.string.wechat_unbound));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_bind_wechat:
                // A bound account is left as it is.
                if (BaseApplication.getInstance().getUser_2().isBindWechat()) {
                    break;
                }
                // The one-argument listener binds the authorised WeChat account to this user.
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new MyUMAuthListener(this));
                } else {
                    // When WeChat is missing, no authorisation is started and the status label
                    // stays as it is.
                    ToastHelper.showToast(this, getResources().getString(R.string.install_wechat));
                }
                break;
        }
    }

    /**
     * MAIN thread mode is needed because the handler writes to a TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBindStatus(EventBusNotice.refreshBindStatus event) {
        showBindStatus();
    }
}
