/*
 * The native graphics mode and the fixed 360 × 640 dp xhdpi screen give the window a real size and
 * real pixels, which the drawing and the picture need. After setup, the test waits until the home
 * screen's date field has text, then walks the view tree for its text and draws the decor view
 * into a bitmap.
 */
package com.galnofen.khairatransporters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: runs the app from SplashScreen against the replacement booking server
 * until the home screen shows, prints the text it shows and writes target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Robolectric.buildActivity(SplashScreen.class).setup();
		SelectJourneyActivity home = next(SelectJourneyActivity.class);
		// A non-empty date field is taken as the sign that the home screen has finished filling.
		waitFor(() -> ((TextView) home.findViewById(R.id.tv_date)).getText().length() > 0);
		View root = home.getWindow().getDecorView();
		System.out.println("Home screen shows:");
		print(home.findViewById(R.id.txtTitle_Base));
		print(home.findViewById(R.id.content_frame));
		// At xhdpi (2 px per dp) the bitmap is about 720 × 1280 px; a zero width or height would
		// make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the home screen: target/home.png");
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// A null hint becomes the text "null" here, which the next check drops along with
			// blank text.
			String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
			if (!shown.equals("null") && shown.trim().length() > 0) {
				System.out.println("  " + shown.trim());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
