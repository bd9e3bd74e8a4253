/*
 * Drives the feedback screen reached from the main screen. Typing updates a character count, and a
 * submit shows a success dialog whose confirm button clears both the text and the count. Blank
 * text is refused before anything is sent, and a submit without a session goes to the login
 * screen.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppTestBase {


	/**
	 * Calls the main screen's feedback handler, then builds the feedback activity from the intent
	 * it started, since Robolectric does not create started activities by itself.
	 */
	private static FeedSubmitToServer open(MainActivity main) {
		main.feedBack(null);
		return Robolectric.buildActivity(FeedSubmitToServer.class, awaitStarted(FeedSubmitToServer.class)).setup().get();
	}

	@Test
	public void feedbackIsCountedSentAndConfirmed() {
		FeedSubmitToServer feed = open(Robolectric.buildActivity(MainActivity.class, login("zhangwei", "zw123456")).setup().get());
		type(feed, R.id.feedText, " 希望增加油耗提醒 ");
		// The typed text is 10 characters with its two surrounding spaces and 8 without them, so
		// the counter counts the raw, untrimmed text.
		assertEquals("10", text(feed, R.id.feed_count));
		feed.feedSubmit(null);
		awaitDialog("意见提交成功！").findViewById(R.id.dialog_common_positive).performClick();
		assertEquals("", text(feed, R.id.feedText));
		assertEquals("0", text(feed, R.id.feed_count));
	}

	@Test
	public void emptyTextIsRefusedAndALostSessionGoesToLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login("zhangwei", "zw123456")).setup().get();
		FeedSubmitToServer feed = open(main);
		// The dialog count is taken before submitting: a progress dialog shown by a send would
		// raise it.
		int dialogs = ShadowDialog.getShownDialogs().size();
		type(feed, R.id.feedText, "   ");
		feed.feedSubmit(null);
		awaitToast("请输入您的意见！");
		// Nothing sent: no "正在提交中..." shown.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		// With the cookie store gone, the next submit is expected to lead to the login screen with
		// the expiry toast.
		AppPrefs.cookieStore = null;
		// Clears earlier toasts so that awaitToast cannot match the refusal shown above.
		ShadowToast.reset();
		type(feed, R.id.feedText, "意见");
		feed.feedSubmit(null);
		awaitStarted(TdxLogin.class);
		awaitToast("登录过期，请重新登录！");
	}
}
