/*
 * Form for creating or editing a delivery address. initView reads the launch extras
 * (ACTIVITY_TYPE, defaulting to 5, and an optional serialized ADDRESS) and finds the inputs.
 * initData then needs those fields, so it must run after initView: it prefills the form from the
 * given address or starts a blank UserAddress. Region picks from AddressPopup arrive in OnBtnClick
 * and are written straight into userAddress. Save validates the form, copies the text fields in,
 * and calls addAddress when the type is 5 or updateAddress otherwise. Either request, on success,
 * posts an EventBus notice and closes the screen.
 */
package com.solratra.leya.my_leya.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solratra.leya.R;
import com.solratra.leya.base.base_activity.CommonActivity;
import com.solratra.leya.order.entity.UserAddress;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.OnBtnClickListener;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.popup.AddressPopup;
import com.solratra.leya.utils.toast.ToastHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NewAddressActivity extends CommonActivity implements OnBtnClickListener, View.OnClickListener {

    /**
     * The value 5 selects adding on save; any other value selects updating.
     */
    private int activityType;
    /**
     * Null only between initView and initData when no ADDRESS extra was passed. After initData it
     * is always an object that the popup and save steps write into.
     */
    private UserAddress userAddress;
    private EditText etAddress;
    private EditText etName;
    private EditText etPhone;
    private CheckBox checkbox;
    private AddressPopup popup;

    @Override
    public void initData() {
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.tv_city).setOnClickListener(this);
        // Edit mode: the title, region line and inputs are filled from the passed address.
        if (userAddress != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.update_address));
            ((TextView) findViewById(R.id.tv_city)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_city)).setText(userAddress.getProvince() + " " + userAddress.getCity() + " " + userAddress.getArea());
            etAddress.setText(userAddress.getAddress());
            etName.setText(userAddress.getName());
            etPhone.setText(userAddress.getPhone());
            // The flag "1" checks the box; any other value leaves it unchecked.
            checkbox.setChecked(userAddress.getDefaultFlag().equals("1") ? true : false);
        } else {
            ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.new_address));
            // New mode gets an empty address so OnBtnClick and save have an object to fill.
            userAddress = new UserAddress();
        }
        // Region choices from this popup come back through OnBtnClick. That method reads three
        // entries from the list, in the order province, city, area.
        popup = new AddressPopup(this, 3);
        popup.setOnBtnClickListener(this);
    }

    @Override
    public void initView() {
        activityType = getIntent().getIntExtra("ACTIVITY_TYPE", 5);
        // A missing extra gives null, which initData treats as new mode.
        userAddress = getIntent().getSerializableExtra("ADDRESS") == null ? null : (UserAddress) getIntent().getSerializableExtra("ADDRESS");
        etAddress = findViewById(R.id.et_address);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        checkbox = findViewById(R.id.checkbox);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_new_address;
    }

    @Override
    protected boolean isImmerse() {
        return false;
    }

    @Override
    public void OnBtnClick(View view, int type) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // The tag holds the chosen region names in order, and at least three entries are
                // read.
                List<String> address = (List<String>) view.getTag();
                userAddress.setProvince(address.get(0));
                userAddress.setCity(address.get(1));
                userAddress.setArea(address.get(2));
                // The names are joined with a trailing space, so ["A","B","C"] displays as "A B C
                // ".
                String a = "";
                for (String b : address) {
                    a = a + b + " ";
                }
                ((TextView) findViewById(R.id.tv_city)).setTextColor(getResources().getColor(R.color.black));
                ((TextView) findViewById(R.id.tv_city)).setText(a);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // If tv_city still shows the R.string.city placeholder, no region has been chosen
                // yet. The checks run in screen order and stop at the first failure, showing one
                // toast.
                if (getResources().getString(R.string.city).equals(((TextView) findViewById(R.id.tv_city)).getText())) {
                    ToastHelper.showToast(NewAddressActivity.this, "请选择省份、城市、区县");
                    return;
                } else if (etAddress.getText().toString().equals("")) {
                    ToastHelper.showToast(NewAddressActivity.this, "请输入详细地址");
                    return;
                } else if (etName.getText().toString().equals("")) {
                    ToastHelper.showToast(NewAddressActivity.this, "请输入姓名");
                    return;
                } else if (etPhone.getText().toString().equals("")) {
                    ToastHelper.showToast(NewAddressActivity.this, "请输入手机号");
                    return;
                } else if (!etPhone.getText().toString().matches("^[1][3456789][0-9]{9}$")) {
                    ToastHelper.showToast(NewAddressActivity.this, "请输入正确手机号");
                    return;
                }
                // Text fields are copied only after every check has passed. An early return leaves
                // userAddress holding only the region and any earlier values.
                userAddress.setAddress(etAddress.getText().toString());
                userAddress.setName(etName.getText().toString());
                userAddress.setPhone(etPhone.getText().toString());
                // Stored as "1" or "0", the same form initData reads back.
                userAddress.setDefaultFlag(checkbox.isChecked() ? "1" : "0");
                if (activityType == 5)
                    addAddress();
                else
                    updateAddress();
                break;
            case R.id.tv_city:
                // The keyboard is hidden first so it does not cover the region popup.
                AppUtil.hideSoftInput(this, etAddress);
                if (popup != null)
                    popup.showPopupDialog(0);
                break;
        }
    }

    private void addAddress() {
        HubRequestHelper.addAddress(NewAddressActivity.this, userAddress, new HubRequestHelper.OnDataBack<JSONObject>() {
            @Override
            public void onData(@NonNull JSONObject object, Boolean hasMore, String dataCount) {
                // The response body is not used. Subscribers to refreshAddressManager are notified
                // and the form closes.
                EventBus.getDefault().post(new EventBusNotice.refreshAddressManager(""));
                finish();
            }

            @Override
            public void onFail(ResultStatusBean errorBean) {
                // On failure the screen stays open with the entered values, so the user can retry.
                ToastHelper.showToast(NewAddressActivity.this, errorBean.getMessage());
            }
        });
    }

    private void updateAddress() {
        HubRequestHelper.updateAddress(NewAddressActivity.this, userAddress, new HubRequestHelper.OnDataBack<JSONObject>() {
            @Override
            public void onData(@NonNull JSONObject object, Boolean hasMore, String dataCount) {
                // The notice carries the edited userAddress itself, so subscribers receive the new
                // field values.
                EventBus.getDefault().post(new EventBusNotice.updatehAddressManager("", userAddress));
                finish();
            }

            @Override
            public void onFail(ResultStatusBean errorBean) {
                ToastHelper.showToast(NewAddressActivity.this, errorBean.getMessage());
            }
        });
    }
}
