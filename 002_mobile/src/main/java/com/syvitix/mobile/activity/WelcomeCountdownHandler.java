/*
 * Counts down the welcome screen. Each message 1 decrements countdown. When it reaches exactly 0,
 * skipped is set, which stops WelcomeTickThread, and the login screen opens. A countdown starting
 * at 3 opens login on the third tick.
 */
package com.syvitix.mobile.activity;

import android.os.Handler;
import android.os.Message;

class WelcomeCountdownHandler extends Handler {
    final TdxWelcome activity;

    WelcomeCountdownHandler(TdxWelcome activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            this.activity.countdown = this.activity.countdown - 1;
            if (this.activity.countdown == 0) {
                this.activity.skipped = true;
                this.activity.openLogin();
            }
        }
    }
}
