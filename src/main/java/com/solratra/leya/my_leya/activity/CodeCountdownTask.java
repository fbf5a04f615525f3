/*
 * Ticks a one-second countdown on the get-code label of BecomeDistributorActivity, which it
 * reaches through the callback that scheduled it.
 */
package com.solratra.leya.my_leya.activity;

import android.widget.TextView;

import com.solratra.leya.R;

import java.util.TimerTask;

class CodeCountdownTask extends TimerTask {
    final SendCodeCallback callback;

    CodeCountdownTask(SendCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Runs on the timer thread, so view changes go through runOnUiThread. Starting from 60
        // with no delay, the label shows 59s down to 0s; the 61st tick makes seconds -1, restores
        // the get-code text and stops the timer.
        callback.activity.seconds--;
        if (callback.activity.seconds < 0) {
            callback.activity.runOnUiThread(() -> {
                ((TextView) callback.activity.findViewById(R.id.tv_get_code)).setText(callback.activity.getResources().getString(R.string.get_id_code));
                ((TextView) callback.activity.findViewById(R.id.tv_get_code)).setTextColor(callback.activity.getResources().getColor(R.color.color_666666));
                callback.activity.stopTimer();
            });
        } else {
            callback.activity.runOnUiThread(() -> {
                ((TextView) callback.activity.findViewById(R.id.tv_get_code)).setText(callback.activity.seconds + "s");
                ((TextView) callback.activity.findViewById(R.id.tv_get_code)).setTextColor(callback.activity.getResources().getColor(R.color.color_b5b0c2));
            });
        }
    }
}
