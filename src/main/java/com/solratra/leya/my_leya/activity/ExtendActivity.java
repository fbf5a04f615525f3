/*
 * Shows the signed-in user's manager profile and lets the user share an invitation link or the
 * manager's QR code image. initData wires the title bar and the two share buttons, then asks the
 * server for the manager record by the user's phone number. The request callback stores the record
 * in managerInfo, fills the avatar, QR image, name and mobile, and makes the QR image clickable. A
 * share click builds a link from managerInfo, so it does nothing until that request has succeeded.
 * Tapping the QR image downloads it through utils, and OnDownloadSuccess opens an image-share
 * dialog for the bitmap.
 */
package com.solratra.leya.my_leya.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.solratra.leya.R;
import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.base.base_activity.CommonActivity;
import com.solratra.leya.my_leya.entity.ManagerInfo;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.Constants;
import com.solratra.leya.utils.image.ImageDownloadUtils;
import com.solratra.leya.utils.image.ImageUtils;
import com.solratra.leya.utils.log.Logs;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;
import com.solratra.leya.utils.view.dialog.DialogUtils;

public class ExtendActivity extends CommonActivity implements View.OnClickListener, ImageDownloadUtils.OnDownloadBitmapListener {

    /**
     * 用户经理信息
     */
    private ManagerInfo managerInfo;

    /**
     * Downloads the QR bitmap when the QR view is tapped and reports back to this activity's
     * OnDownloadSuccess and OnDownloadFail.
     */
    private ImageDownloadUtils utils;

    @Override
    public void initData() {
        utils = new ImageDownloadUtils(this);
        // The listener must be set before any QR tap, because the download result is delivered
        // only through it.
        utils.setOnDownloadBitmapListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.extend));
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_right)).setText(getResources().getString(R.string.share));
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);

        // The lookup key is the current user's phone from getUser_2, and the fetch is sent again
        // each time initData runs.
        getManagerInfo(BaseApplication.getInstance().getUser_2().getPhone());

    }

    @Override
    public void initView() {

    }

    @Override
    public int intiLayout() {
        return R.layout.activity_extend;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
            // The title-bar share and the in-page share button take the same path.
            case R.id.tv_share:
                // A tap is ignored silently while the manager request is pending, has failed or
                // returned nothing.
                if (managerInfo == null)
                    return;
                // Real name and avatar URL go through Uri.encode so that spaces or '&' cannot
                // split the query. The mobile number is appended as it is. The dismiss callback
                // does nothing.
                DialogUtils.share(ExtendActivity.this,
                        BaseApplication.getInstance().getUser_2().getNickname() + "邀请你加入，成为分销经理人",
                        "http://cdn.shop.example/resource/web/logo.png",
                        Constants.getShareHost(ExtendActivity.this) + "/#/wapp/a-sale-activate?superiorType=2&superiorIdentity=" + managerInfo.getMobile() + "&name=" + Uri.encode(managerInfo.getRealName()) + "&avatar=" + Uri.encode(managerInfo.getAvatar()),
                        "乐芽美研", dialogInterface -> {
                        });
                break;
        }
    }

    @Override
    protected boolean isImmerse() {
        return false;
    }

    private void getManagerInfo(String phoneNumber) {
        showProgressDialog();
        HubRequestHelper.getManagerInfo(this, phoneNumber, new HubRequestHelper.OnDataBack<ManagerInfo>() {
            @Override
            public void onData(@NonNull ManagerInfo object, Boolean hasMore, String dataCount) {
                dismissProgressDialog();
                // When the record is present it becomes managerInfo, which enables sharing.
                // Otherwise the QR view is hidden and sharing stays disabled.
                if (object != null) {
                    managerInfo = object;
                    // Sizes are given in dp and converted with dip2px. At density 3, the 60 dp
                    // avatar becomes 180 px and the 200 dp QR code becomes 600 px.
                    ImageUtils.showResizeImg(Uri.parse(object.getAvatar()), findViewById(R.id.sd_user),
                            AppUtil.dip2px(ExtendActivity.this, 60), AppUtil.dip2px(ExtendActivity.this, 60));
                    ImageUtils.showResizeImg(Uri.parse(object.getCdnQrImgUrl()), findViewById(R.id.sd_qr_code),
                            AppUtil.dip2px(ExtendActivity.this, 200), AppUtil.dip2px(ExtendActivity.this, 200));
                    // The listener is attached only once data has arrived, and it captures this
                    // record, so every tap downloads the same QR URL again.
                    findViewById(R.id.sd_qr_code).setOnClickListener(view -> utils.downloadBitmap(object.getCdnQrImgUrl()));
                    ((TextView) findViewById(R.id.tv_name)).setText(object.getRealName());
                    ((TextView) findViewById(R.id.tv_mobile)).setText(object.getMobile());
                } else {
                    findViewById(R.id.sd_qr_code).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(ResultStatusBean errorBean) {
                dismissProgressDialog();
                // On failure managerInfo stays null and the server's message is shown.
                ToastHelper.showToast(ExtendActivity.this, errorBean.getMessage());
            }
        });
    }

    @Override
    public void OnDownloadSuccess(Bitmap bitmap) {
        // The dialog code is posted to the main thread, whichever thread calls this back.
        runOnUiThread(() -> {
            dismissProgressDialog();
            DialogUtils.showShareImageDialog(ExtendActivity.this, bitmap, dialogInterface -> {

            }, new UMShareListener() {
                // Each share stage is only logged under the "debug" tag; no result is acted on.
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    Logs.loge("debug", "onStart");
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    Logs.loge("debug", "onResult");
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    Logs.loge("debug", "onError");
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    Logs.loge("debug", "onCancel");
                }
            });
        });
    }

    @Override
    public void OnDownloadFail() {

    }
}
