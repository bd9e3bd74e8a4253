/*
 * Launches the app under Robolectric with native graphics and follows it from screen to screen,
 * building each started intent into the next activity until 3 s pass with no new start. The last
 * activity built is then drawn to a PNG and its visible texts are printed depth-first, showing
 * where the app ends up without a device.
 */
package com.syvitix.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitix.mobile.activity.TdxWelcome;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start (README): runs the app from the manifest's launcher, TdxWelcome, with TdcmApp as its
 * application, following each screen it opens as a phone would, then draws the screen it shows to
 * target/screen.png and prints its visible texts. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Activity shown = Robolectric.buildActivity(TdxWelcome.class).setup().get();
		// quiet counts milliseconds since the last start in 50 ms sleeps, and each new screen sets
		// it back to 0, so the run ends 60 idle rounds after the last start.
		for (long quiet = 0; quiet < 3000; quiet += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Intents with no component, such as ones meant for other apps, are not followed.
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				shown = Robolectric.buildActivity(screen, next).setup().get();
				quiet = 0;
			}
			Thread.sleep(50);
		}
		View root = shown.getWindow().getDecorView();
		// Sized from the decor view's last layout and drawn as the screen looks now.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Screen: " + shown.getClass().getSimpleName() + " (target/screen.png)");
		printTexts(root);
	}

	private static void printTexts(View view) {
		// Prints only shown, non-empty texts; a hidden parent also makes isShown false.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
