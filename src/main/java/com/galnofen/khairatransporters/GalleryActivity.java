/*
 * Builds a vertical column of images at start-up from the banners that getType4Banners returns
 * from the local store, loading each URL with Glide. Back, from either the button or the device,
 * finishes the screen with a slide animation.
 */
package com.galnofen.khairatransporters;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.database.TransportDatabaseHelper;
import com.galnofen.khairatransporters.model.Banner;
import com.galnofen.khairatransporters.utils.CrashReportHandler;

/** Shows the gallery pictures the start-up stored (the type 4 banners), one under the other. */
public class GalleryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, "Gallery Activity"));

		ImageButton backButton = (ImageButton) findViewById(R.id.ib_menuButton);
		backButton.setImageResource(R.drawable.ic_action_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.txtTitle_Base)).setText("Gallery");

		LinearLayout pictures = (LinearLayout) findViewById(R.id.ll_gallery);
		// The helper is used once here and is not kept; the pictures are added in the order the
		// store returns them.
		for (Banner banner : new TransportDatabaseHelper(this).getType4Banners()) {
			ImageView picture = new ImageView(this);
			picture.setAdjustViewBounds(true);
			// The 16-pixel bottom padding spaces the pictures apart.
			picture.setPadding(0, 0, 0, 16);
			// The view is full width with its height taken from the content; setAdjustViewBounds
			// lets the height follow the image's aspect ratio once it has loaded.
			pictures.addView(picture, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Glide loads the URL asynchronously and fills the view when the image arrives, tied
			// to this activity's lifecycle.
			Glide.with(this).load(banner.imageUrl).into(picture);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		try {
			overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
		} catch (Exception e) {
		}
	}
}
