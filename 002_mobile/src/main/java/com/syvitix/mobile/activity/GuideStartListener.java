/*
 * Click handler for the guide's start button. It records that the guide was shown and opens
 * TdxLogin with a "welcome" extra of "guide". It then finishes the guide so going back does not
 * return to it.
 */
package com.syvitix.mobile.activity;

import android.content.Intent;
import android.view.View;

class GuideStartListener implements View.OnClickListener {
    final TdxGuide activity;

    GuideStartListener(TdxGuide activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.markGuideShown();
        Intent intent = new Intent(this.activity, TdxLogin.class);
        intent.putExtra("welcome", "guide");
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
