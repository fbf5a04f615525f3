/*
 * Runs a ZBar camera scanner for as long as the screen is visible. The camera and spotting start
 * in onStart, the camera stops in onStop, and the view is released in onDestroy. Each decoded
 * result is logged, the device vibrates, and spotting restarts so further codes can be read. A
 * dark-scene hint is appended to or removed from the scan box tip text as the brightness changes.
 */
package com.solratra.leya.home_page.activity;

import android.os.Vibrator;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.solratra.leya.R;
import com.solratra.leya.base.base_activity.CommonActivity;
import com.solratra.leya.utils.log.Logs;

public class ScanActivity extends CommonActivity implements QRCodeView.Delegate {

    private ZBarView mZBarView;

    @Override
    public int intiLayout() {
        return R.layout.activity_scan;
    }

    @Override
    protected boolean isImmerse() {
        return false;
    }

    @Override
    public void initView() {
        mZBarView = findViewById(R.id.zbarview);
    }

    @Override
    public void initData() {
        // Without the delegate, scan results and brightness changes would not reach this activity.
        mZBarView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZBarView.startCamera();
        mZBarView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // The camera is stopped before super.onStop, mirroring the start order in onStart.
        mZBarView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZBarView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Logs.loge("debug", "扫描结果为：" + result);
        vibrate();
        // Spotting is restarted after each result so the next code can be read without leaving the
        // screen.
        mZBarView.startSpot();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String tipText = mZBarView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            // The contains check keeps the hint from being appended again on repeated dark
            // reports.
            if (!tipText.contains(ambientBrightnessTip)) {
                mZBarView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Everything from the hint's first occurrence onward is dropped, restoring the tip
                // text that was there before the hint was appended.
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZBarView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The service lookup can return null, so vibration is skipped then; otherwise it lasts 200
        // ms.
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }


}
