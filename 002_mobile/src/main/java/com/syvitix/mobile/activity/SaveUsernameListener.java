/*
 * Dialog button handler that closes the dialog, stores the registered username under the "UN" key
 * in AppPrefs' shared preferences, and leaves through getBack(null).
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.syvitix.mobile.common.AppPrefs;

class SaveUsernameListener implements DialogInterface.OnClickListener {
    final RegisterActivity activity;
    private final String username;

    SaveUsernameListener(RegisterActivity activity, String username) {
        this.activity = activity;
        this.username = username;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // When PrefsHolder is null the username is not saved, but the screen still goes back.
        if (AppPrefs.PrefsHolder != null) {
            SharedPreferences.Editor editor = AppPrefs.PrefsHolder.edit();
            editor.putString("UN", this.username);
            editor.commit();
        }
        this.activity.getBack(null);
    }
}
