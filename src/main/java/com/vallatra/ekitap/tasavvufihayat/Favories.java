/*
 * Screen that lists every saved favorite page, sorted by book and page, and opens GenericActivity
 * at the page of the row that is tapped.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallatra.ekitap.tasavvufihayat.model.FavoriModel;
import com.vallatra.ekitap.tasavvufihayat.model.RisaleModel;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class Favories extends BaseActivity {

	List<FavoriModel> fList;
	ListView listFavories;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favory);

		TextView baslik=(TextView)findViewById(R.id.favory_baslik);
		baslik.setText("FAVORİLERİM");
		
		// Has to run before the adapter and click handler are attached, because it is what sets
		// listFavories.
		setInitials();
		setColorSettings(findViewById(R.id.slide_top_menu_bar),findViewById(R.id.favory_baslik));
		
		// This same list is given to both the adapter and the click handler, so a tapped position
		// indexes the row that was shown there.
		fList=dbHandler.getFavories();

		FavoriesContentAdapter adapter=new FavoriesContentAdapter(this,fList);

		listFavories.setAdapter(adapter);

		listFavories.setOnItemClickListener(new ListClickHandler(fList));
	}

	private class ListClickHandler implements AdapterView.OnItemClickListener {

		List<FavoriModel> list=new ArrayList<FavoriModel>();
		ListClickHandler(List<FavoriModel> l){
			list=l;
		}

		@Override
		public void onItemClick(AdapterView<?> Adapter, View view, int position,
				long id) {
			FavoriModel m=list.get(position);
			if(m!=null){
				Intent i=new Intent(Favories.this,GenericActivity.class);
				// The book is looked up by the name saved with the favorite; if no book matches,
				// the tap does nothing.
				RisaleModel r=Constants.getRisaleByName(m.getRisaleName());
				if(r!=null){
					i.putExtra("risaleNo", r.getRisaleNo());
					i.putExtra("currentPage", m.getSayfaNo());
					startActivity(i);
				}
			}
		}

	}


	/**
	 * Finds the list view in the layout and keeps it for onCreate to use.
	 */
	public void setInitials(){
		listFavories=(ListView)findViewById(R.id.list_favory);
	}

}
