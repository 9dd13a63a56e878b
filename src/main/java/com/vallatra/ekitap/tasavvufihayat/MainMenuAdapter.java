/*
 * Supplies the main screen's list with one image row per loaded book. The count comes from
 * Constants.getRisaleCount, and each row's picture comes from the book at the same index in
 * Constants.getRisaleList. Rows are recycled through convertView, and a new row is inflated only
 * when none is passed in.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallatra.ekitap.tasavvufihayat.model.RisaleModel;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;

public class MainMenuAdapter extends BaseAdapter  {

	Context context = null;
	int position =0;
	/**
	 * Static, so every adapter shares it, and each constructor replaces it with an inflater from
	 * its own activity.
	 */
	private static LayoutInflater inflater = null;
	public MainMenuAdapter(MainActivity mainActivity) {
    
		context = mainActivity;
		inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	/**
	 * Items are identified by position alone: getItem returns the index and getItemId always
	 * returns 0.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {	
		return 0;
	}
	 @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		 View vi=convertView;
	    
		 // Any failure while filling the row is swallowed, and the view is returned as it stands.
		 try {
		        ImageView image=null;
		        if(convertView==null){
		            vi = inflater.inflate(R.layout.activity_main_list_row, null);
		        }
		        
		        RisaleModel m = Constants.getRisaleList().get(position);
		        image=(ImageView)vi.findViewById(R.id.risaleImage);
		        image.setImageDrawable(m.getImg());
		        // LayoutParams takes raw pixels, so the image is 300 by 400 pixels whatever the
		        // screen density.
		        int width=300;
		        int height=400;
		        LinearLayout.LayoutParams parms=new LinearLayout.LayoutParams(width,height);

		        image.setLayoutParams(parms);
		} catch (Exception e) {
		}
	       
	        return vi;
	    }

	@Override
	public int getCount() {
		return Constants.getRisaleCount((Activity)context);
	}

}
