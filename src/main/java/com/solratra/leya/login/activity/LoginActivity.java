/*
 * Login entry screen offering phone login, registration and WEIXIN login through UMShareAPI. It
 * passes the tab position from the "POSITION" extra to whichever screen or listener continues the
 * flow. It registers with EventBus in initData and unregisters in onDestroy. It finishes itself
 * when a closeLoginActivity event arrives, which PhoneLoginActivity posts after a successful
 * login.
 */
package com.solratra.leya.login.activity;

import android.view.View;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.solratra.leya.R;
import com.solratra.leya.base.base_activity.CommonActivity;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.third_login.MyUMAuthListener;
import com.solratra.leya.utils.toast.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc: 登录注册
 */
public class LoginActivity extends CommonActivity implements View.OnClickListener {

    private int tabPos;

    @Override
    public void initView() {
        // tabPos is -1 when the extra is absent, and it is passed on unchanged.
        tabPos = getIntent().getIntExtra("POSITION", -1);
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);

        findViewById(R.id.ll_phone_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_wechat_login).setOnClickListener(this);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isImmerse() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_register://注册
                UIHelper.showRegisterActivity(this, tabPos, 2);
                break;
            case R.id.ll_phone_login://手机号登录
                UIHelper.showPhoneLoginActivity(this, tabPos);
                break;
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.tv_wechat_login:
                // WEIXIN login starts only if the app is installed; otherwise a toast asks the
                // user to install it.
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    // MyUMAuthListener receives tabPos so that the login it completes can carry
                    // the tab on.
                    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new MyUMAuthListener(this, tabPos));
                } else {
                    ToastHelper.showToast(this, getResources().getString(R.string.install_wechat));
                }
                break;
        }
    }

    //关闭页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseLoginActivity(EventBusNotice.closeLoginActivity activity) {
        // The event is delivered on the main thread, so finish runs there.
        finish();
    }
}
