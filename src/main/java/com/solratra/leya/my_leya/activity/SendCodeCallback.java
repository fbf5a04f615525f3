/*
 * Handles the reply to a code request from BecomeDistributorActivity: it starts the countdown when
 * the code is sent and shows the server message otherwise.
 */
package com.solratra.leya.my_leya.activity;

import android.support.annotation.NonNull;

import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;

import java.util.Timer;

import org.json.JSONObject;

class SendCodeCallback implements HubRequestHelper.OnDataBack<JSONObject> {
    final BecomeDistributorActivity activity;

    SendCodeCallback(BecomeDistributorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onData(@NonNull JSONObject object, Boolean hasMore, String dataCount) {
        ToastHelper.showToast(activity, "验证码已发送");
        // A countdown already running is left alone. Otherwise seconds is reset to 60 and the task
        // runs at once, then every second.
        if (activity.timer == null) {
            activity.seconds = 60;
            activity.timer = new Timer();
            activity.timer.schedule(new CodeCountdownTask(this), 0, 1000);
        }
    }

    @Override
    public void onFail(ResultStatusBean result) {
        ToastHelper.showToast(activity, result.getMessage());
    }
}
