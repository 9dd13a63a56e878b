/*
 * Stand-in for the Google Mobile Ads SDK's AdView (the SDK is served by no registry here, and ad
 * services are not rebuilt). A plain, empty View that layouts can hold; loading an ad shows
 * nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Drops the id, while the SDK keeps it and rejects a second one.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest request) {
	}
}
