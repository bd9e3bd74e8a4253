/*
 * Draws the route-preference dialog, in its route-detail form with the plate and car type set,
 * into a PNG under target/ by drawing the activity's decor view into a bitmap. Before building the
 * dialog it seeds the same singletons the tests use: the model's offered preferences and the
 * planner's preference bits and plate.
 */
package com.baidu.navisdk.ui.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Example: the route-preference dialog of a planned route on an Activity, drawn to
 * target/route-preference.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoutePreferenceExample {
	@Test
	public void writePng() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BNaviModuleManager.setActivity(activity);
		((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel"))
				.setPref(new int[] {1, 2, 8}, new String[] {"推荐", "高速优先", "不走高速"});
		// 32 | 64 is 96. Both bits and the plate are stored before the dialog is constructed, the
		// same order the tests use to open it with the plate entry.
		BNRoutePlaner.getInstance().setCalcPrference(32 | 64);
		BNRoutePlaner.getInstance().setCalcPrefCarNo("京A12345");

		// A null listener is enough here because nothing is clicked.
		RoutePlanPreferenceDialog dialog = new RoutePlanPreferenceDialog(activity, null, false, true);
		activity.setContentView(dialog);
		shadowOf(Looper.getMainLooper()).idle();
		dialog.setCarDisp("朗逸 1.6L", "http://localhost/carset");
		// The second idle lays out the text set by setCarDisp before drawing.
		shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView();
		// The decor view must already have a non-zero size from the idled layout, because
		// createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/route-preference.png")) {
			// PNG is lossless, so the quality value 100 has no effect. The target directory must
			// already exist for the stream to open.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
