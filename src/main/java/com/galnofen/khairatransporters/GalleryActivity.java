package com.galnofen.khairatransporters;

import com.galnofen.khairatransporters.activitybase.BaseActivity;

/** Opened from the menu; its own screen is yet to come. */
public class GalleryActivity extends BaseActivity {
}
