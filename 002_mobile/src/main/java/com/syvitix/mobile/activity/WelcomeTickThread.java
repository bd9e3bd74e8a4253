/*
 * Sends message 1 to the welcome handler once a second until skipped is set, driving the
 * countdown. skipped is checked before each sleep, so one more tick can still be sent after it is
 * set.
 */
package com.syvitix.mobile.activity;

class WelcomeTickThread extends Thread {
    final TdxWelcome activity;

    WelcomeTickThread(TdxWelcome activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (!this.activity.skipped)
            try {
                sleep(1000L);
                this.activity.handler.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
    }
}
