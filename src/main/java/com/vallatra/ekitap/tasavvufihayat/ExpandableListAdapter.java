/*
 * Feeds an ExpandableListView with groups of notes: each group header is a string, and each child
 * row shows one note's text and opens that note's book page when clicked. The constructor copies
 * both lists into backup lists. filterData rebuilds childItems from that backup, either restoring
 * every group or merging all matches into a single group, while setGroupForSearch and
 * setGroupOrijinal switch the headers to match. setInflater has to be called before any row is
 * drawn, because both view methods use the inflater and the child rows also use the activity.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.vallatra.ekitap.tasavvufihayat.model.FavoriModel;
import com.vallatra.ekitap.tasavvufihayat.model.RisaleModel;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;

import java.util.ArrayList;

/**
 * childItems holds one ArrayList<FavoriModel> per group, in the same order as parentItems. The
 * yedek lists are the snapshot used to restore after a search.
 */
public class ExpandableListAdapter extends
BaseExpandableListAdapter {

	private Activity activity;
	private ArrayList<Object> childItems;
	private ArrayList<String> parentItems;
	private LayoutInflater inflater;
	private ArrayList<Object> yedekChildList=new ArrayList<Object>();
	private ArrayList<String> yedekParentList=new ArrayList<String>();

	// constructor

	public ExpandableListAdapter(ArrayList<String> parents, ArrayList<Object> children ) {
		// The caller's lists are stored as they are, not copied, so the clear and add calls below
		// also change the lists the caller passed in.
		this.parentItems = parents;
		this.childItems = children;
		
		// The backups are shallow: they hold the same inner child lists, so a change made inside
		// one of those lists shows up in both.
		yedekChildList.addAll(childItems);
		yedekParentList.addAll(parents);
	}

	public void setInflater(LayoutInflater inflater, Activity activity) {
		this.inflater = inflater;
		this.activity = activity;
	}

	@Override
	public int getGroupCount() {
		return parentItems.size();
	}

	/**
	 * Replaces every header with one text, leaving a single group that lines up with the single
	 * merged list filterData builds when something matches.
	 */
	public void setGroupForSearch(String text){
		parentItems.clear();
		parentItems.add(text);
	}

	/**
	 * Puts back the headers saved by the constructor, in their original order.
	 */
	public void setGroupOrijinal(){
		parentItems.clear();
		parentItems.addAll(yedekParentList);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// When the filter found nothing, every group reports zero children. Otherwise
		// groupPosition must be a valid index into childItems.
		if(childItems.size() > 0)
			return ((ArrayList<FavoriModel>) childItems.get(groupPosition)).size();
		else
			return 0;

	}

	@Override
	public Object getGroup(int groupPosition) {

		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {

		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return 0;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			// A new row is inflated only when there is no recycled view to reuse; the header text
			// is set in either case.
			convertView = inflater.inflate(R.layout.expandable_row, null);
		}

		TextView listHeader = (TextView) convertView
				.findViewById(R.id.textView1);
		listHeader.setText(parentItems.get(groupPosition));
		listHeader.setTypeface(null, Typeface.BOLD);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// This row's own group: a click opens its entry, whichever rows were drawn after it.
		final ArrayList<FavoriModel> child= ((ArrayList<FavoriModel>) childItems.get(groupPosition));

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expandable_group, null);
		}

		TextView textView = (TextView) convertView
				.findViewById(R.id.textView1);
		textView.setText(child.get(childPosition).getNot());


		// Colors are found by resource name at run time; the resource text must be a form
		// Color.parseColor accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
		int resId = activity.getResources().getIdentifier("fihrist_expand_row_text_color", "color",
				activity.getPackageName());
		textView.setTextColor(Color.parseColor(activity.getString(resId)));

		resId = activity.getResources().getIdentifier("slide_page_color", "color",
				activity.getPackageName());
		convertView.setBackgroundColor(Color.parseColor(activity.getString(resId)));

		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				// The entry's book, looked up by name, gives risaleNo and pageCount.
				RisaleModel risale=Constants.getRisaleByName(child.get(childPosition).getRisaleName());

				// When no book matches the stored name, the click does nothing.
				if(risale!=null){
					Intent i=new Intent(activity, GenericActivity.class);

					i.putExtra("risaleNo", risale.getRisaleNo());
					i.putExtra("pageCount", risale.getSayfaSayisi());
					i.putExtra("currentPage",child.get(childPosition).getSayfaNo());

					activity.startActivity(i);
					// This screen closes after it starts the reader, so going back does not return
					// to this list.
					activity.finish();
				}
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return false;
	}

	/**
	 * Notes are lowercased before matching but the query is not, so a lowercase query is needed
	 * for case-insensitive matching. An empty query restores all groups. With no match, childItems
	 * stays empty.
	 */
	public void filterData(String query) {
		try{
			childItems.clear();
			if (query.isEmpty()) {
				childItems.addAll(yedekChildList);
			}
			else {

				ArrayList<FavoriModel> newList = new ArrayList<FavoriModel>();
				ArrayList<FavoriModel> chlist=getAllChilds();

				for (final FavoriModel ch : chlist) {

					// Only the note is lowercased: a note "Hello World" matches the query "world"
					// but not "World".
					if (ch.getNot().toLowerCase().contains(query)) {
						newList.add(ch);
					}
				}
				// Matches from all groups go into one list, in group order and then row order;
				// with no match nothing is added, so getChildrenCount reports 0.
				if(newList.size()>0)
					childItems.add(newList);

			}
			notifyDataSetChanged();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Flattens the backup groups into one list, in group order and then row order; it returns null
	 * only if the loop throws.
	 */
	public ArrayList<FavoriModel> getAllChilds(){
		try{
			ArrayList<FavoriModel> list=new ArrayList<FavoriModel>();
			for(int i=0;i<yedekChildList.size();i++){
				ArrayList<FavoriModel> list1=(ArrayList<FavoriModel>) yedekChildList.get(i);
				for(int j=0;j<list1.size();j++){
					list.add(list1.get(j));
				}
			}
			return list;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
