/*
 * Shows the user's saved favourite pages as list rows and lets each row delete itself. The
 * constructor keeps the caller's list by reference, so rows removed here also disappear from that
 * list. getView fills each row from the FavoriModel at its position. It resolves the row's image
 * and title from resources named after the risale. The remove icon deletes the entry from the
 * database and the list, then redraws.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallatra.ekitap.tasavvufihayat.model.FavoriModel;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;
import com.vallatra.ekitap.tasavvufihayat.util.ImageLoader;

import java.util.List;

public class FavoriesContentAdapter extends BaseAdapter {

	private Activity activity;
	public List<FavoriModel> contentList;
	public ImageLoader imageLoader;
	DatabaseHandler dbHandler;
    /**
     * Static, so every adapter instance shares one inflater, and each new constructor call
     * replaces it.
     */
    private static LayoutInflater inflater=null;
    
    public FavoriesContentAdapter(Activity act, List<FavoriModel> list) {
        activity = act;
        contentList =  list;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(act.getApplicationContext());
        dbHandler =new DatabaseHandler(activity.getApplicationContext());
        
    }      

    @Override
    public int getCount() {
        return contentList.size();
    }

    @Override
    public Object getItem(int position) {
        return contentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a favourite is removed.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as-is, so every view in it must be reset below for the new
        // position.
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.activity_favory_list_row, null);

        final FavoriModel m = contentList.get(position);
        
        TextView favoryText = (TextView)vi.findViewById(R.id.favory_risale_text); // risale text
        TextView favorySayfaNo = (TextView)vi.findViewById(R.id.favory_sayfa_no); // sayfa numarası
        
        // The drawable is looked up by the name Constants.getImage gives for the risale;
        // getIdentifier returns 0 when no such drawable exists.
        int RID =  activity.getResources().getIdentifier(Constants.getImage(m.getRisaleName()), "drawable",  activity.getPackageName());
        ImageView  risaleImg= (ImageView) vi.findViewById(R.id.favory_risale_image); 
        risaleImg.setImageResource(RID);
        
        ImageView sil = (ImageView)vi.findViewById(R.id.favory_remove_image); // remove image
		
        if(m!=null){
           
        	// The title comes from a string resource named risaleName plus "_baslik", e.g. risale
        	// "abc" uses "abc_baslik".
        	int RID2 = activity.getResources().getIdentifier((m.getRisaleName())+"_baslik", "string", activity.getPackageName());
        	favoryText.setText( activity.getString(RID2) );
        	favorySayfaNo.setText("Sayfa No "+ m.getSayfaNo());
        	
        	sil.setOnClickListener(new View.OnClickListener() {

        		@Override
        		public void onClick(View v) {
        			// The database row is removed first, then the in-memory entry, and
        			// notifyDataSetChanged makes the list redraw without it.
        			Constants.dbHandler.removePageFromFavories(m);
        			contentList.remove(m);
        			notifyDataSetChanged();
        		}
        	});
        }
        return vi;
    }
    
    
}
