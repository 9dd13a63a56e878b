/*
 * Shows the about screen: inflates the info layout, sets its header text and passes the top bar
 * and header to the shared colour settings so they follow the stored choices.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.os.Bundle;
import android.widget.TextView;

/**
 * About screen, opened from the main menu's "Hakkında".
 */
public class Info extends BaseActivity
{
	private TextView baslik ; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		baslik =  (TextView) findViewById(R.id.baslik);
		baslik.setText("Hakkında");
		
		setColorSettings(findViewById(R.id.slide_top_menu_bar),findViewById(R.id.baslik));
	}
}
