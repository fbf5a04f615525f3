/*
 * Phone and password login screen. initView reads the tab position and the two input fields.
 * initData sets the title, shows the back button and the register link, wires the click listeners
 * and registers with EventBus, which onDestroy undoes. The login button checks that both fields
 * are non-empty and calls HubRequestHelper.login. On success it stores the token and user, leaves
 * the screen, and posts events that close LoginActivity, refresh the me and cart data, and select
 * tab tabPos.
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
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc: 手机号密码登录
 */
public class PhoneLoginActivity extends CommonActivity implements View.OnClickListener {

    private int tabPos;

    private EditText etPhone;
    private EditText etPassword;

    @Override
    public void initView() {
        // tabPos is -1 when the extra is absent. It goes unchanged into the register link and the
        // setCurrentTab event.
        tabPos = getIntent().getIntExtra("POSITION", -1);

        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        TextView title = findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.phone_login));

        // The back arrow and the right-hand text are made visible here, and the right text is
        // reused as a link to registration.
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_right).setOnClickListener(this);
        TextView right = findViewById(R.id.tv_right);
        right.setText(getResources().getString(R.string.register));

        findViewById(R.id.tv_find_password).setOnClickListener(this);
        findViewById(R.id.iv_show_pwd).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_phone_login;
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
            case R.id.tv_right://跳转到注册
                UIHelper.showRegisterActivity(this, tabPos, 2);
                break;
            case R.id.iv_back://返回
                onBackPressed();
                break;
            case R.id.tv_find_password://忘记密码
                UIHelper.showFindPasswordActivity(this);
                break;
            case R.id.iv_show_pwd:
                // The eye icon's selected state tracks whether the password is shown. Each click
                // flips that state and switches the input type between masked and visible
                // password.
                if (findViewById(R.id.iv_show_pwd).isSelected()) {
                    findViewById(R.id.iv_show_pwd).setSelected(false);
                    EditText editText = findViewById(R.id.et_password);
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    findViewById(R.id.iv_show_pwd).setSelected(true);
                    EditText editText = findViewById(R.id.et_password);
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.iv_delete:
                // This clears only the phone field; the password is kept.
                EditText editDelete = findViewById(R.id.et_phone);
                editDelete.setText("");
                break;
            case R.id.tv_login:
                // Only empty fields are rejected. A value of spaces passes, and the phone format
                // is not checked.
                if (etPhone.getText().toString().equals("")) {
                    ToastHelper.showToast(this, "请输入手机号");
                    return;
                }
                if (etPassword.getText().toString().equals("")) {
                    ToastHelper.showToast(this, "请输入密码");
                    return;
                }
                // Both texts are sent exactly as typed, without trimming.
                login(etPhone.getText().toString(), etPassword.getText().toString());
                break;
        }
    }

    /**
     * 手机号登陆
     */
    private void login(String phone, String password) {
        HubRequestHelper.login(this, phone, password, new HubRequestHelper.OnDataBack2<LoginResponse>() {
            @Override
            public void onData(@NonNull LoginResponse response) {
                // A null response is ignored: nothing is stored and the screen stays open.
                if (response == null) return;
                // The token is taken from the response before the user data is saved on the
                // application.
                response.setUserToken();
                BaseApplication.getInstance().setUser(response.getData());
                // This closes the phone screen itself. The closeLoginActivity event then closes
                // LoginActivity if it is open.
                onBackPressed();

                EventBus.getDefault().post(new EventBusNotice.closeLoginActivity(""));
                EventBus.getDefault().post(new EventBusNotice.refreshMe(""));
                EventBus.getDefault().post(new EventBusNotice.refreshCart(""));
                // setCurrentTab carries tabPos, which is -1 when the opener gave no position.
                EventBus.getDefault().post(new EventBusNotice.setCurrentTab("" , tabPos));
            }

            @Override
            public void onFail(ResultStatusBean bean) {
                // On failure only the server message is shown, and the inputs stay as they were.
                ToastHelper.showToast(PhoneLoginActivity.this, bean.getMessage());
            }
        });
    }

    // Registration from this screen posts closeLoginActivity too, so it closes as LoginActivity does.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseLoginActivity(EventBusNotice.closeLoginActivity activity) {
        finish();
    }
}
