/*
 * Switch listener that passes every new checked state straight to
 * PrivacySettingActivity.savePrivacy, so the setting is saved on each toggle.
 */
package com.syvitix.mobile.activity;

import com.syvitix.mobile.view.BoolStateListener;

class PrivacyToggleListener implements BoolStateListener {
    final PrivacySettingActivity activity;

    PrivacyToggleListener(PrivacySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean checked) {
        this.activity.savePrivacy(checked);
    }
}
