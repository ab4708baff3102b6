/*
 * Runs the whole start as a user would see it and keeps a record of the Home screen. Robolectric
 * does not launch the activities a screen starts. The intent SplashActivity starts is therefore
 * taken and HomeActivity is built from it by hand.
 */
package com.daldeto.cabdekho;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: Robolectric is the host. It gives the device a location fix, runs the real
 * SplashActivity until it opens HomeActivity, prints what the Home screen shows and saves a
 * picture of it to target/home-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {

	@Test
	public void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		locationManager().simulateLocation(fix(LAT, LNG));
		waitFor("SplashActivity to open HomeActivity", () -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		TextView tvFrom = home.findViewById(R.id.tvFrom);
		// Drawing waits for the from address, so the picture and the printed texts include it
		// rather than an empty field.
		waitFor("the from address", () -> tvFrom.getText().length() > 0);

		View screen = home.getWindow().getDecorView();
		System.out.println("Home screen shows:");
		for (String text : shownTexts(screen)) {
			System.out.println("  " + text);
		}
		// The bitmap takes the decor view's laid-out size; the NATIVE graphics mode on the class
		// is what makes draw put real pixels into it.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, or opening the stream throws and the test
		// fails.
		try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/home-screen.png");
	}
}
