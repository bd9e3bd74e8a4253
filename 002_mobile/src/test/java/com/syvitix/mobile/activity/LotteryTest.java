package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LotteryTest extends AppTestBase {

	private static ActionActivity open(String user, String password) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login(user, password)).setup().get();
		View button = new View(main);
		button.setTag("6");
		main.showClick(button);
		return Robolectric.buildActivity(ActionActivity.class, awaitStarted(ActionActivity.class)).setup().get();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Waits for a dialog holding the view, other than the one shown before. */
	private static Dialog awaitDialog(Dialog before, int id) {
		await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != before && d.isShowing() && d.findViewById(id) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void drawShowsTheResultAndTheTextsAndRecords() {
		ActionActivity action = open("zhangwei", "zw123456");
		View draw = action.findViewById(R.id.lottery_btn);
		await(draw::isEnabled);
		// Three draws each, one used already.
		assertEquals("2次", ((TextView) action.findViewById(R.id.times_tv)).getText().toString());
		// The activity runs to the end of its last day.
		assertTrue(((TextView) action.findViewById(R.id.lottery_date)).getText().toString().endsWith(" 23:59:59"));

		draw.performClick();
		Dialog result = awaitDialog(ShadowDialog.getLatestDialog(), R.id.dialog_common_title);
		assertEquals("系统提示", text(result, R.id.dialog_common_title));
		String message = text(result, R.id.dialog_common_content);
		assertTrue(message, message.startsWith("恭喜您获得了") || message.equals("很遗憾，您没有中奖，感谢您的参与！"));
		assertEquals("1次", ((TextView) action.findViewById(R.id.times_tv)).getText().toString());
		result.findViewById(R.id.dialog_common_positive).performClick();
		assertFalse(result.isShowing());

		action.lottery_rule(null);
		assertTrue(text(awaitDialog(result, R.id.content_tv), R.id.content_tv).startsWith("年终感恩大抽奖 活动规则"));
		Dialog rules = ShadowDialog.getLatestDialog();
		action.lottery_prize(null);
		assertTrue(text(awaitDialog(rules, R.id.content_tv), R.id.content_tv).startsWith("奖品设置"));

		Dialog prizes = ShadowDialog.getLatestDialog();
		action.showRecord(null);
		ListView records = awaitDialog(prizes, R.id.record_lv).findViewById(R.id.record_lv);
		Map<?, ?> first = (Map<?, ?>) records.getAdapter().getItem(0);
		assertEquals("（已领取）免费洗车一次", first.get("prizeName"));
		assertEquals("活动名称：年终感恩大抽奖", first.get("lotteryTeam"));
	}

	@Test
	public void noActivityIsSaid() {
		// 粤EB5536's shop runs no lottery.
		ActionActivity action = open("lina", "ln654321");
		assertEquals("当前尚未有活动开放，感谢您的关注！", awaitToast());
		assertFalse(action.findViewById(R.id.lottery_btn).isEnabled());
		action.lottery_rule(null);
		assertEquals("暂无活动，敬请期待！", text(ShadowDialog.getLatestDialog(), R.id.content_tv));
		ShadowToast.reset();
		action.showRecord(null);
		assertEquals("您还没有获奖纪录！", awaitToast());
	}
}
