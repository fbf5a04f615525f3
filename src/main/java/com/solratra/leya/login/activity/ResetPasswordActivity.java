/*
 * Resets an account password using a phone verification code. When the application already holds a
 * user, initData hides the phone row and onClick takes the number from that stored user instead of
 * the input, deciding by whether the field is shown. The get-code button starts a one-second
 * countdown kept in the seconds and timer fields, which stopTimer and onDestroy clear. The confirm
 * button calls changePassword, which keeps a progress dialog up until the request returns.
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
import com.solratra.leya.login.entity.ChangePasswordBean;
import com.solratra.leya.login.entity.UserBean;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ResetPasswordActivity extends CommonActivity implements View.OnClickListener {
    private EditText etPhone, etCode, etPassword;

    @Override
    public void initView() {
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_id_code);
        etPassword = findViewById(R.id.et_password);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.find_password));

        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);

        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_get_code).setOnClickListener(this);
        findViewById(R.id.iv_show_pwd).setOnClickListener(this);

        // A stored user means the phone is already known, so the whole phone input row is hidden,
        // not just the field.
        if (BaseApplication.getInstance().getUser_2() != null) {
            findViewById(R.id.rl_phone_input).setVisibility(View.GONE);
        }
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_find_password;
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
                // The phone is required only when its field is visible and no stored user exists;
                // isShown is false while the row is hidden, because a view counts as shown only if
                // it and all its ancestors are visible.
                if (etPhone.isShown() && (BaseApplication.getInstance().getUser_2() == null) && etPhone.getText().toString().equals("")) {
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
                // With the field hidden the number comes from the stored user, whose presence is
                // what hid the row in initData.
                changePassword(etPhone.isShown() ? etPhone.getText().toString() : BaseApplication.getInstance().getUser_2().getPhone()
                        , etCode.getText().toString(), etPassword.getText().toString());

                break;
            case R.id.tv_get_code:
                // Unlike the confirm check, this one does not test for a stored user; the field's
                // visibility alone decides.
                if (etPhone.isShown() && etPhone.getText().toString().equals("")) {
                    ToastHelper.showToast(this, "请输入手机号");
                    return;
                }
                // A request goes out only while the button shows the get_id_code text, not during
                // a countdown such as "37s".
                if (getResources().getString(R.string.get_id_code).equals(((TextView) findViewById(R.id.tv_get_code)).getText().toString()))
                    sendCode(etPhone.isShown() ? etPhone.getText().toString() : BaseApplication.getInstance().getUser_2().getPhone(), "1");
                break;
            case R.id.iv_show_pwd:
                // Selected means the password is shown as plain text, so a tap while selected
                // restores the masked password input type.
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
     * Decremented by sendCode's timer task; each new countdown starts again from 60.
     */
    int seconds = 60; // 获取验证码需要60s后才能再次获取
    /**
     * Non-null only while a countdown is running; stopTimer sets it back to null so sendCode can
     * start another.
     */
    Timer timer;

    final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // 获取验证码
    private void sendCode(String phone, String type) {
        HubRequestHelper.sendCode(this, phone, type, new HubRequestHelper.OnDataBack<JSONObject>() {
            @Override
            public void onData(@NonNull JSONObject data, Boolean hasMore, String dataCount) {
                ToastHelper.showToast(ResetPasswordActivity.this, "验证码已发送");

                // If a countdown is already running, the code is still reported sent but the
                // countdown is not restarted.
                if (timer == null) {
                    seconds = 60; // 获取验证码需要60s后才能再次获取
                    timer = new Timer();
                    // Ticks start at once and repeat every 1000 ms on the Timer thread: 60 becomes
                    // 59 and "59s" shows first, "0s" shows on the sixtieth tick, and on the
                    // sixty-first seconds reaches -1, the original label and color return and the
                    // timer stops.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            seconds--;
                            if (seconds < 0) { // 恢复初始状态
                                runOnUiThread(() -> {
                                    ((TextView) findViewById(R.id.tv_get_code)).setText(getResources().getString(R.string.get_id_code));
                                    ((TextView) findViewById(R.id.tv_get_code)).setTextColor(getResources().getColor(R.color.color_666666));
                                    // Cleared on the UI thread so the next successful send can
                                    // create a new timer.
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
                ToastHelper.showToast(ResetPasswordActivity.this, bean.getMessage());
            }
        });
    }

    // 修改密码
    private void changePassword(String phone, String idCode, String newPassword) {
        // The dialog is dismissed in both callbacks, so it stays up for exactly one request.
        showProgressDialog();
        HubRequestHelper.changePassword(this, phone, idCode, newPassword, new HubRequestHelper.OnDataBack2<ChangePasswordBean>() {
            @Override
            public void onData(@NonNull ChangePasswordBean data) {
                dismissProgressDialog();
                // Only a logged-in session has its stored user updated, now carrying the
                // response's temp token in place of the old one; otherwise nothing is stored.
                if (BaseApplication.getInstance().isLogin()) {
                    UserBean user = BaseApplication.getInstance().getUser_2();
                    user.setToken(data.getTempToken());
                    BaseApplication.getInstance().setUser(user);
                }

                ToastHelper.showToast(ResetPasswordActivity.this, "修改密码成功");
                // The screen closes after either case, keeping whatever login state was set above.
                finish();
            }

            @Override
            public void onFail(ResultStatusBean bean) {
                dismissProgressDialog();
                ToastHelper.showToast(ResetPasswordActivity.this, bean.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from updating views after the screen is gone.
        stopTimer();
    }
}
