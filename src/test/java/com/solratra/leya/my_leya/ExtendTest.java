package com.solratra.leya.my_leya;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solratra.leya.MainActivity;
import com.solratra.leya.R;
import com.solratra.leya.host.Host;
import com.solratra.leya.login.entity.UserBean;
import com.solratra.leya.my_leya.activity.BecomeDistributorActivity;
import com.solratra.leya.my_leya.activity.ExtendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtendTest {
    private ShopServer server;

    @Before
    public void setUp() throws IOException {
        System.out.println("S0 " + System.currentTimeMillis());
        server = Host.startServer();
        System.out.println("S1 " + System.currentTimeMillis());
    }

    /** A distributor opens 我的推广: the card from getManagerInfo; a tap on the QR shares its picture, both share buttons the invitation. */
    @Test
    public void shareFromMyPage() throws IOException {
        System.out.println("T0 " + System.currentTimeMillis());
        UserBean user = Host.logInNewUser();
        System.out.println("T1 " + System.currentTimeMillis());
        becomeDistributor(user);
        System.out.println("T2 " + System.currentTimeMillis());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("T3 " + System.currentTimeMillis());
        main.findViewById(R.id.tv_tab_my).performClick();
        System.out.println("T4 " + System.currentTimeMillis());
        Host.idleFor(100);
        System.out.println("T5 " + System.currentTimeMillis());
        main.findViewById(R.id.ll_my_extend).performClick();
        System.out.println("T6 " + System.currentTimeMillis());
        ExtendActivity activity = Robolectric.buildActivity(ExtendActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        System.out.println("T7 " + System.currentTimeMillis());
        TextView name = activity.findViewById(R.id.tv_name);
        System.out.println("T8 " + System.currentTimeMillis());
        Host.idleUntil(() -> name.length() > 0);
        System.out.println("T9 " + System.currentTimeMillis());
        assertEquals("李四", name.getText().toString());
        System.out.println("T10 " + System.currentTimeMillis());
        assertEquals(user.getPhone(), ((TextView) activity.findViewById(R.id.tv_mobile)).getText().toString());
        System.out.println("T11 " + System.currentTimeMillis());

        activity.findViewById(R.id.sd_qr_code).performClick();
        System.out.println("T12 " + System.currentTimeMillis());
        Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rl_share_qq) != null);
        System.out.println("T13 " + System.currentTimeMillis());
        share(R.id.rl_share_qq);
        System.out.println("T14 " + System.currentTimeMillis());
        activity.findViewById(R.id.tv_right).performClick();
        System.out.println("T15 " + System.currentTimeMillis());
        Dialog titleBarShare = ShadowDialog.getLatestDialog();
        System.out.println("T16 " + System.currentTimeMillis());
        share(R.id.rl_share_wechat);
        System.out.println("T17 " + System.currentTimeMillis());
        activity.findViewById(R.id.tv_share).performClick();
        System.out.println("T18 " + System.currentTimeMillis());
        assertNotSame(titleBarShare, ShadowDialog.getLatestDialog());
        System.out.println("T19 " + System.currentTimeMillis());
        share(R.id.rl_share_wechat_circle);
        System.out.println("T20 " + System.currentTimeMillis());
    }

    /** Someone who is not a distributor gets the server's refusal, and the share buttons do nothing. */
    @Test
    public void notADistributor() throws IOException {
        Host.logInNewUser();
        ExtendActivity activity = Robolectric.buildActivity(ExtendActivity.class).setup().get();
        Host.idleUntil(() -> "分销商不存在".equals(ShadowToast.getTextOfLatestToast()));
        Dialog progress = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.tv_right).performClick();
        activity.findViewById(R.id.tv_share).performClick();
        activity.findViewById(R.id.sd_qr_code).performClick();
        Host.idleFor(300);
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    private void becomeDistributor(UserBean user) {
        ActivityController<BecomeDistributorActivity> controller = Robolectric.buildActivity(BecomeDistributorActivity.class).setup();
        System.out.println("T21 " + System.currentTimeMillis());
        BecomeDistributorActivity apply = controller.get();
        System.out.println("T22 " + System.currentTimeMillis());
        apply.findViewById(R.id.tv_get_code).performClick();
        System.out.println("T23 " + System.currentTimeMillis());
        Host.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("T24 " + System.currentTimeMillis());
        ((EditText) apply.findViewById(R.id.et_name)).setText("李四");
        System.out.println("T25 " + System.currentTimeMillis());
        ((EditText) apply.findViewById(R.id.et_id_code)).setText(server.lastCode(user.getPhone()));
        System.out.println("T26 " + System.currentTimeMillis());
        ((CheckBox) apply.findViewById(R.id.checkbox)).setChecked(true);
        System.out.println("T27 " + System.currentTimeMillis());
        apply.findViewById(R.id.tv_submit).performClick();
        System.out.println("T28 " + System.currentTimeMillis());
        Host.idleUntil(apply::isFinishing);
        System.out.println("T29 " + System.currentTimeMillis());
        controller.destroy();
        System.out.println("T30 " + System.currentTimeMillis());
    }

    /** Taps a target of the latest share sheet; the UMeng stand-in answers the screen's listener, which logs onResult. */
    private static void share(int target) {
        long before = shared();
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
        Host.idleUntil(() -> shared() > before);
    }

    private static long shared() {
        return ShadowLog.getLogsForTag("debug").stream().filter(item -> item.msg.equals("onResult")).count();
    }
}
