/*
 * Serves two flows on one screen: registering a new account, and binding a phone number to an
 * account that already has a token. The ACTIVITY_TYPE extra read in initView picks the flow.
 * initData wires the click handling and, in bind mode, relabels the screen. onClick checks the
 * three inputs and routes to register or bindPhone; on success each stores the returned user,
 * leaves this screen and posts EventBus notices. The get-code button starts a one-second Timer
 * countdown kept in the seconds and timer fields, which stopTimer clears and onDestroy also ends.
 */
package com.solratra.leya.login.activity;

import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solratra.leya.R;
import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.base.base_activity.CommonActivity;
import com.solratra.leya.login.entity.LoginResponse;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends CommonActivity implements View.OnClickListener {

    private EditText etPhone, etCode, etPassword;

    /**
     * Only 2 takes the register path in onClick; any other value, including 3, goes to bindPhone.
     */
    private int activityType; // 默认为注册模式
    /**
     * Account token from the TOKEN extra, used only by bindPhone; null when the extra is absent.
     */
    private String token;
    /**
     * Tab index from the POSITION extra, -1 when absent, forwarded in the setCurrentTab notice
     * after a successful register or bind.
     */
    private int tabPos;

    @Override
    public void initView() {
        token = getIntent().getStringExtra("TOKEN");
        activityType = getIntent().getIntExtra("ACTIVITY_TYPE", 2);
        tabPos = getIntent().getIntExtra("POSITION", -1);

        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_id_code);
        etPassword = findViewById(R.id.et_password);
    }

    @Override
    public void initData() {
        findViewById(R.id.line).setVisibility(View.GONE);

        findViewById(R.id.tv_title).setVisibility(View.GONE);

        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);

        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_get_code).setOnClickListener(this);
        findViewById(R.id.iv_show_pwd).setOnClickListener(this);

        // Mode 3 swaps the title and button text to the bind strings and hides the agreement view;
        // any other mode keeps the layout's register wording.
        if (activityType == 3) {// 绑定手机
            ((TextView) findViewById(R.id.tv_real_title)).setText(getResources().getString(R.string.bind_phone));
            ((TextView) findViewById(R.id.tv_register)).setText(getResources().getString(R.string.bind));
            findViewById(R.id.tv_agree).setVisibility(View.GONE);
        }
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected boolean isImmerse() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_register:
                // Fields are checked in the order phone, code, password, and the first empty one
                // stops with a toast, so each tap shows one message at most. The text is compared
                // with the empty string, so a field holding only spaces passes.
                if (etPhone.getText().toString().equals("")) {
                    ToastHelper.showToast(this, "请输入手机号");
                    return;
                }
                if (etCode.getText().toString().equals("")) {
                    ToastHelper.showToast(this, "请输入验证码");
                    return;
                }
                if (etPassword.getText().toString().equals("")) {
                    ToastHelper.showToast(this, "请输入密码");
                    return;
                }
                if (activityType == 2) {
                    register(etPhone.getText().toString(), etCode.getText().toString(), etPassword.getText().toString());
                } else {
                    // bindPhone's parameters put the password before the code, unlike register, so
                    // the arguments are listed in that order here.
                    bindPhone(etPhone.getText().toString(), etPassword.getText().toString(), etCode.getText().toString(), token);
                }
                break;
            case R.id.tv_get_code:
                if (etPhone.getText().toString().equals("")) {
                    ToastHelper.showToast(this, "请输入手机号");
                    return;
                }
                // The request is sent only while the button shows the get_id_code label; during a
                // countdown it shows a value such as "42s", so taps are ignored until the timer
                // restores the label.
                if (getResources().getString(R.string.get_id_code).equals(((TextView) findViewById(R.id.tv_get_code)).getText().toString()))
                    sendCode(etPhone.getText().toString(), "1");
                break;
            case R.id.iv_show_pwd:
                // The icon's selected state records whether the password is visible: selected
                // means plain text, so a tap while selected switches back to the masked password
                // type.
                if (findViewById(R.id.iv_show_pwd).isSelected()) {
                    findViewById(R.id.iv_show_pwd).setSelected(false);
                    ((EditText) findViewById(R.id.et_password)).setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    findViewById(R.id.iv_show_pwd).setSelected(true);
                    ((EditText) findViewById(R.id.et_password)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
        }
    }

    /**
     * Shared by sendCode's timer task, which decrements it, and reset to 60 each time a new timer
     * starts.
     */
    int seconds = 60; // 获取验证码需要60s后才能再次获取
    /**
     * Non-null only while a countdown runs; sendCode checks it so a second timer is not created,
     * and stopTimer sets it back to null.
     */
    Timer timer;

    /**
     * Does nothing when no countdown is running, so onDestroy can call it unconditionally.
     */
    final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ending the timer here stops further ticks from posting label updates to a destroyed
        // screen.
        stopTimer();
    }

    private void register(String phone, String idCode, String password) {
        HubRequestHelper.register(this, phone, idCode, password,
                new HubRequestHelper.OnDataBack2<LoginResponse>() {
                    @Override
                    public void onData(@NonNull LoginResponse data) {
                        ToastHelper.showToast(RegisterActivity.this, "注册成功");
                        // The token is set from the response before the user is stored on the
                        // application, and only then does the screen close and post notices.
                        data.setUserToken();
                        BaseApplication.getInstance().setUser(data.getData());

                        // 退出本页
                        onBackPressed();
                        // 退出登录页面
                        EventBus.getDefault().post(new EventBusNotice.closeLoginActivity(""));
                        EventBus.getDefault().post(new EventBusNotice.refreshMe(""));
                        EventBus.getDefault().post(new EventBusNotice.refreshCart(""));
                        EventBus.getDefault().post(new EventBusNotice.setCurrentTab("",tabPos));
                    }

                    @Override
                    public void onFail(ResultStatusBean bean) {
                        // A failure only shows the server message; inputs and stored state are
                        // left as they are, so the user can tap again.
                        ToastHelper.showToast(RegisterActivity.this, bean.getMessage());
                    }
                });
    }

    private void bindPhone(String phone, String password, String idCode, String token) {
        // Success handling matches register, but this request also carries the token passed to
        // this screen.
        HubRequestHelper.bindPhone(this, phone, idCode, password, token,
                new HubRequestHelper.OnDataBack2<LoginResponse>() {
                    @Override
                    public void onData(@NonNull LoginResponse data) {
                        ToastHelper.showToast(RegisterActivity.this, "绑定成功");
                        data.setUserToken();
                        BaseApplication.getInstance().setUser(data.getData());

                        // 退出本页
                        onBackPressed();
                        // 退出登录页面
                        EventBus.getDefault().post(new EventBusNotice.closeLoginActivity(""));
                        EventBus.getDefault().post(new EventBusNotice.refreshMe(""));
                        EventBus.getDefault().post(new EventBusNotice.refreshCart(""));
                        EventBus.getDefault().post(new EventBusNotice.setCurrentTab("",tabPos));
                    }

                    @Override
                    public void onFail(ResultStatusBean bean) {
                        ToastHelper.showToast(RegisterActivity.this, bean.getMessage());
                    }
                });
    }

    // 获取验证码
    private void sendCode(String phone, String type) {
        HubRequestHelper.sendCode(this, phone, type, new HubRequestHelper.OnDataBack<JSONObject>() {
            @Override
            public void onData(@NonNull JSONObject data, Boolean hasMore, String dataCount) {
                ToastHelper.showToast(RegisterActivity.this, "验证码已发送");

                // If a countdown already exists, the code is still reported sent but the countdown
                // is not restarted.
                if (timer == null) {
                    seconds = 60; // 获取验证码需要60s后才能再次获取
                    timer = new Timer();
                    // Ticks run on the Timer's own thread with no initial delay and a 1000 ms
                    // period, so view changes go through runOnUiThread. Trace: the first tick
                    // takes 60 to 59 and shows "59s", the sixtieth shows "0s", and the sixty-first
                    // takes seconds to -1, restores the label and its color_666666 color and stops
                    // the timer.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            seconds--;
                            if (seconds < 0) { // 恢复初始状态
                                runOnUiThread(() -> {
                                    ((TextView) findViewById(R.id.tv_get_code)).setText(getResources().getString(R.string.get_id_code));
                                    ((TextView) findViewById(R.id.tv_get_code)).setTextColor(getResources().getColor(R.color.color_666666));
                                    // Cleared on the UI thread so timer is null again and a later
                                    // successful send can start a fresh countdown.
                                    stopTimer();
                                });
                            } else { // 展示时间
                                runOnUiThread(() -> {
                                    ((TextView) findViewById(R.id.tv_get_code)).setText(String.valueOf(seconds) + "s");
                                    ((TextView) findViewById(R.id.tv_get_code)).setTextColor(getResources().getColor(R.color.color_b5b0c2));
                                });
                            }
                        }
                    }, 0, 1000);
                }
            }

            @Override
            public void onFail(ResultStatusBean bean) {
                ToastHelper.showToast(RegisterActivity.this, bean.getMessage());
            }
        });
    }
}
