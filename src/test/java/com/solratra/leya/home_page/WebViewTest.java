/*
 * Opens WebViewActivity directly with WEB_URL, TITLE and an optional SHOW_BOTTOM extra, then reads
 * the title bar and the shadow WebView's recorded URL. The test does not start the local server;
 * the shadow only records the URL it was asked to load.
 */
package com.solratra.leya.home_page;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.solratra.leya.R;
import com.solratra.leya.WebViewActivity;
import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.solratra.leya.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    /**
     * A null showBottom leaves the extra out entirely, so the default for a missing SHOW_BOTTOM
     * can be checked.
     */
    private static WebViewActivity open(String title, Boolean showBottom) {
        Intent intent = new Intent(BaseApplication.getInstance(), WebViewActivity.class)
                .putExtra("WEB_URL", "http://127.0.0.1:18600/article/1").putExtra("TITLE", title);
        if (showBottom != null) {
            intent.putExtra("SHOW_BOTTOM", showBottom);
        }
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static String title(WebViewActivity activity) {
        return text(activity, R.id.tv_title);
    }

    /** WEB_URL loads under TITLE and the bottom bar follows SHOW_BOTTOM; its tap asks for a login first. */
    @Test
    public void loadsTheAddressUnderItsTitleWithTheBottomBarAsAsked() {
        WebViewActivity activity = open("研发科技", true);
        WebView webView = activity.findViewById(R.id.web_view);
        // The shadow WebView records the last URL passed to loadUrl instead of fetching it.
        assertEquals("http://127.0.0.1:18600/article/1", shadowOf(webView).getLastLoadedUrl());
        assertEquals("研发科技", title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_become_distributor).getVisibility());
        activity.findViewById(R.id.tv_become_distributor).performClick();
        // No user is logged in within this test, so the tap is expected to start the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Without SHOW_BOTTOM, the bottom bar is expected to be hidden.
        assertEquals(View.GONE, open("研发科技", null).findViewById(R.id.tv_become_distributor).getVisibility());
    }

    /** An empty TITLE takes the page's own title; a given one stays. */
    @Test
    public void anEmptyTitleTakesThePagesTitle() {
        WebViewActivity untitled = open("", false);
        WebView webView = untitled.findViewById(R.id.web_view);
        // Calls the activity's chrome client as a page load would, handing it a page title.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "本地商城");
        assertEquals("本地商城", title(untitled));

        WebViewActivity titled = open("购买须知", false);
        webView = titled.findViewById(R.id.web_view);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "本地商城");
        assertEquals("购买须知", title(titled));
    }
}
