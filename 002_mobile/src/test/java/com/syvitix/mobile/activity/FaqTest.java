/*
 * Checks that the general-question screen, opened from the main screen after a login, shows the
 * server's question file as readable Chinese text. It waits until the text view has filled before
 * asserting, because the view is empty until the file has loaded.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FaqTest extends AppTestBase {

	@Test
	public void questionsFileIsShownDecoded() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login("zhangwei", "zw123456")).setup().get();
		main.queryGeneralQuestion(null);
		// The main screen's handler only records the started intent, so the question activity is
		// built here from the intent that awaitStarted returns.
		GenerayQuestionActivity faq = Robolectric.buildActivity(GenerayQuestionActivity.class,
				awaitStarted(GenerayQuestionActivity.class)).setup().get();
		TextView text = (TextView) faq.findViewById(R.id.general_question_view);
		await(() -> text.getText().length() > 0);
		// The server's file is GB2312.
		assertTrue(text.getText().toString().startsWith("常见问题"));
		assertTrue(text.getText().toString().contains("为什么登录时提示“用户名不存在”？"));
	}
}
