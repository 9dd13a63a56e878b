/*
 * Shows a book's index under its title in two tabs, each hosting FihristActivity with the
 * launching intent's extras plus an isSorted flag: false for the page-ordered tab and true for the
 * A-Z tab. onCreate builds, sizes, labels and colors both tabs, then opens the first and colors
 * the header. Stored colors come through DatabaseHandler, and a lookup that yields its default
 * keeps the resource or theme color.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.vallatra.ekitap.tasavvufihayat.util.Constants;

public class TabFihristActivity  extends TabActivity
{
	/**
	 * Created in onCreate before any lookup, and setColorSettings relies on it being set by then.
	 */
	DatabaseHandler dbHandler ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.fihrist);
        dbHandler = new DatabaseHandler(this);
        try
        {
        	TextView baslik = (TextView) findViewById(R.id.fihrist_basligi);
        	// The launching intent must carry extras; without them this throws, and the catch
        	// below skips all tab setup.
        	baslik.setText(getIntent().getExtras().getString("risaleBasligi"));
        	
        	TabHost tabHost = getTabHost();
        	tabHost.clearAllTabs();
            // Tab sorted by page number
            Bundle bun = this.getIntent().getExtras();
            Intent intent = new Intent().setClass(this, FihristActivity.class);
            
            bun.putBoolean("isSorted", false);
            intent.putExtras(bun);
            // The indicator label is left empty here and its title TextView is filled in later,
            // since getChildAt(0) only finds the indicator once addTab has run.
            TabHost.TabSpec spec = tabHost.newTabSpec("1-2-3").setIndicator("").setContent(intent);
            tabHost.addTab(spec);

            TabWidget vTabs = this.getTabWidget();
            View view = vTabs.getChildAt(0);
            // Each indicator takes half the screen width and a twentieth of its height, e.g. 540
            // by 96 pixels on a 1080 by 1920 display.
            view.setLayoutParams(
                new LinearLayout.LayoutParams(this.getWindowManager().getDefaultDisplay().getWidth()/2, this.getWindowManager().getDefaultDisplay().getHeight()/20)
            );
            ((TextView)view.findViewById(android.R.id.title)).setText("Sayfa Sıralı");
            // Here the default is 0, and a zero result keeps the theme's text color; only this
            // first tab's title gets the stored header text color.
            if(dbHandler.getLookupValueInt(Constants.TYPES.COLOR_SETTINGS.toString(), Constants.KEYS.HEADER_TEXTVIEW_COLOR.toString(), 0)!=0)
            {
            	((TextView)view.findViewById(android.R.id.title)).setTextColor(dbHandler.getLookupValueInt(Constants.TYPES.COLOR_SETTINGS.toString(), Constants.KEYS.HEADER_TEXTVIEW_COLOR.toString(), 0));
            }
            
            // Tab sorted alphabetically
            intent = new Intent().setClass(this, FihristActivity.class);
            bun.putBoolean("isSorted", true);
            intent.putExtras(bun);
            spec = tabHost.newTabSpec("A-Z").setIndicator("").setContent(intent);
            tabHost.addTab(spec);

            view = vTabs.getChildAt(1);
            view.setLayoutParams(
                new LinearLayout.LayoutParams(this.getWindowManager().getDefaultDisplay().getWidth()/2, this.getWindowManager().getDefaultDisplay().getHeight()/20)
            );
            ((TextView)view.findViewById(android.R.id.title)).setText("A-Z Sıralı");

            // With two tabs only index 0 takes the even branch, so the page-ordered tab gets
            // slide_page_color or the stored header background, and the A-Z tab gets
            // fihrist_second_tab_color.
            for(int i=0;i<tabHost.getTabWidget().getChildCount();i++) {
                if (i%2==0) {
                	int RID = this.getResources().getIdentifier("slide_page_color", "color", getPackageName());
                	// The resource is read as a string and parsed by Color.parseColor, so it must
                	// be in a form that method accepts, such as #RRGGBB.
                	tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor(this.getString(RID)));  
                	if(dbHandler.getLookupValueInt(Constants.TYPES.COLOR_SETTINGS.toString(), Constants.KEYS.HEADER_BACKGROUND_COLOR.toString(), Constants.COLOR_EQUALTY_VALUE)!=Constants.COLOR_EQUALTY_VALUE)
                    {
                		tabHost.getTabWidget().getChildAt(i).setBackgroundColor(dbHandler.getLookupValueInt(Constants.TYPES.COLOR_SETTINGS.toString(), Constants.KEYS.HEADER_BACKGROUND_COLOR.toString(), Constants.COLOR_EQUALTY_VALUE));
                    }
                } 
                else
                {
                	int RID = this.getResources().getIdentifier("fihrist_second_tab_color", "color", getPackageName());
    	            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor(this.getString(RID)));
                }
            
            }

           
            // Reached only when every step above succeeded; an earlier exception skips both the
            // first-tab selection and the header coloring.
            tabHost.setCurrentTab(0);
            
            this.setColorSettings();
        }
        
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
	    
	 
	}
	
	/**
	 * Colors the header bar and the title from stored settings, leaving either one alone when its
	 * lookup returns Constants.COLOR_EQUALTY_VALUE.
	 */
	private void setColorSettings() 
	{
		try 
		{
			int dbHeaderBackgroundColor =  dbHandler.getLookupValueInt(Constants.TYPES.COLOR_SETTINGS.toString(), Constants.KEYS.HEADER_BACKGROUND_COLOR.toString(), Constants.COLOR_EQUALTY_VALUE);
			int dbHeaderTextViewColor	=  dbHandler.getLookupValueInt(Constants.TYPES.COLOR_SETTINGS.toString(), Constants.KEYS.HEADER_TEXTVIEW_COLOR.toString(), Constants.COLOR_EQUALTY_VALUE);

			if(dbHeaderBackgroundColor != Constants.COLOR_EQUALTY_VALUE)
				findViewById(R.id.slide_top_menu_bar).setBackgroundColor(dbHeaderBackgroundColor ); 
			
			
			if(dbHeaderTextViewColor != Constants.COLOR_EQUALTY_VALUE)
				((TextView) findViewById(R.id.fihrist_basligi)).setTextColor(dbHeaderTextViewColor);
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
}
