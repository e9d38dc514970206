/*
 * The splash leads either to a started activity or, on a first run, to an intro dialog. This
 * runner follows whichever one appeared, then lists the visible texts of that screen and draws it
 * to a bitmap.
 */
package com.telnefen.bravolor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): not a test. Creates the launcher MainActivity in its host against the
 * replacement server, lets the clock run through the splash, then prints the screen that opens
 * and saves a PNG of it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Advancing the clock by one second carries the splash past its delay, so whatever it
		// starts or shows exists by now.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(activity).getNextStartedActivity();
		View screen = activity.getWindow().getDecorView();
		String name = activity.getClass().getSimpleName();
		// When an activity was started, it is built from the same intent. Its screen then replaces
		// the splash.
		if (next != null) {
			Activity opened = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			// let the screen's first requests come back from the replacement
			Thread.sleep(1500);
			ShadowLooper.idleMainLooper();
			screen = opened.getWindow().getDecorView();
			name = opened.getClass().getSimpleName();
		} else if (android.app.Dialog.class.isInstance(org.robolectric.shadows.ShadowDialog.getLatestDialog())) {
			screen = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
			name = name + " (intro)";
		}
		StringBuilder texts = new StringBuilder();
		collect(screen, texts);
		System.out.println("Screen: " + name);
		System.out.println("Texts: " + texts);
		// createBitmap rejects a zero width or height, so an unmeasured view still gets a 1-by-1
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The "target" directory must already exist, or opening the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/screen.png");
	}

	/**
	 * Walks the view tree depth first. Anything not VISIBLE is skipped together with all of its
	 * children, and empty TextViews add nothing.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
