/*
 * Shows the about screen with a back button and the app version, saves the bundled QR image to the
 * download folder on tap, and opens an environment-switching screen after rapid taps on a hidden
 * target. The first tap of a burst starts one Timer, and the other taps only add to a count. A
 * second later its task runs on the timer thread, cancels the timer, checks the count and resets
 * it. onDestroy cancels any timer still pending.
 */
package com.solratra.leya.my_leya.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.solratra.leya.R;
import com.solratra.leya.base.base_activity.CommonActivity;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.file.FileUtils;
import com.solratra.leya.utils.image.ImageDownloadUtils;
import com.solratra.leya.utils.log.Logs;
import com.solratra.leya.utils.toast.ToastHelper;

import java.util.Timer;
import java.util.TimerTask;

public class AboutUsActivity extends CommonActivity implements View.OnClickListener {
    private Timer timer;
    /**
     * Taps on change_url since the current timer started; the timer task sets it back to zero.
     */
    private int   clickCount;

    @Override
    protected boolean isImmerse() {
        return false;
    }

    @Override
    public void initData() {
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.change_url).setOnClickListener(this);
        findViewById(R.id.iv_qr_code).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.about));
        ((TextView) findViewById(R.id.tv_version)).setText(getResources().getString(R.string.about_us_tip_bottom, AppUtil.getAppVersionName(this)));
    }

    @Override
    public void initView() {

    }

    @Override
    public int intiLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.change_url:
                Logs.loge("debug", "change_url click");
                clickCount++;
                // Only the first tap of a burst creates the timer, so later taps just add to the
                // count. For example, five taps within the first second reach the check with
                // clickCount 5 and open the switch screen, while four taps do not.
                if (timer == null) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Logs.loge("debug", "timer");
                            // Cancelling first makes the task run once despite its one-second
                            // period, and clears the field so the next tap starts a fresh window.
                            cancelTimer();
                            if (clickCount >= 5) {
                                UIHelper.showChangeEnviromentActivity(AboutUsActivity.this);
                                finish();
                            }
                            Logs.loge("debug", "clickCount:" + clickCount);
                            clickCount = 0;
                        }
                    }, 1000, 1000);
                }

                break;
            case R.id.iv_qr_code:
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.qr_code);
                // The file name uses the current time in milliseconds so repeated saves get
                // different names; the toast appears only when saveBitmap reports success.
                if (new ImageDownloadUtils(this).saveBitmap(this, bitmap, FileUtils.getDownloadPath() + System.currentTimeMillis() + ".jpg")) {
                    ToastHelper.showToast(this, "二维码已保存至" + FileUtils.getDownloadPath());
                }
                break;
            default:
                break;
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }
}
