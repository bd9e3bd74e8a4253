package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppTestBase {


	private static FeedSubmitToServer open(MainActivity main) {
		main.feedBack(null);
		return Robolectric.buildActivity(FeedSubmitToServer.class, awaitStarted(FeedSubmitToServer.class)).setup().get();
	}

	@Test
	public void feedbackIsCountedSentAndConfirmed() {
		FeedSubmitToServer feed = open(Robolectric.buildActivity(MainActivity.class, login("zhangwei", "zw123456")).setup().get());
		type(feed, R.id.feedText, " 希望增加油耗提醒 ");
		assertEquals("10", ((TextView) feed.findViewById(R.id.feed_count)).getText().toString());
		feed.feedSubmit(null);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_content) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("意见提交成功！", ((TextView) done.findViewById(R.id.dialog_common_content)).getText().toString());
		done.findViewById(R.id.dialog_common_positive).performClick();
		assertEquals("", ((TextView) feed.findViewById(R.id.feedText)).getText().toString());
		assertEquals("0", ((TextView) feed.findViewById(R.id.feed_count)).getText().toString());
	}

	@Test
	public void emptyTextIsRefusedAndALostSessionGoesToLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login("zhangwei", "zw123456")).setup().get();
		FeedSubmitToServer feed = open(main);
		int dialogs = ShadowDialog.getShownDialogs().size();
		type(feed, R.id.feedText, "   ");
		feed.feedSubmit(null);
		assertEquals("请输入您的意见！", awaitToast());
		// Nothing sent: no "正在提交中..." shown.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		AppPrefs.cookieStore = null;
		ShadowToast.reset();
		type(feed, R.id.feedText, "意见");
		feed.feedSubmit(null);
		awaitStarted(TdxLogin.class);
		assertEquals("登录过期，请重新登录！", awaitToast());
	}
}
