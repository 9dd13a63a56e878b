/*
 * Stand-in for the Google Mobile Ads SDK's AdSize (see AdView): only the banner size the app names.
 */
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
