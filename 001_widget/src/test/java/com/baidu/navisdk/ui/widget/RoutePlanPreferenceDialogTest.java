/*
 * Robolectric tests of RoutePlanPreferenceDialog. Each test resets the shared BNRoutePlaner
 * singleton and the offered preferences in RoutePlanModel, then shows the dialog as the activity's
 * content. It drives the dialog through its list rows, the close button and its setters. It then
 * checks what the planner keeps and which OnPrefListener callbacks ran. The helpers read and tap
 * only rows that are laid out, and every action idles the main looper so posted UI work finishes
 * before the asserts run.
 */
package com.baidu.navisdk.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoutePlanPreferenceDialogTest {
	/**
	 * The planner is a process-wide singleton, so its preference and plate carry over between
	 * tests unless setUp resets them.
	 */
	private final BNRoutePlaner planer = BNRoutePlaner.getInstance();
	/**
	 * Given to the model as route input; tests compare it by identity with getRequestedPoints to
	 * tell whether closing asked for a new route.
	 */
	private final ArrayList<GeoPoint> route = new ArrayList<GeoPoint>();
	/**
	 * Records listener callbacks in call order, e.g. "[carNo, close]", so a test can assert both
	 * which callbacks ran and their sequence.
	 */
	private final List<String> calls = new ArrayList<String>();
	private Activity activity;
	private RoutePlanPreferenceDialog dialog;

	private final RoutePlanPreferenceDialog.OnPrefListener listener = new RoutePlanPreferenceDialog.OnPrefListener() {
		public void onCloseClick() { calls.add("close"); }
		public void onRequestCarNoInfo() { calls.add("carNo"); }
		public void onRequestCarTypeInfo() { calls.add("carType"); }
		public void onOpenCarSetWebView(String url) { calls.add("open " + url); }
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		BNaviModuleManager.setActivity(activity);
		// Preference 2 matches 高速优先 among the three offered values set below. The empty plate is
		// the baseline that plateChecks expects after a rejected plate.
		planer.setCalcPrference(2);
		planer.setCalcPrefCarNo("");
		RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		model.setPref(new int[] {1, 2, 8}, new String[] {"推荐", "高速优先", "不走高速"});
		model.setRouteInput(route);
	}

	private void show(boolean forRouteDetail) {
		dialog = new RoutePlanPreferenceDialog(activity, listener, false, forRouteDetail);
		activity.setContentView(dialog);
		// Idling runs layout and any posted work, so the ExpandableListView has child views before
		// rows() or tap() reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The group rows as "+name" (ticked) or "-name". */
	private String rows() {
		ExpandableListView lv = dialog.findViewById(R.id.lv_pref);
		StringBuilder sb = new StringBuilder();
		// Only rows that are laid out are visited, and children without cb_preference are skipped,
		// so the result lists the visible checkable rows in screen order.
		for (int i = 0; i < lv.getChildCount(); i++) {
			CheckBox cb = lv.getChildAt(i).findViewById(R.id.cb_preference);
			if (cb != null) {
				TextView tv = lv.getChildAt(i).findViewById(R.id.tv_preference);
				sb.append(cb.isChecked() ? " +" : " -").append(tv.getText());
			}
		}
		return sb.toString().trim();
	}

	private void tap(String name) {
		ExpandableListView lv = dialog.findViewById(R.id.lv_pref);
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView tv = lv.getChildAt(i).findViewById(R.id.tv_preference);
			if (tv != null && name.contentEquals(tv.getText())) {
				// The child index counts from the first visible row, so the adapter position adds
				// getFirstVisiblePosition; with no scrolling, the third child is position 2.
				int pos = lv.getFirstVisiblePosition() + i;
				lv.performItemClick(lv.getChildAt(i), pos, lv.getItemIdAtPosition(pos));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private void close() {
		dialog.findViewById(R.id.iv_close_preference).performClick();
	}

	/** Closes a dialog showing the plate entry with this plate typed; returns the plate the planner keeps. */
	private String plateAfterClose(String typed) {
		// The first call sets preference 32 so the dialog opens with the plate entry. Later calls
		// reuse that same dialog, so one test can try several plates in turn.
		if (dialog == null) {
			planer.setCalcPrference(32);
			show(false);
		}
		((EditText) dialog.findViewById(R.id.et_carno)).setText(typed);
		close();
		return planer.getCalcPrefCarNo();
	}

	@Test
	public void listShowsRoutePreferencesAndOfferedCarLinesWithCurrentTicked() {
		show(true);
		assertEquals("-推荐 +高速优先 -不走高速 -车牌号限行 -油费参考(根据车型预估)", rows());
	}

	@Test
	public void choosingPreferenceSavesItAndRequestsNewRoute() {
		show(true);
		tap("不走高速");
		assertEquals("-推荐 -高速优先 +不走高速 -车牌号限行 -油费参考(根据车型预估)", rows());
		close();
		assertEquals(8, planer.getCalcPreference());
		assertSame(route, planer.getRequestedPoints());
	}

	@Test
	public void routeWithoutItsOwnPreferencesKeepsThePlannersOnClose() {
		((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel")).setPref(null, null);
		show(true);
		close();
		assertEquals(2, planer.getCalcPreference());
		// With no offered preferences, closing keeps the planner's own value 2 and does not
		// request a route with this list.
		assertNotSame(route, planer.getRequestedPoints());
	}

	@Test
	public void closeWithNothingTickedFallsBackToRecommendedWithoutNewRoute() {
		planer.setCalcPrference(1);
		show(false);
		tap("推荐");
		close();
		// Tapping the only ticked row leaves nothing ticked. Closing then reports just close, and
		// preference 1 and the requested points stay unchanged.
		assertEquals("[close]", calls.toString());
		assertEquals(1, planer.getCalcPreference());
		assertNotSame(route, planer.getRequestedPoints());
	}

	@Test
	public void plateEntryAsksHostForPlateAndSavesIt() {
		show(true);
		tap("车牌号限行");
		dialog.setCarNo("京A12345");
		close();
		assertEquals("[carNo, close]", calls.toString());
		assertEquals("京A12345", planer.getCalcPrefCarNo());
		// Starting from 2, ticking the plate line yields 33, which is 32 | 1: the plate value 32
		// combined with 1 rather than with the starting 2.
		assertEquals(33, planer.getCalcPreference());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void carTypeLineOpensCarSettingUrl() {
		show(false);
		tap("油费参考(根据车型预估)");
		dialog.setCarDisp("朗逸 1.6L", "http://localhost/carset");
		View line = dialog.findViewById(R.id.tv_cartype);
		assertEquals("朗逸 1.6L", ((TextView) line).getText().toString());
		((View) line.getParent()).performClick();
		assertEquals("[carType, open http://localhost/carset]", calls.toString());
	}

	@Test
	public void plateChecks() {
		// The planner plate stays "" after each of the two rejected plates, and each rejection
		// shows its own toast. A padded plate is stored trimmed, and an empty plate stays "" with
		// no toast, which gives exactly two toasts.
		assertEquals("", plateAfterClose("京A123"));
		assertEquals("车牌长度有问题", ShadowToast.getTextOfLatestToast());
		assertEquals("", plateAfterClose("AB12345"));
		assertEquals("车牌首字母不是地区简称", ShadowToast.getTextOfLatestToast());
		assertEquals("京A12345", plateAfterClose(" 京A12345 "));
		assertEquals("", plateAfterClose(""));
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
