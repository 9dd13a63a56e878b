/*
 * Feeds a dialog's list of index entries, one row per FavoriModel, showing its text and page
 * number. The row's go button opens GenericActivity at that risale and page. The risale number is
 * looked up from the model's risale name through Constants.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallatra.ekitap.tasavvufihayat.model.FavoriModel;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;

import java.util.List;

public   class FihristAdapter extends BaseAdapter{

	int position=0;	
	List<FavoriModel> list=null;
	Dialog d = null;
	FihristAdapter adp = this;
	Context context;
	public FihristAdapter(Dialog dialog, List<FavoriModel> list, Context ctx){
		this.list = list;
		this.d = dialog;
		this.context = ctx;
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the FavoriModel; getItemId below is 0 for every
		// row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try{
			if (convertView == null) {
				// Rows are inflated with the dialog's own inflater.
				convertView = d.getLayoutInflater().inflate(R.layout.popup_fihrist_list_row, null);
			}  
			final FavoriModel m = list.get(position);	
			TextView baslik = (TextView)convertView.findViewById(R.id.fihrist_text);

			// Text "Giriş" with page 12 shows as "Giriş.....Sayfa No:12".
			baslik.setText( m.getNot() + "....."+"Sayfa No:"+ m.getSayfaNo());

			ImageView goButon = (ImageView)convertView.findViewById(R.id.fihrist_go_ok);
			goButon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, GenericActivity.class);
					i.putExtra("risaleNo", Constants.getRisaleByName(m.getRisaleName()).getRisaleNo());
					i.putExtra("currentPage", m.getSayfaNo());
					context.startActivity(i);
				}
			});
		}catch(Exception e){ e.printStackTrace(); }

		return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
