/*
 * Tests the promotion screen for a user who is a distributor and for one who is not.
 * becomeDistributor first applies through the application screen, so the server holds the user as
 * a distributor named 李四 before the my page is opened. The share helpers count "onResult" messages
 * logged under the tag "debug". share taps a target on the latest share sheet and waits until that
 * count grows. For the non-distributor case, the test keeps the latest dialog before the taps and
 * checks that it is still the latest one after them.
 */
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

import static com.solratra.leya.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtendTest {
    /**
     * Replaced before each test; becomeDistributor reads the sent SMS code from it.
     */
    private ShopServer server;

    @Before
    public void setUp() throws IOException {
        server = Host.startServer();
    }

    /** A distributor opens 我的推广: the card from getManagerInfo; a tap on the QR shares its picture, both share buttons the invitation. */
    @Test
    public void shareFromMyPage() throws IOException {
        UserBean user = Host.logInNewUser();
        // Applies before MainActivity is built, so the my page shows the promotion row and the
        // screen it opens has a card to load.
        becomeDistributor(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_my).performClick();
        Host.idleFor(100);
        main.findViewById(R.id.ll_my_extend).performClick();
        ExtendActivity activity = Robolectric.buildActivity(ExtendActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        // The card arrives asynchronously, so the test waits for a non-empty name before it
        // compares values.
        Host.idleUntil(() -> name.length() > 0);
        // The name is the one becomeDistributor submitted, and the mobile is the phone of the
        // logged-in user.
        assertEquals("李四", name.getText().toString());
        assertEquals(user.getPhone(), text(activity, R.id.tv_mobile));

        activity.findViewById(R.id.sd_qr_code).performClick();
        // Waits until the latest dialog is the share sheet, recognised by its rl_share_qq target,
        // rather than another dialog.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rl_share_qq) != null);
        Dialog pictureShare = ShadowDialog.getLatestDialog();
        share(R.id.rl_share_qq);
        activity.findViewById(R.id.tv_right).performClick();
        Dialog titleBarShare = ShadowDialog.getLatestDialog();
        // The title-bar button opens a new sheet rather than reusing the picture one, and share
        // then taps the newest sheet.
        assertNotSame(pictureShare, titleBarShare);
        share(R.id.rl_share_wechat);
        activity.findViewById(R.id.tv_share).performClick();
        assertNotSame(titleBarShare, ShadowDialog.getLatestDialog());
        share(R.id.rl_share_wechat_circle);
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
        // The latest dialog is still the one shown when the refusal arrived, so none of the three
        // taps opened a share sheet.
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    /**
     * Needs a logged-in user, because the code is read for that user's phone; the phone field is
     * left empty.
     */
    private void becomeDistributor(UserBean user) {
        ActivityController<BecomeDistributorActivity> controller = Robolectric.buildActivity(BecomeDistributorActivity.class).setup();
        BecomeDistributorActivity apply = controller.get();
        apply.findViewById(R.id.tv_get_code).performClick();
        // The toast confirms the server sent a code before lastCode reads it.
        Host.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) apply.findViewById(R.id.et_name)).setText("李四");
        ((EditText) apply.findViewById(R.id.et_id_code)).setText(server.lastCode(user.getPhone()));
        ((CheckBox) apply.findViewById(R.id.checkbox)).setChecked(true);
        apply.findViewById(R.id.tv_submit).performClick();
        Host.idleUntil(apply::isFinishing);
        controller.destroy();
    }

    /** Taps a target of the latest share sheet; the UMeng stand-in answers the screen's listener, which logs onResult. */
    private static void share(int target) {
        // The count grows over the whole test, so share compares it with a snapshot rather than a
        // fixed number.
        long before = shared();
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
        Host.idleUntil(() -> shared() > before);
    }

    private static long shared() {
        // Counts every "debug" log whose message is exactly "onResult"; three shares in a row
        // bring it from 0 to 3.
        return ShadowLog.getLogsForTag("debug").stream().filter(item -> item.msg.equals("onResult")).count();
    }
}
