/*
 * Shows a risale's table of contents as an expandable list, with a search box that filters it.
 * onCreate reads the "risaleNo" and "isSorted" extras. It builds parentItems (group titles) and
 * childItems (one List<FavoriModel> per group) from string resources named after the risale. It
 * then hands both lists to ExpandableListAdapter. The search box replaces the groups with a single
 * result group and restores them when the text is cleared.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.vallatra.ekitap.tasavvufihayat.model.FavoriModel;
import com.vallatra.ekitap.tasavvufihayat.model.RisaleModel;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FihristActivity extends Activity {

	RisaleModel risale;
	private ArrayList<String> parentItems = new ArrayList<String>();
	/**
	 * Index-aligned with parentItems: entry n is the List<FavoriModel> shown under group title n.
	 */
	private ArrayList<Object> childItems = new ArrayList<Object>();
	Activity activity=this;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any failure during setup is only printed, such as missing extras, a missing resource or
		// a non-numeric page. The screen stays with whatever was already built.
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.expandable_fihrist);
			
			risale = Constants.getRisaleModel(   getIntent().getExtras().getInt("risaleNo"));

			final ExpandableListView expandableList=(ExpandableListView)findViewById(R.id.expandable_list);
			expandableList.setDividerHeight(2);
			
			if(getIntent().getExtras().getBoolean("isSorted")){
				setIndexDataAZ();
			}else
			{
				setIndexData();
			}
			final ExpandableListAdapter adapter = new ExpandableListAdapter(parentItems, childItems);
			adapter.setInflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);
			expandableList.setAdapter(adapter);
			
			
			// The A-Z mode has a single group, so it is opened right away.
			if(getIntent().getExtras().getBoolean("isSorted")){
				expandableList.expandGroup(0);
			}
			
			final EditText search  = (EditText)findViewById(R.id.searchText);
			search.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					// The query is lower-cased with the device locale before filtering. The group
					// is renamed as a search-result group and expanded. An empty query restores
					// the original groups and collapses the first one.
					String text = search.getText().toString().toLowerCase(Locale.getDefault());
					adapter.filterData(text);
					adapter.setGroupForSearch("Arama Sonuçları");
					expandableList.expandGroup(0);
					if(text.isEmpty())
					{
						adapter.setGroupOrijinal();
						expandableList.collapseGroup(0);
					}
				}
			});
			
		}catch(Exception e ){ e.printStackTrace();}
	}

	/**
	 * The group count is parsed from the string resource "<risaleName>_fihrist_parent_count". Then
	 * arrays "<risaleName>_fihrist_parent_1" to "_N" are read, each entry shaped "page|text".
	 */
	public void setIndexData() {
		int RID =  getApplicationContext().getResources().getIdentifier(risale.getRisaleName()+"_fihrist_parent_count", "string", getApplicationContext().getPackageName());
		int parentCount = Integer.valueOf(getApplicationContext().getResources().getString(RID));
		if( parentCount != 0 ){
			for(int i=1;i<=parentCount;i++){
				RID =  getApplicationContext().getResources().getIdentifier(risale.getRisaleName()+"_fihrist_parent_"+i, "array", getApplicationContext().getPackageName());
				String []stringArray = getApplicationContext().getResources().getStringArray(RID);
				if(stringArray.length != 0){

					List<FavoriModel> childlist = new ArrayList<FavoriModel>();
					for(String s : stringArray){
						// The limit of 2 splits only at the first bar, so the text may itself
						// contain bars; "5|A|B" gives page 5 and text "A|B".
						String [] splitResult = s.split("\\|",2);
						int sayfaNo =  Integer.valueOf(splitResult[0]);
						String icerik = splitResult[1];
						// A page-0 entry is the group's title, and every other entry becomes a
						// child. Titles and child lists stay aligned only when each non-empty
						// array has exactly one page-0 entry.
						if(sayfaNo == 0)
							parentItems.add(icerik);
						else
						{
							FavoriModel m = new FavoriModel();
							m.setRisaleName(risale.getRisaleName());
							m.setNot(icerik);
							m.setSayfaNo(sayfaNo);
							childlist.add(m);
						}
					}
					childItems.add(childlist);
				}
			}
		}

	}


	/**
	 * Builds one group titled "Fihrist A-Z Sıralı" holding every non-title entry from all arrays,
	 * then sorts it by text.
	 */
	public void setIndexDataAZ() {

		List<FavoriModel> childlist = new ArrayList<FavoriModel>();
		
		int RID =  getApplicationContext().getResources().getIdentifier(risale.getRisaleName()+"_fihrist_parent_count", "string", getApplicationContext().getPackageName());
		int parentCount = Integer.valueOf(getApplicationContext().getResources().getString(RID));
		
		if( parentCount != 0 ){
			parentItems.add("Fihrist A-Z Sıralı");		
			for(int i=1;i<=parentCount;i++){
				RID =  getApplicationContext().getResources().getIdentifier(risale.getRisaleName()+"_fihrist_parent_"+i, "array", getApplicationContext().getPackageName());
				String []stringArray = getApplicationContext().getResources().getStringArray(RID);
				if(stringArray.length != 0){
					for(String s : stringArray){
						String [] splitResult = s.split("\\|",2);
						int sayfaNo =  Integer.valueOf(splitResult[0]);
						String icerik = splitResult[1];
						if(sayfaNo != 0){
							FavoriModel m = new FavoriModel();
							m.setRisaleName(risale.getRisaleName());
							m.setNot(icerik);
							m.setSayfaNo(sayfaNo);
							childlist.add(m);
						}
					} 
				}
			}
		}			
			
		// Exchange sort, O(n²): it compares each pair with String.compareTo, which is
		// case-sensitive and goes by UTF-16 code unit. So Turkish letters such as "Ç" sort after
		// "Z". It swaps only the text and page fields between the models, not the objects.
		for (int i = 0; i < childlist.size(); i++) {
			for (int j = i + 1; j < childlist.size(); j++) {
				if (childlist.get(i).getNot().compareTo(childlist.get(j).getNot()) > 0) {
					//temp değerler                              
					String tempNot = childlist.get(i).getNot();
					int tempSayfaNo = childlist.get(i).getSayfaNo();
					//ilk değeri küçük tut                          
					childlist.get(i).setNot(childlist.get(j).getNot());
					childlist.get(i).setSayfaNo(childlist.get(j).getSayfaNo());
					//ikinci değeri büyük tut                       
					childlist.get(j).setNot(tempNot);
					childlist.get(j).setSayfaNo(tempSayfaNo);
				}
			}
		}
			
		childItems.add(childlist);
	}
}
