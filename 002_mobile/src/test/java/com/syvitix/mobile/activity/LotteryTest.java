/*
 * Checks the lottery screen opened through main-menu tag 6. It covers the remaining draws and a
 * random draw whose result dialog and record list must agree with the prize the activity stored.
 * It also covers the rule and prize dialogs, and the screen for a shop that runs no activity.
 */
package com.syvitix.mobile.activity;

import static com.syvitix.mobile.activity.BehaviorTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LotteryTest extends AppTestBase {

	/** Waits for a dialog holding the view, other than the one shown before. */
	private static Dialog awaitNewDialog(Dialog before, int id) {
		// The dialog is compared with the previous one by identity, because getLatestDialog keeps
		// returning the old dialog until the new one is shown.
		await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Requiring the given view picks the right kind of dialog, such as content_tv for
			// rules and prizes or record_lv for the records.
			return d != before && d.isShowing() && d.findViewById(id) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void drawShowsTheResultAndTheTextsAndRecords() {
		ActionActivity action = openFromMain("zhangwei", "zw123456", "6", ActionActivity.class).get();
		View draw = action.findViewById(R.id.lottery_btn);
		// The draw button is expected to become enabled once the activity data has loaded.
		await(draw::isEnabled);
		// Three draws each, one used already.
		assertEquals("2次", text(action, R.id.times_tv));
		// The activity runs to the end of its last day.
		assertTrue(text(action, R.id.lottery_date).endsWith(" 23:59:59"));

		draw.performClick();
		Dialog result = awaitNewDialog(ShadowDialog.getLatestDialog(), R.id.dialog_common_title);
		assertEquals("系统提示", text(result, R.id.dialog_common_title));
		// The draw is random by each prize's chance: the message and the record follow the answer the app got.
		String prize = (String) field(action, "prizeName");
		String message = text(result, R.id.dialog_common_content);
		assertTrue(message, prize == null ? message.equals("很遗憾，您没有中奖，感谢您的参与！") : message.startsWith("恭喜您获得了" + prize + "\n"));
		// The draw used one of the two remaining chances.
		assertEquals("1次", text(action, R.id.times_tv));
		result.findViewById(R.id.dialog_common_positive).performClick();
		assertFalse(result.isShowing());

		action.lottery_rule(null);
		assertTrue(text(awaitNewDialog(result, R.id.content_tv), R.id.content_tv).startsWith("年终感恩大抽奖 活动规则"));
		Dialog rules = ShadowDialog.getLatestDialog();
		action.lottery_prize(null);
		assertTrue(text(awaitNewDialog(rules, R.id.content_tv), R.id.content_tv).startsWith("奖品设置"));

		Dialog prizes = ShadowDialog.getLatestDialog();
		action.showRecord(null);
		ListView records = awaitNewDialog(prizes, R.id.record_lv).findViewById(R.id.record_lv);
		// Each row is a map, and the earlier, claimed record comes first.
		Map<?, ?> first = (Map<?, ?>) records.getAdapter().getItem(0);
		assertEquals("（已领取）免费洗车一次", first.get("prizeName"));
		assertEquals("活动名称：年终感恩大抽奖", first.get("lotteryTeam"));
		// A win adds one unclaimed record after the claimed one: 2 rows after a win, 1 after a
		// loss.
		assertEquals(prize == null ? 1 : 2, records.getAdapter().getCount());
		if (prize != null) {
			assertEquals("（未领取）" + prize, ((Map<?, ?>) records.getAdapter().getItem(1)).get("prizeName"));
		}
	}

	@Test
	public void noActivityIsSaid() {
		// 粤EB5536's shop runs no lottery.
		ActionActivity action = openFromMain("lina", "ln654321", "6", ActionActivity.class).get();
		awaitToast("当前尚未有活动开放，感谢您的关注！");
		assertFalse(action.findViewById(R.id.lottery_btn).isEnabled());
		action.lottery_rule(null);
		// With no activity the rules dialog still opens, showing placeholder text.
		assertEquals("暂无活动，敬请期待！", text(ShadowDialog.getLatestDialog(), R.id.content_tv));
		// Cleared so that the records toast cannot be matched by the earlier no-activity toast.
		ShadowToast.reset();
		action.showRecord(null);
		awaitToast("您还没有获奖纪录！");
	}
}
