/*
 * Exercises the one-key vehicle scan screen. Opened from the main screen, it runs a scan and fills
 * a summary, a grade, a star rating and an expandable TreeView of item results; the scan can be
 * rerun and shared. row() forces a measure and layout of the TreeView so its rows exist as
 * children, then returns the one whose first column matches. The second test covers the two
 * refusals before any scan: no active network at start-up, and an ended session when the scan
 * button is pressed.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.view.TreeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class OneKeyScanTest extends AppTestBase {

	/** The row of the expanded tree whose first column is the name. */
	private static ViewGroup row(TreeView tree, String name) {
		// The exact 480 by 4000 measure and layout run before the search, so getChildCount and
		// getChildAt reflect the laid-out rows.
		tree.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		tree.layout(0, 0, 480, 4000);
		for (int i = 0; i < tree.getChildCount(); i++) {
			TextView first = tree.getChildAt(i).findViewById(R.id.item_one);
			// Children without an item_one view are skipped by the null check. contentEquals
			// compares the CharSequence directly, without converting it to a String.
			if (first != null && name.contentEquals(first.getText())) {
				return (ViewGroup) tree.getChildAt(i);
			}
		}
		// A name found in no row fails the test and names the missing row.
		throw new AssertionError("no row " + name);
	}

	@Test
	public void scanRunsTheSevenStepsAndMarksAbnormalItems() {
		OneKeyScanActivity scan = openFromMain("lina", "ln654321", "3", OneKeyScanActivity.class).get();
		TextView summary = scan.findViewById(R.id.textView_finish_id);
		// The summary text stays empty until the scan finishes, so its length is the completion
		// signal.
		await(() -> summary.getText().length() > 0);
		assertEquals("粤EB5536", text(scan, R.id.numberPlate_id));
		// 26 items; the emission system, the fault code P0420 and the due maintenance are abnormal.
		assertEquals("共扫描26项，发现3项异常！", summary.getText().toString());
		// The warning drawable shows because abnormal items were found.
		assertEquals(R.drawable.onekey_item_warming, shadowOf(((ImageView) scan.findViewById(R.id.finish_img_id)).getDrawable()).getCreatedFromResId());
		assertTrue(text(scan, R.id.textView_saomiao_info).startsWith("检测时间："));
		// Each step's grade is taken off 100; 60 to 89 shows orange, and a star is 20 points.
		assertEquals("70分", text(scan, R.id.grade_id));
		assertEquals(Color.rgb(255, 153, 0), ((TextView) scan.findViewById(R.id.grade_id)).getCurrentTextColor());
		assertEquals(3.5f, ((RatingBar) scan.findViewById(R.id.ratingBar1)).getRating(), 0.01);

		// The button right of the text opens every group; an abnormal item shows its result in red.
		TreeView tree = scan.findViewById(R.id.saomiao_items);
		((ViewGroup) scan.findViewById(R.id.textView_saomiao_info).getParent()).getChildAt(1).performClick();
		// All five groups must be open before rows are searched.
		for (int g = 0; g < 5; g++) {
			assertTrue(tree.isGroupExpanded(g));
		}
		TextView result = row(tree, "排放系统").findViewById(R.id.item_three);
		assertEquals("三元催化效率偏低，请到店检查", result.getText().toString());
		assertEquals(Color.RED, result.getCurrentTextColor());
		assertEquals("正常", text(row(tree, "蓄电池电压"), R.id.item_three));

		// A rescan counts afresh, also one stopped and started again before the first reply.
		scan.findViewById(R.id.saomiao_image_id).performClick();
		// The sequence is scan, then stop with saomiao_image_id2, then scan again. The start
		// layout shows at once, and the same 26/3 summary afterwards shows the counts were reset
		// rather than added to.
		scan.findViewById(R.id.saomiao_image_id2).performClick();
		scan.findViewById(R.id.saomiao_image_id).performClick();
		assertEquals(View.VISIBLE, scan.findViewById(R.id.start_layout_id).getVisibility());
		await(() -> scan.findViewById(R.id.finish_layout_id).getVisibility() == View.VISIBLE);
		assertEquals("共扫描26项，发现3项异常！", summary.getText().toString());

		// share(null) opens an AlertDialog, checked through its title.
		scan.share(null);
		assertEquals("分享", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void noScanOfflineOrWithoutSession() {
		ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network set before the activity is created, the start-up check sees the
		// device offline.
		shadowOf(network).setActiveNetworkInfo(null);
		// The screen is built directly rather than through a login, so no session exists.
		OneKeyScanActivity scan = Robolectric.buildActivity(OneKeyScanActivity.class).setup().get();
		awaitToast("当前无可用网络，请先连接至网络！");
		// The introductory text is unchanged, so no scan ran.
		assertEquals("检查您的车况，发动机，底盘等状态信息", text(scan, R.id.textView_saomiao_info));

		// The session has ended: back to the login screen.
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// With a network back, the scan button gets as far as the session check, which sends the
		// user to TdxLogin.
		scan.findViewById(R.id.saomiao_image_id).performClick();
		awaitStarted(TdxLogin.class);
		awaitToast("登录过期，请重新登录！");
	}
}
