package com.vallatra.ekitap.tasavvufihayat;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
