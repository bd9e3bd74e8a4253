/*
 * Shows a text fetched in the background. Each onStart launches a new thread running
 * QuestionDownloader, and displayText puts a Bundle's "txt" string into the text view. The back
 * key calls getBack, which opens MainActivity and finishes.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syvitix.mobile.R;

public class GenerayQuestionActivity extends Activity {

	private TextView questionView;

	Handler handler = new GenerayQuestionHandler(this);

	private void loadQuestion() {
		new Thread(new QuestionDownloader(this)).start();
	}

	protected void displayText(Bundle data) {
		String question = data.getString("txt");
		questionView.setText(question);
	}

	public void getBack(View view) {
		startActivity(new Intent(this, MainActivity.class));
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_question);
		questionView = (TextView) findViewById(R.id.general_question_view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 返回键物理事件
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// getBack ignores its View argument, so null is passed.
			getBack(null);
			flag = true;
		} else
			flag = super.onKeyDown(keyCode, event);

		return flag;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start, so returning to the screen loads the text again.
		loadQuestion();
	}
}
