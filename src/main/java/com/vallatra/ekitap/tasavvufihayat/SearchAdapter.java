/*
 * Adapter for the search results popup. Each FavoriModel gets a row with the risale title and page
 * number, and under it the note text rendered through Html.fromHtml with ... appended. A recycled
 * row is reused when given. Otherwise popup_search_list_row is inflated through the dialog's
 * inflater.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallatra.ekitap.tasavvufihayat.model.FavoriModel;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

	List<FavoriModel> list = null;
	int position = 0;
	Dialog d = null;
	SearchAdapter adp = this;
	Context context;

	public SearchAdapter(Dialog d,List<FavoriModel> list2,Context ctx) {
		this.list = list2;
		this.d = d;
		this.context = ctx;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int pos, View v, ViewGroup arg2) {
		View view = v;
		try {
			if (v == null) {
				LayoutInflater vi = d.getLayoutInflater();
				view = vi.inflate(R.layout.popup_search_list_row, null);
			}
			FavoriModel m = list.get(pos);
			TextView baslik = (TextView) view.findViewById(R.id.notBasligi);
			// The page shown here is the same sayfaNo that ListSearchClickHandler passes to
			// GenericActivity.
			baslik.setText(Constants.getRisaleByName(m.getRisaleName()).getBaslik() + "- Sayfa No:" + m.getSayfaNo() );

			TextView notKisaltmasi = (TextView) view
					.findViewById(R.id.not_kisaltma);
			// The text is parsed as HTML, so tags in it are rendered or dropped instead of shown
			// literally. The ... is added whether or not the text was cut.
			notKisaltmasi.setText(Html.fromHtml(m.getNot()+ "..."));

		} catch (Exception e) {
			// The error is printed and the row is returned as far as it was filled.
			e.printStackTrace();
		}




		return view;
	}


}
