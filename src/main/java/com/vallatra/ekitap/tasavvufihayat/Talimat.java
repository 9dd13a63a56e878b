/*
 * Shows the usage instructions under a fixed title, hides fihrist_layout when the first loaded
 * book's name contains "mesnevi", then applies BaseActivity's header coloring.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallatra.ekitap.tasavvufihayat.util.Constants;

public class Talimat extends BaseActivity
{
	private TextView baslik ; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talimat);
		baslik =  (TextView) findViewById(R.id.baslik);
		baslik.setText("Kullanım Talimatı");
		
	RelativeLayout fihristLayout =(RelativeLayout) findViewById(R.id.fihrist_layout);	
		// The shared book list must hold at least one book: get(0) throws on an empty list, and
		// nothing here catches it.
		if(Constants.getRisaleList().get(0).getRisaleName().contains("mesnevi"))
		{
			fihristLayout.setVisibility(View.GONE);
			
		}
		
		setColorSettings(findViewById(R.id.slide_top_menu_bar),findViewById(R.id.baslik));
		
	}
	
	
	
	
}
