/*
 * Edits the signed-in user's profile. initView binds the views and listeners, and initData copies
 * the global user via clone() into userInfo and fills the views from it. Every later edit writes
 * only into that copy: the nickname watcher, gender radio group, date picker, region popup and the
 * uploaded avatar URL. Saving sends the copy's fields through changeMyInfo. The copy replaces the
 * global user only when that call succeeds, so leaving any other way discards the edits. A new
 * avatar is picked through headImgUtils, returns to onActivityResult under request code 1001, and
 * is uploaded by uploadImage. The screen also offers logout and links to the bind and password
 * screens.
 */
package com.solratra.leya.my_leya.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solratra.leya.R;
import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.base.base_activity.CommonActivity;
import com.solratra.leya.login.entity.UserBean;
import com.solratra.leya.my_leya.entity.UploadImageBean;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.HeadImgUtils;
import com.solratra.leya.utils.OnBtnClickListener;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.image.ImageUtils;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.popup.AddressPopup;
import com.solratra.leya.utils.toast.ToastHelper;
import com.solratra.leya.utils.view.dialog.DialogUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserInfoActivity extends CommonActivity implements View.OnClickListener, OnBtnClickListener, RadioGroup.OnCheckedChangeListener {

    private SimpleDraweeView sd_user;

    private TextView tv_phone;

    private EditText et_nickname;

    private RadioButton cb_male;

    private RadioButton cb_female;

    private TextView tv_birthday;

    private TextView tv_address;

    private HeadImgUtils headImgUtils;

    private AddressPopup popup;

    /**
     * Working copy of the user. The BaseApplication user is left as it was until changeMyInfo
     * succeeds.
     */
    private UserBean userInfo;

    @Override
    public void initData() {
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("个人信息");
        findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_right).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_right)).setText("保存");


        headImgUtils = new HeadImgUtils(this);

        // With this popup, OnBtnClick reads only the first two entries of the chosen list,
        // province and city.
        popup = new AddressPopup(this, 2);
        popup.setOnBtnClickListener(this);

        // The copy must exist before the views are filled, because the text watcher and radio
        // listener write into it.
        userInfo = BaseApplication.getInstance().getUser_2().clone();

        ImageUtils.showResizeImg(Uri.parse(userInfo.getAvatar()), sd_user, AppUtil.dip2px(UserInfoActivity.this, 100), AppUtil.dip2px(UserInfoActivity.this, 100));
        tv_phone.setText(userInfo.getPhone());
        et_nickname.setText(userInfo.getNickname());
        // The watcher is added after the prefill, so each later keystroke updates userInfo's
        // nickname without any extra step on save.
        et_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                userInfo.setNickname(s.toString());
            }
        });


        // Only the first 10 characters are shown, so "1990-05-01 00:00:00" displays as
        // "1990-05-01", while shorter values show whole. userInfo keeps the full string until a
        // new date is picked.
        tv_birthday.setText(userInfo.getBirthday().length() > 10 ? userInfo.getBirthday().substring(0, 10) : userInfo.getBirthday());
        tv_address.setText(userInfo.getProvince() + " " + userInfo.getCity());
        // "1" checks male and "2" checks female. Any other value leaves both unchecked and the
        // stored sex untouched.
        if (userInfo.getSex().equals("1")) {
            cb_male.setChecked(true);
        } else if (userInfo.getSex().equals("2")) {
            cb_female.setChecked(true);
        }
    }

    @Override
    public void initView() {
        sd_user = findViewById(R.id.sd_user);
        sd_user.setOnClickListener(this);

        tv_phone = findViewById(R.id.tv_phone);

        et_nickname = findViewById(R.id.et_nickname);


        cb_male = findViewById(R.id.cb_male);
        cb_female = findViewById(R.id.cb_female);

        tv_birthday = findViewById(R.id.tv_birthday);
        tv_birthday.setOnClickListener(this);

        tv_address = findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);

        ((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(this);

        findViewById(R.id.tv_logout).setOnClickListener(this);
        findViewById(R.id.tv_bind_weixin).setOnClickListener(this);
        findViewById(R.id.tv_change_password).setOnClickListener(this);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_user_info;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_bind_weixin:
                UIHelper.showBindThirdpartyActivityActivity(UserInfoActivity.this);
                break;
            case R.id.tv_logout:
                // Logout only clears the global user and cart count, posts setCurrentTab with
                // index 0 and closes the screen. No server request is made here.
                BaseApplication.getInstance().setUser(null);
                BaseApplication.getInstance().setCartCount(0);
                EventBus.getDefault().post(new EventBusNotice.setCurrentTab("", 0));
                finish();
                break;
            case R.id.sd_user:
                // onActivityResult takes request code 1001, uploads the picked file and swaps the
                // avatar into userInfo.
                headImgUtils.openImages();
                break;
            case R.id.tv_birthday:
                // The picker opens on today's date. DatePicker months are zero-based, hence the
                // +1, and month and day are padded to two digits, so year 1990, monthOfYear 4, day
                // 7 becomes "1990-05-07".
                DialogUtils.showDatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, Calendar.getInstance(), (datePicker, year, monthOfYear, dayOfMonth) -> {
                    String date = year + "-" + ((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                    tv_birthday.setText(date);
                    userInfo.setBirthday(date);
                });
                break;
            case R.id.tv_address:
                if (popup != null)
                    popup.showPopupDialog(0);
                break;
            case R.id.tv_change_password:
                UIHelper.showFindPasswordActivity(UserInfoActivity.this);
                break;
            // Every field is sent from userInfo as it stands, with no validation on this screen.
            case R.id.tv_right:
                // Sex is sent as userInfo holds it: a checked button's value, or the stored one.
                changeMyInfo(userInfo.getAvatar(), userInfo.getBirthday(), userInfo.getProvince(), userInfo.getCity(),
                        userInfo.getNickname(), userInfo.getSex());
                break;
        }
    }

    @Override
    public void OnBtnClick(View view, int type) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // The tag holds the chosen region names. Indices 0 and 1 become province and city,
                // while the label shows all entries joined with trailing spaces, e.g. "A B ".
                List<String> address = (List<String>) view.getTag();
                userInfo.setProvince(address.get(0));
                userInfo.setCity(address.get(1));
                String a = "";
                for (String b : address) {
                    a = a + b + " ";
                }
                ((TextView) findViewById(R.id.tv_address)).setText(a);
                break;
        }
    }

    @Override
    protected boolean isImmerse() {
        return false;
    }

    /**
     * 修改用户资料
     *
     * @param avatar     头像
     * @param birthday   生日
     * @param province   省份
     * @param city       城市
     * @param nickname   昵称
     * @param sex        性别
     */
    private void changeMyInfo(String avatar, String birthday, String province, String city, String nickname,
                              String sex) {
        // The progress dialog is dismissed in both callbacks, so it never stays up after the
        // request ends.
        showProgressDialog();
        HubRequestHelper.changeMyInfo(UserInfoActivity.this, avatar, birthday, province, city, nickname, sex, new HubRequestHelper.OnDataBack<UserBean>() {
            @Override
            public void onData(@NonNull UserBean object, Boolean hasMore, String dataCount) {
                dismissProgressDialog();
                // The stored user is the local userInfo, not the response object. refreshMe tells
                // subscribers to reload.
                BaseApplication.getInstance().setUser(userInfo);
                EventBus.getDefault().post(new EventBusNotice.refreshMe(""));
                finish();
            }

            @Override
            public void onFail(ResultStatusBean errorBean) {
                dismissProgressDialog();
                // On failure the screen and all unsaved edits stay in place for another try.
                ToastHelper.showToast(UserInfoActivity.this, errorBean.getMessage());
            }
        });
    }

    /**
     * 上传照片功能
     *
     * @param type     类型
     * @param picFiles 图片文件
     */
    private void uploadImage(String type, File picFiles) {
        showProgressDialog();
        // The upload changes only the avatar URL held in userInfo. The profile on the server
        // changes only when the user saves.
        HubRequestHelper.uploadImage(UserInfoActivity.this, type, picFiles, new HubRequestHelper.OnDataBack2<UploadImageBean>() {
            @Override
            public void onData(@NonNull UploadImageBean object) {
                dismissProgressDialog();
                // The returned CDN URL replaces the avatar in the copy and is shown at once at 100
                // dp.
                userInfo.setAvatar(object.getCdnImgUrl());
                ImageUtils.showResizeImg(Uri.parse(userInfo.getAvatar()), sd_user, AppUtil.dip2px(UserInfoActivity.this, 100), AppUtil.dip2px(UserInfoActivity.this, 100));
            }

            @Override
            public void onFail(ResultStatusBean errorBean) {
                dismissProgressDialog();
                ToastHelper.showToast(UserInfoActivity.this, errorBean.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks (any result other than RESULT_OK) are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    if (null != data) {
                        Uri uri = data.getData();
                        if (null != uri) {
                            // The content URI is turned into a file path by headImgUtils. Nothing
                            // is uploaded if no data, no URI or no existing file comes back.
                            File file = new File(headImgUtils.getPath(UserInfoActivity.this, uri));
                            if (file.exists()) {
                                uploadImage("10", file);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // The checked id is matched against the two buttons. Any other id, such as -1 when the
        // group is cleared, leaves sex unchanged.
        if (cb_male.getId() == id) {
            userInfo.setSex("1");
        } else if (cb_female.getId() == id) {
            userInfo.setSex("2");
        }
    }
}
