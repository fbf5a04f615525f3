// Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity (Umeng social SDK): the WeChat callback screen.
// No WeChat answer ever arrives here, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
