/*
 * Keeps the context passed to its constructor and a map from string keys to drawables whose calls
 * are synchronized.
 */
package com.vallatra.ekitap.tasavvufihayat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader {

	private Map<String, Drawable> drawableImages=Collections.synchronizedMap(new HashMap<String, Drawable>());
	private Context ctx;
	
	public ImageLoader(Context context){
		this.ctx = context;
		
	}
	
	

}
