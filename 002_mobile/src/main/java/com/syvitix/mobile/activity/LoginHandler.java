/*
 * Turns LoginDataParser's result codes into UI actions on the thread whose looper it was created
 * on: 0 opens the main screen and 1 shows the data error. Any other code is ignored.
 */
package com.syvitix.mobile.activity;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {
    final TdxLogin activity;

    LoginHandler(TdxLogin activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.activity.showDataError();
                break;
            case 0:
                this.activity.gotoMain();
                break;
        }
    }
}
