/*
 * Checks that choosing an environment on ChangeEnviromentActivity is stored and then used.
 * Choosing the test environment stores it, shows a toast, and makes the next cart URI point at the
 * test host. Choosing local afterwards lets a phone login finish against the host started in
 * setUp. Both choices run in one test, in this order, because choose requires its radio button to
 * start unchecked.
 */
package com.solratra.leya;

import android.widget.RadioButton;
import android.widget.TextView;

import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.host.Host;
import com.solratra.leya.login.activity.PhoneLoginActivity;
import com.solratra.leya.utils.Constants;
import com.solratra.leya.utils.Utils;
import com.solratra.leya.utils.net.Urls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangeEnviromentActivityTest {
    @Before
    public void setUp() throws Exception {
        // Runs before the test; the login after the local choice is expected to complete against
        // this server.
        Host.startServer();
    }

    @Test
    public void theChosenEnvironmentServesTheNextRequests() {
        choose(R.id.rb_test);
        assertEquals(Constants.ENVIRONMENT_TEST, Utils.getEnvironment(BaseApplication.getInstance()));
        assertEquals("已切换至测试环境", ShadowToast.getTextOfLatestToast());
        // The test host is not reached from here; the next request is built for it.
        assertTrue(Constants.makeGetUri(BaseApplication.getInstance(), Urls.CART_LIST, "")
                .startsWith("http://api-test.shop.example/"));

        choose(R.id.rb_local);
        assertTrue(logIn().isFinishing());
        assertEquals("13800000000", BaseApplication.getInstance().getUser_2().getPhone());
    }

    /**
     * Builds a fresh environment screen each time, requires the given option to be unchecked, taps
     * it, and expects the tap alone to close the screen.
     */
    private static void choose(int id) {
        ChangeEnviromentActivity change = Robolectric.buildActivity(ChangeEnviromentActivity.class).setup().get();
        assertFalse(((RadioButton) change.findViewById(id)).isChecked());
        change.findViewById(id).performClick();
        assertTrue(change.isFinishing());
    }

    /**
     * Fills in a phone and password and taps login. Returns the screen once it is finishing, so
     * the caller can assert that and read the user the login stored.
     */
    private static PhoneLoginActivity logIn() {
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phone)).setText("13800000000");
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        Host.idleUntil(login::isFinishing);
        return login;
    }
}
