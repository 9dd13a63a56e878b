/*
 * Shared base screen that gives each subclass its own DatabaseHandler, paints a header from colors
 * saved in the lookup table, and reads one page of a book as HTML text from the app's assets.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.vallatra.ekitap.tasavvufihayat.model.RisaleModel;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;

import java.io.InputStream;

public class BaseActivity extends Activity {

	/**
	 * Built during field setup with this activity as the context; the helper only opens the
	 * database when one of its methods first asks for it.
	 */
	DatabaseHandler dbHandler=new DatabaseHandler(this);
	
	/**
	 * text must be a TextView; any other view throws ClassCastException, which is caught and
	 * printed, after the background color may already have been applied.
	 */
	public void setColorSettings(View backgroundLayout,View text){
		try {
			int dbHeaderBackgroundColor=dbHandler.getLookupValueInt(Constants.TYPES.COLOR_SETTINGS.toString(), 
					Constants.KEYS.HEADER_BACKGROUND_COLOR.toString(), Constants.COLOR_EQUALTY_VALUE);
			int dbHeaderTextViewColor=dbHandler.getLookupValueInt(Constants.TYPES.COLOR_SETTINGS.toString(), 
					Constants.KEYS.HEADER_TEXTVIEW_COLOR.toString(), Constants.COLOR_EQUALTY_VALUE);
			
			// COLOR_EQUALTY_VALUE is the "not set" marker passed as the default. A stored 0 also
			// comes back as this marker, because the int lookup treats 0 as missing.
			if(dbHeaderBackgroundColor !=Constants.COLOR_EQUALTY_VALUE)
				backgroundLayout.setBackgroundColor(dbHeaderBackgroundColor);
			if(dbHeaderTextViewColor !=Constants.COLOR_EQUALTY_VALUE)
				((TextView)text).setTextColor(dbHeaderTextViewColor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the asset at ebook/<name>/<name>_<page>.html, so a book named "x" at page 3 gives
	 * "ebook/x/x_3.html"; a missing or unreadable asset yields "".
	 */
	public String getHtmlString(RisaleModel r,int pageNumber){

		String text="";
		try {
			InputStream is = getAssets().open("ebook/"+r.getRisaleName()+"/"+r.getRisaleName()+"_"+pageNumber+".html");

			int size = is.available();

			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			// Bytes are decoded with the platform default charset.
			text = new String(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}
}
