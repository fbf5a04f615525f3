/*
 * initData reads the Intent extras, sets the title and bottom bar, turns on JavaScript and DOM
 * storage and starts loading the page. The Chrome client watches page titles for the header.
 * Clicks on back close the screen, and clicks on the bottom bar go to the distributor form or to
 * login. The WebView is destroyed before the activity's own teardown.
 */
package com.solratra.leya;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.base.base_activity.CommonActivity;
import com.solratra.leya.utils.UIHelper;

/**
 * Shows WEB_URL under the title TITLE; an empty TITLE takes the page's own title. SHOW_BOTTOM
 * (false by default) adds the bottom bar for applying as a distributor.
 */
public class WebViewActivity extends CommonActivity implements View.OnClickListener {
    private WebView webView;
    private TextView tvTitle;
    /**
     * Holds the TITLE extra so onReceivedTitle can tell whether the page title may replace it.
     */
    private String title;

    @Override
    public int intiLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    protected boolean isImmerse() {
        return false;
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.web_view);
        tvTitle = findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        title = getIntent().getStringExtra("TITLE");
        tvTitle.setText(title);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_become_distributor).setVisibility(getIntent().getBooleanExtra("SHOW_BOTTOM", false) ? View.VISIBLE : View.GONE);
        // The listener is set even when the bar is hidden. A GONE view receives no clicks, so it
        // only acts when SHOW_BOTTOM was true.
        findViewById(R.id.tv_become_distributor).setOnClickListener(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // isEmpty covers both a missing extra (null) and an empty string. A non-empty
                // TITLE is never overwritten, even after the page loads.
                if (TextUtils.isEmpty(title)) {
                    tvTitle.setText(pageTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("WEB_URL"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_become_distributor:
                // Applying needs a user, whose phone receives the code.
                if (BaseApplication.getInstance().isLogin()) {
                    UIHelper.showBecomeDistributorActivity(this);
                } else {
                    // A tab of -1 makes MainActivity change no tab after the login, because
                    // positions outside 0 to 3 are ignored there.
                    UIHelper.showLoginActivity(this, -1);
                }
                break;
        }
    }

    /**
     * Back goes through the page history first.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released first, while the activity is still fully alive.
        webView.destroy();
        super.onDestroy();
    }
}
