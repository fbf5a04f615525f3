/*
 * Runs the distributor application form. The user requests an SMS code for the phone stored on the
 * logged-in user, fills in a name and the code, accepts the agreement and submits. Sending the
 * code hands a SendCodeCallback to the request helper; on success that callback starts the shared
 * timer, whose CodeCountdownTask counts the seconds down on the get-code label. A successful
 * application updates the cached user, posts a refreshMe event and closes the screen.
 */
package com.solratra.leya.my_leya.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solratra.leya.R;
import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.base.base_activity.CommonActivity;
import com.solratra.leya.login.entity.UserBean;
import com.solratra.leya.my_leya.entity.ManagerInfo;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;

import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

/**
 * 成为分销商
 */

public class BecomeDistributorActivity extends CommonActivity implements View.OnClickListener {
    private EditText etName, etPhone, etCode;
    private CheckBox checkBox;
    private View     submit;

    @Override
    protected boolean isImmerse() {
        return false;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_id_code);
        checkBox = findViewById(R.id.checkbox);
        submit = findViewById(R.id.tv_submit);
        submit.setOnClickListener(this);
        findViewById(R.id.tv_get_code).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_protocal).setOnClickListener(this);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_become_distributor;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_protocal:
                String url = "http://cdn.example/assets/agreement/distribution_agreement_20181120.htm";
                String title = "分销协议";
                UIHelper.showWebViewActivity(this, url, title);
                break;
            case R.id.tv_get_code:
                // The request is sent only while the label shows the get-code text; during the
                // countdown it shows seconds, so taps are ignored.
                if (getResources().getString(R.string.get_id_code).equals(((TextView) findViewById(R.id.tv_get_code)).getText().toString())) {
                    // The code goes to the phone of the stored user, not to the one typed into
                    // etPhone.
                    String phone = BaseApplication.getInstance().getUser_2().getPhone();
                    String purpose = "1";
                    sendCode(phone, purpose);
                }
                break;
            case R.id.tv_submit:
                // Checks run in this order and stop at the first failure: agreement, then name,
                // then code. The typed phone is passed on without any check.
                if (!checkBox.isChecked()) {
                    ToastHelper.showToast(this, "请阅读并同意 分销相关协议");
                    return;
                }
                if (etName.getText().toString().trim().equals("")) {
                    ToastHelper.showToast(this, "请输入真实姓名");
                    return;
                }
                if (etCode.getText().toString().trim().equals("")) {
                    ToastHelper.showToast(this, "请输入验证码");
                    return;
                }
                managerApply(etName.getText().toString().trim(), etCode.getText().toString().trim(), etPhone.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    private void managerApply(String realName, String code, String phone) {
        HubRequestHelper.managerApply(this, realName, code, phone, new HubRequestHelper.OnDataBack<ManagerInfo>() {
            @Override
            public void onData(@NonNull ManagerInfo managerInfo, Boolean hasMore, String dataCount) {
                // A null body is ignored, which leaves the screen open with no message.
                if (managerInfo != null) {
                    ToastHelper.showToast(BecomeDistributorActivity.this, "你已成功代理");
                    UserBean user = BaseApplication.getInstance().getUser_2();
                    // The cached user is changed and stored again before refreshMe is posted.
                    user.setManagerVo("");
                    BaseApplication.getInstance().setUser(user);
                    EventBus.getDefault().post(new EventBusNotice.refreshMe(""));
                    finish();
                }
            }

            @Override
            public void onFail(ResultStatusBean result) {
                ToastHelper.showToast(BecomeDistributorActivity.this, result.getMessage());
            }
        });
    }

    /**
     * Shared with SendCodeCallback and CodeCountdownTask: timer is non-null while a countdown
     * runs, and seconds is the remaining count shown on the label.
     */
    Timer timer;
    int seconds = 60;

    /**
     * Cancels and clears the countdown. CodeCountdownTask calls it when the count ends, and
     * onDestroy calls it so the task stops with the activity.
     */
    final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void sendCode(String phone, String purpose) {
        HubRequestHelper.sendCode(this, phone, purpose, new SendCodeCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }
}
