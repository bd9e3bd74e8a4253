/*
 * Attached to the feedback input of FeedSubmitToServer. Only afterTextChanged acts; the other two
 * callbacks are empty because TextWatcher requires them.
 */
package com.syvitix.mobile.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the number of characters typed in the feedback counter.
 */
class FeedTextWatcher implements TextWatcher {
	final FeedSubmitToServer activity;

	FeedTextWatcher(FeedSubmitToServer activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads feedInput's length rather than s, so after each edit the counter shows the count
		// of UTF-16 chars, e.g. 12 for twelve typed characters.
		activity.feedCounter.setText(String.valueOf(activity.feedInput.length()));
	}
}
