/*
 * Adapter for a list popup with one row per FavoriModel. Each row shows the risale title from
 * Constants.getRisaleByName, then the model's sayfaNo value labelled as a note count, with the
 * row's delete control hidden. A recycled view from the ListView is reused. Otherwise
 * popup_sayfadaki_notlar_list_row is inflated through the dialog's inflater.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallatra.ekitap.tasavvufihayat.model.FavoriModel;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;

import java.util.List;

public class NoteAllAdapter extends BaseAdapter{

    List<FavoriModel> list = null;
    int position = 0;
    Dialog d = null;
    NoteAllAdapter adp = this;
    Context context;

    public NoteAllAdapter(Dialog d,List<FavoriModel> list2,Context ctx) {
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
                view = vi.inflate(R.layout.popup_sayfadaki_notlar_list_row, null);
            }
            FavoriModel m = list.get(pos);
            TextView baslik = (TextView) view.findViewById(R.id.notBasligi);
            baslik.setText(Constants.getRisaleByName(m.getRisaleName()).getBaslik()+ "- Not Adedi ("+m.getSayfaNo()+")");
            View delete=view.findViewById(R.id.sayfadaki_not_delete);
            // Hidden on every row, recycled ones included, so this list never offers a delete.
            delete.setVisibility(View.GONE);
        } catch (Exception e) {
            // The error is printed and the view returned as it stands, so a recycled row can keep
            // the text of an earlier item.
            e.printStackTrace();
        }




        return view;
    }


}
