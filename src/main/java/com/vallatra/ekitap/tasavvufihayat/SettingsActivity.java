/*
 * Lets the user pick four colours: header bar background, header text, reading view background and
 * reading view text. Each is previewed on the screen's own header and on a WebView that shows
 * sample book HTML. onCreate reads the stored values from the COLOR_SETTINGS lookup and applies
 * each one that is set. A pick in showColorPickerDialog changes the preview at once and keeps the
 * value in a field. Save writes only the picked fields, restore defaults deletes all four keys,
 * and both then restart the activity through refreshPage so the preview is rebuilt from the
 * database.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallatra.ekitap.tasavvufihayat.util.ColorPickerDialog;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;

public class SettingsActivity extends BaseActivity {
	/**
	 * Set in onCreate and used for the toasts in the click listeners.
	 */
	Context ctx;
	/**
	 * COLOR_EQUALTY_VALUE means "not picked". It is also the lookup default, so a colour with exactly this
	 * int value counts as unset.
	 */
	int header_background_color = Constants.COLOR_EQUALTY_VALUE;
	int header_textview_color = Constants.COLOR_EQUALTY_VALUE;
	int webview_background_color = Constants.COLOR_EQUALTY_VALUE;
	int webview_textview_color = Constants.COLOR_EQUALTY_VALUE;
	/**
	 * Kept as fields so the picker callback can recolour them after onCreate has returned.
	 */
	RelativeLayout top_menu_bar_background;
	TextView top_menu_header_text;
	WebView webView ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.settings);
			ctx = this;

			final Button header_background_color_button = (Button) findViewById(R.id.header_background_color_button);
			final Button header_textview_color_button = (Button) findViewById(R.id.header_textview_color_button);
			final Button webview_background_color_button  = (Button) findViewById(R.id.webview_background_color_button);
			final Button webview_textview_color_button  = (Button) findViewById(R.id.webview_textview_color_button);
			final Button save  = (Button) findViewById(R.id.save);
			final Button restoreDefaults  = (Button) findViewById(R.id.restoreDefaults);
			 top_menu_bar_background= (RelativeLayout) findViewById(R.id.top_menu_bar_background);
			top_menu_header_text= (TextView) findViewById(R.id.top_menu_header_text);
			// A missing key yields COLOR_EQUALTY_VALUE, which the checks below read as unset, so
			// the layout's own colours stay.
			int dbHeaderBackgroundColor=dbHandler.getLookupValueInt(Constants.TYPES.COLOR_SETTINGS.toString(),Constants.KEYS.HEADER_BACKGROUND_COLOR.toString(),Constants.COLOR_EQUALTY_VALUE);
			int dbHeaderTextViewColor=dbHandler.getLookupValueInt(Constants.TYPES.COLOR_SETTINGS.toString(),Constants.KEYS.HEADER_TEXTVIEW_COLOR.toString(),Constants.COLOR_EQUALTY_VALUE);
			int dbWebViewBackgroundColor=dbHandler.getLookupValueInt(Constants.TYPES.COLOR_SETTINGS.toString(),Constants.KEYS.WEBVIEW_BACKGROUND_COLOR.toString(),Constants.COLOR_EQUALTY_VALUE);
			int dbWebViewTextColor=dbHandler.getLookupValueInt(Constants.TYPES.COLOR_SETTINGS.toString(),Constants.KEYS.WEBVIEW_TEXTVIEW_COLOR.toString(),Constants.COLOR_EQUALTY_VALUE);
			 webView=(WebView) findViewById(R.id.webView);
			// Preview HTML from the first entry of Constants.getRisaleList(). The stored text
			// colour is spliced into it as CSS before it is loaded.
			String fullIcerik =getHtmlString(Constants.getRisaleList().get(0),5);
			//applying the changes

			if(dbHeaderBackgroundColor !=Constants.COLOR_EQUALTY_VALUE)
				top_menu_bar_background.setBackgroundColor(dbHeaderBackgroundColor);
			if(dbHeaderTextViewColor !=Constants.COLOR_EQUALTY_VALUE)
				top_menu_header_text.setTextColor(dbHeaderTextViewColor);
			if(dbWebViewBackgroundColor !=Constants.COLOR_EQUALTY_VALUE)
				webView.setBackgroundColor(dbWebViewBackgroundColor);
			if(dbWebViewTextColor !=Constants.COLOR_EQUALTY_VALUE){

				// For example, a stored colour with red 51, green 102 and blue 153 gives
				// rgb(51,102,153), and body{} becomes body{color: rgb(51,102,153);}. Alpha is
				// dropped. If the HTML has no literal body{}, replace changes nothing and the text
				// keeps its default colour.
				String rgb = "rgb(" + Color.red(dbWebViewTextColor) + "," + Color.green(dbWebViewTextColor)
				+ "," + Color.blue(dbWebViewTextColor) + ")";
				fullIcerik = fullIcerik.replace("body{}","body{color: "+rgb+";}");

			}

			webView.loadData(fullIcerik,  "text/html; charset=UTF-8",null);
			// Needed for the javascript: preview of text colour in showColorPickerDialog.
			webView.getSettings().setJavaScriptEnabled(true);

			header_background_color_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// These tag strings must match the branches in showColorPickerDialog
					// exactly, or the pick is ignored.
					showColorPickerDialog("header_background_color_button");
				}
			});
			header_textview_color_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showColorPickerDialog("header_textview_color_button");
				}
			});
			webview_background_color_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showColorPickerDialog("webview_background_color_button");
				}
			});
			webview_textview_color_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showColorPickerDialog("webview_textview_color_button");
				}
			});

			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// Each picked key is deleted and then written again as a decimal string.
						// Colours not picked in this session keep whatever is stored.
						if (header_background_color != Constants.COLOR_EQUALTY_VALUE) {
							dbHandler.deleteLookup(Constants.TYPES.COLOR_SETTINGS.toString(), Constants.KEYS.HEADER_BACKGROUND_COLOR.toString());
							dbHandler.setLookupValue(Constants.TYPES.COLOR_SETTINGS.toString(), Constants.KEYS.HEADER_BACKGROUND_COLOR.toString(), header_background_color + "");
						}
						if (header_textview_color != Constants.COLOR_EQUALTY_VALUE) {
							dbHandler.deleteLookup(Constants.TYPES.COLOR_SETTINGS.toString(), Constants.KEYS.HEADER_TEXTVIEW_COLOR.toString());
							dbHandler.setLookupValue(Constants.TYPES.COLOR_SETTINGS.toString(), Constants.KEYS.HEADER_TEXTVIEW_COLOR.toString(), header_textview_color + "");
						}
						if (webview_background_color != Constants.COLOR_EQUALTY_VALUE) {
							dbHandler.deleteLookup(Constants.TYPES.COLOR_SETTINGS.toString(), Constants.KEYS.WEBVIEW_BACKGROUND_COLOR.toString());
							dbHandler.setLookupValue(Constants.TYPES.COLOR_SETTINGS.toString(), Constants.KEYS.WEBVIEW_BACKGROUND_COLOR.toString(), webview_background_color + "");
						}
						if (webview_textview_color != Constants.COLOR_EQUALTY_VALUE) {
							dbHandler.deleteLookup(Constants.TYPES.COLOR_SETTINGS.toString(), Constants.KEYS.WEBVIEW_TEXTVIEW_COLOR.toString());
							dbHandler.setLookupValue(Constants.TYPES.COLOR_SETTINGS.toString(), Constants.KEYS.WEBVIEW_TEXTVIEW_COLOR.toString(), webview_textview_color + "");
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}

					// Runs even if a write above threw. The restarted screen shows what actually
					// reached the database, with all four fields back to unset.
					refreshPage();
					Toast.makeText(ctx,"Ayarlar Kaydedildi",Toast.LENGTH_SHORT).show();

				}
			});

			restoreDefaults.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// With the keys gone, the next lookup returns the default, so nothing is
					// applied and the layout colours show.
					dbHandler.deleteLookup(Constants.TYPES.COLOR_SETTINGS.toString(), Constants.KEYS.HEADER_BACKGROUND_COLOR.toString());
					dbHandler.deleteLookup(Constants.TYPES.COLOR_SETTINGS.toString(), Constants.KEYS.HEADER_TEXTVIEW_COLOR.toString());
					dbHandler.deleteLookup(Constants.TYPES.COLOR_SETTINGS.toString(), Constants.KEYS.WEBVIEW_BACKGROUND_COLOR.toString());
					dbHandler.deleteLookup(Constants.TYPES.COLOR_SETTINGS.toString(), Constants.KEYS.WEBVIEW_TEXTVIEW_COLOR.toString());
					refreshPage();
					Toast.makeText(ctx,"Ayarlar sıfırlandı",Toast.LENGTH_SHORT).show();
				}
			});

			setColorSettings(findViewById(R.id.slide_top_menu_bar), findViewById(R.id.baslik));


		}catch(Exception ex){
			ex.printStackTrace();
		}

	}


	/**
	 * Starts a fresh SettingsActivity and finishes this one, so onCreate runs again against the
	 * database and unsaved picks are dropped.
	 */
	public void refreshPage() {
		Intent refresh = new Intent(this, SettingsActivity.class);
		startActivity(refresh);
		this.finish();
	}


	/**
	 * button is the tag sent by the click listeners. A tag that matches none of the four branches
	 * leaves both the preview and the fields unchanged.
	 */
	private void showColorPickerDialog(String button){




		// The picker always opens on white, not on the current or stored colour.
		int initialColor = Color.WHITE;

		ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, initialColor, new ColorPickerDialog.OnColorSelectedListener() {

			@Override
			public void onColorSelected(int color) {
				if(button.equals("header_background_color_button")){
					top_menu_bar_background.setBackgroundColor(color);
					header_background_color=color;
				}else if(button.equals("header_textview_color_button")){
					top_menu_header_text.setTextColor(color);
					header_textview_color=color;
				}else if(button.equals("webview_background_color_button")){
					webView.setBackgroundColor(color);
					webview_background_color=color;
				}else if(button.equals("webview_textview_color_button")){

					// Quoted because it becomes a JavaScript string argument. This sets the colour
					// on the page already loaded, without reloading it, whereas onCreate edits the
					// HTML before loading.
					String rgb = "'rgb(" + Color.red(color) + "," + Color.green(color)
							+ "," + Color.blue(color) + ")'";
					webView.loadUrl("javascript:document.body.style.setProperty(\"color\","+rgb+" );");
					webView.invalidate();
					webview_textview_color=color;
				}
			}
		});
		colorPickerDialog.show();
	}


}
