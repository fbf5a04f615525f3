/*
 * Drives MainActivity's four tabs and its cart badge against the host server. The tabs are
 * fragments tagged home, category, cart and my in one fragment manager, and shown reads their
 * added and hidden state. While logged out, tapping cart or my starts LoginActivity with that
 * tab's index as POSITION instead of switching. After Host.logInNewUser, both the setCurrentTab
 * event and the tab buttons switch tabs. The badge test adds one item through HubRequestHelper,
 * then posts refreshCartCount so the screen re-reads the count.
 */
package com.solratra.leya;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.home_page.fragment.HomePageFragment;
import com.solratra.leya.host.Host;
import com.solratra.leya.login.activity.LoginActivity;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    /**
     * True only for a fragment that is added and not hidden. A tab that was never opened has no
     * fragment under its tag, so it counts as not shown.
     */
    private boolean shown(String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    /** The four tabs; the cart and my page ask for a login first, and the setCurrentTab event switches tabs. */
    @Test
    public void tabsSwitchAndTheCartAndMyPageAskForALoginFirst() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown("home"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home") instanceof HomePageFragment);

        activity.findViewById(R.id.tv_tab_category).performClick();
        assertTrue(shown("category"));
        assertFalse(shown("home"));
        RecyclerView firstLevel = activity.findViewById(R.id.rv_first_level);
        // The category tab fills its first level from the server; the test expects three rows and
        // checks the first one's text next.
        Host.idleUntil(() -> firstLevel.getChildCount() == 3);
        assertEquals("护肤", ((TextView) firstLevel.getChildAt(0)).getText().toString());

        activity.findViewById(R.id.rl_tab_cart).performClick();
        // Cart is tab index 2, so the login screen gets POSITION 2. The cart fragment is never
        // added while logged out.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("POSITION", -1));
        assertFalse(shown("cart"));
        activity.findViewById(R.id.tv_tab_my).performClick();
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("POSITION", -1));

        Host.logInNewUser();
        EventBus.getDefault().post(new EventBusNotice.setCurrentTab("", 2));
        assertTrue(shown("cart"));
        assertFalse(shown("category"));
        // An index of -1 changes nothing: the cart tab stays shown.
        EventBus.getDefault().post(new EventBusNotice.setCurrentTab("", -1));
        assertTrue(shown("cart"));
        activity.findViewById(R.id.tv_tab_my).performClick();
        assertTrue(shown("my"));
        activity.findViewById(R.id.tv_tab_home).performClick();
        assertTrue(shown("home"));
    }

    /** The cart tab's badge follows the server's count when refreshCartCount is posted, and hides at 0. */
    @Test
    public void cartBadgeShowsTheCountRefreshCartCountAnnounces() throws Exception {
        Host.logInNewUser();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = activity.findViewById(R.id.tv_cart_count);
        // Gives a new user's screen time to read its count. With an empty cart the badge is
        // expected to stay GONE.
        Host.idleFor(300);
        assertEquals(View.GONE, badge.getVisibility());

        // A one-element array lets the anonymous callback flag success. The refresh event is
        // posted only after the add is acknowledged, so the count it reads includes the item.
        boolean[] added = new boolean[1];
        HubRequestHelper.cartAdd(activity, "10101", "1", new HubRequestHelper.OnDataBack<JSONObject>() {
            @Override
            public void onData(JSONObject data, Boolean hasMore, String dataCount) {
                added[0] = true;
            }

            @Override
            public void onFail(ResultStatusBean status) {
            }
        });
        Host.idleUntil(() -> added[0]);
        EventBus.getDefault().post(new EventBusNotice.refreshCartCount(""));
        Host.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        // The application holds the same count the badge shows.
        assertEquals(1, BaseApplication.getInstance().getCartCount());
    }
}
