/*
 * Checks the scan screen under Robolectric without a camera. The main screen's scan tap is
 * captured as an intent, and ScanActivity is built from that intent. The ZBar view's callbacks are
 * then invoked directly in place of decoded frames and brightness readings. The activity
 * controller is kept so the lifecycle can be stepped through afterwards.
 */
package com.solratra.leya.home_page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.View;

import com.solratra.leya.MainActivity;
import com.solratra.leya.R;
import com.solratra.leya.home_page.activity.ScanActivity;
import com.solratra.leya.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import cn.bingoogolapple.qrcode.core.ScanBoxView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /** The home bar's scan button opens the scan screen, its white box and tip on a dark page; scanning runs while it
     * shows; a result is logged with a vibration; the darkness tip comes and goes. */
    @Test
    public void scanRunsWithTheScreenAndAnswersResultsAndDarkness() throws Exception {
        // Also resets the default EventBus and points the app at the local environment, so it must
        // run before any activity is built.
        Host.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, scan).setup();
        ScanActivity activity = controller.get();
        ZBarView zbar = activity.findViewById(R.id.zbarview);
        // A luminance under 0.2 means a dark page; the cast fails if the background is anything
        // other than a plain ColorDrawable.
        assertTrue(Color.luminance(((ColorDrawable) zbar.getBackground()).getColor()) < 0.2f);
        ScanBoxView box = zbar.getScanBoxView();
        assertEquals(View.VISIBLE, box.getVisibility());

        // Called directly, so the result string reaches the activity without any camera decoding.
        activity.onScanQRCodeSuccess("http://127.0.0.1:18600/p/101");
        assertTrue(ShadowLog.getLogsForTag("debug").stream().anyMatch(log -> log.msg.equals("扫描结果为：http://127.0.0.1:18600/p/101")));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow vibrator records the duration of the last vibrate call.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());

        String tip = box.getTipText();
        activity.onCameraAmbientBrightnessChanged(true);
        // Reporting darkness twice must still append the tip once, which the next assertion checks
        // against the captured base text.
        activity.onCameraAmbientBrightnessChanged(true);
        assertEquals(tip + "\n环境过暗，请打开闪光灯", box.getTipText());
        activity.onCameraAmbientBrightnessChanged(false);
        assertEquals(tip, box.getTipText());

        // Pausing and stopping should hide the scan box, and starting again must show it, so
        // scanning follows the visible screen.
        controller.pause().stop();
        assertEquals(View.GONE, box.getVisibility());
        controller.start();
        assertEquals(View.VISIBLE, box.getVisibility());
    }
}
