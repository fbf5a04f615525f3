/*
 * Lets the user pick one of three environments from a radio group. initData checks the button that
 * matches the stored environment and only then attaches the listener. A later check maps the
 * button back to an environment, stores it through Utils.putEnvironment, shows a toast naming the
 * chosen button and closes the screen.
 */
package com.solratra.leya;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solratra.leya.base.base_activity.CommonActivity;
import com.solratra.leya.utils.Constants;
import com.solratra.leya.utils.Utils;
import com.solratra.leya.utils.toast.ToastHelper;

/**
 * 切换环境: the server that every following request goes to. Opened by five quick taps on the
 * about screen.
 */
public class ChangeEnviromentActivity extends CommonActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup rgEnvironment;

    @Override
    public int intiLayout() {
        return R.layout.activity_change_enviroment;
    }

    @Override
    protected boolean isImmerse() {
        return false;
    }

    @Override
    public void initView() {
        rgEnvironment = findViewById(R.id.rg_environment);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.change_environment));
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The current environment is checked before the listener is set, so showing it changes
        // nothing.
        rgEnvironment.check(getButtonId(Utils.getEnvironment(this)));
        rgEnvironment.setOnCheckedChangeListener(this);
    }

    /**
     * Any stored value other than test or local shows as production, so an unknown value still
     * checks exactly one button.
     */
    private int getButtonId(int environment) {
        switch (environment) {
            case Constants.ENVIRONMENT_TEST:
                return R.id.rb_test;
            case Constants.ENVIRONMENT_LOCAL:
                return R.id.rb_local;
            default:
                return R.id.rb_production;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The reverse of getButtonId: every id except the test and local buttons stores
        // production.
        int environment;
        if (checkedId == R.id.rb_test) {
            environment = Constants.ENVIRONMENT_TEST;
        } else if (checkedId == R.id.rb_local) {
            environment = Constants.ENVIRONMENT_LOCAL;
        } else {
            environment = Constants.ENVIRONMENT_PRODUCTION;
        }
        Utils.putEnvironment(this, environment);
        // The checked button's own label fills the environment_changed message, so the toast shows
        // the name the user just tapped.
        ToastHelper.showToast(this, getResources().getString(R.string.environment_changed,
                ((RadioButton) findViewById(checkedId)).getText().toString()));
        // Closing right away means one tap both stores the choice and leaves the screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
