package com.vallatra.ekitap.tasavvufihayat;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallatra.ekitap.tasavvufihayat.model.FavoriModel;
import com.vallatra.ekitap.tasavvufihayat.model.RisaleModel;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;

import java.util.List;

/**
 * Note rows shown inside a dialog. Each row's delete button removes the note from the database and
 * from this list.
 */
public class NotAdapter extends BaseAdapter {
	int position =0;
	List<FavoriModel> list = null;
	Dialog d = null;
	NotAdapter adp = this;
	Context context=null;
	
    public NotAdapter(Dialog dialog,  List<FavoriModel> list,Context ctx) {
    	this.list = list;
    	this.d = dialog;
    	this.context = ctx;
	}

	@Override
	public Object getItem(int position) {	
		// getItem returns the position and getItemId always 0, so neither identifies a note.
		return position;
	}

	@Override
	public long getItemId(int position) {	
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			if(convertView == null){
				// Rows are inflated from the dialog's inflater, so d must be non-null.
				convertView = d.getLayoutInflater().inflate(R.layout.popup_sayfadaki_notlar_list_row, null);
			}
			final FavoriModel m =  list.get(position);
			TextView baslik = (TextView)convertView.findViewById(R.id.notBasligi);
			// A note whose book name matches no loaded book is headed by that name, so the whole
			// row is still filled.
			RisaleModel risale = Constants.getRisaleByName(m.getRisaleName());
			baslik.setText((risale != null ? risale.getBaslik() : m.getRisaleName()) + "- Sayfa No:" + m.getSayfaNo());
			TextView notKisaltmasi = (TextView)convertView.findViewById(R.id.not_kisaltma);
              // Notes under NOT_ARAMA_KISALTMA_MIKTARI (75) characters are shown whole. Longer ones
              // keep 75 characters plus "...", so a 100-character note becomes 78 characters before
              // HTML parsing. Markup counts toward the 75.
              if(m.getNot().length() < Constants.NOT_ARAMA_KISALTMA_MIKTARI){
            	  notKisaltmasi.setText(Html.fromHtml(m.getNot()));
              }else{
            	 notKisaltmasi.setText(Html.fromHtml(m.getNot().substring(0, Constants.NOT_ARAMA_KISALTMA_MIKTARI) + "..."));
              }

			ImageView deleteNot = (ImageView)convertView.findViewById(R.id.sayfadaki_not_delete);
			deleteNot.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					boolean isOk = Constants.dbHandler.deleteNote(m);
					
					 if(isOk){
						Toast.makeText(context, "silindi " , Toast.LENGTH_SHORT).show();
						// Only a deleted note leaves the list. The list is the caller's object, so the
						// removal shows there too.
						list.remove(m);
						notifyDataSetChanged();
					 }
					
					
				}
			});

			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	
	}

	@Override
	public int getCount() {
		return list.size();
	}
    
   
}
