/*
 * Builds and drives the app's main menu popup and the actions behind its buttons. The constructor
 * stores the context, a NotManager and the menu Dialog in static fields, so the static ...Main
 * methods work only after one MainMenu has been built, and each later construction replaces those
 * fields for all callers. Each action method takes a flag: true runs the action at once, false
 * only binds it to its button in the menu dialog. setMenuItems binds every button this way and
 * then shows the dialog. Actions read saved data through Constants.dbHandler or a DatabaseHandler,
 * and then start activities or open further popups.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallatra.ekitap.tasavvufihayat.model.FavoriModel;
import com.vallatra.ekitap.tasavvufihayat.model.RisaleModel;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class MainMenu {
	/**
	 * Static so the static action methods and the anonymous listeners can reach them; every
	 * constructor call overwrites all three.
	 */
	static Context context = null;
	static Dialog dialog;
	static NotManager notManager;
	
	/**
	 * ctx must be an Activity, because the book count lookup below casts it. This constructor has
	 * no try block, so any other Context throws here.
	 */
	MainMenu(final Context ctx){
		this.context = ctx;
		notManager  = new NotManager(context);
		dialog = new Dialog(ctx); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getDecorView()
				.setBackgroundResource(android.R.color.transparent);
	    // Dims the screen behind the popup by the shared constant. The no-title feature is
	    // requested before setContentView, which Android requires.
	    dialog.getWindow().getAttributes().dimAmount = Constants.DIALOG_SCREEN_ALPHA_DIMENSION; 
		dialog.setContentView(R.layout.popup_main_menu);
		
		
		
		//Kac Adet risale oldugunu da burada bakacagiz
		final TextView arabutton = (TextView)dialog.findViewById(R.id.search_risaleler_main_menu_buton);
		// With more than one book the search button gets the plural label, otherwise the
		// single-book label. Its click handler is bound later by goSearch.
		int bookcount = Constants.getRisaleCount((Activity)context);
		if(bookcount > 1){
			arabutton.setText("Kitaplarda Ara");
		}
		else
			arabutton.setText("Kitapta Ara");
	}
	
	/**
	 * Binds the buttons with flag false, then the close icon, then shows the menu. A failure in
	 * any binding skips the remaining bindings and the show, and is only logged.
	 */
	public void setMenuItems(){
		try {
			
			  goLastPage(false);
			  goFavoriPage(false);
			  notlar(false);
			  goSearch(false);
			  goInfo(false);
			  talimat(false);
			  otherApps(false);
			  ayarlar(false);
			  closePopup();
			
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void  otherApps(boolean isMainManu){
		try {
			if(isMainManu){
				
				otherAppsMain();
				
			}
			else{
				
		        Button otherApps = (Button)dialog.findViewById(R.id.other_apps_button);			      
				otherApps.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {						
						otherAppsMain();		
						dialog.dismiss();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tries the store app's market scheme first. If no activity handles it,
	 * ActivityNotFoundException leads to the same publisher search as a web URL. Other failures
	 * are logged and dropped.
	 */
	public static void otherAppsMain(){
		try {
			try {
				context.startActivity(new Intent(
	                    Intent.ACTION_VIEW,
	                    Uri.parse("market://search?q=pub:Sample Publisher")));
	        } catch (ActivityNotFoundException e) {
	        	context.startActivity(new Intent(
	                    Intent.ACTION_VIEW,
	                    Uri.parse("http://play.google.com/store/search?q=pub:Sample Publisher")));
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
    public void goLastPage(boolean isMainMenu){
    if(isMainMenu){
    	goLastPageMain();
    }
    else{
        final Button goLastPage  = (Button)dialog.findViewById(R.id.last_page_main_menu_buton);
        
        
        
        goLastPage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				
				goLastPageMain();		
			}
		});
    }
    
        
    }
    
    /**
     * Reopens the book at the saved last page. The stored record holds a book name, which is
     * mapped back to a RisaleModel for its number, and GenericActivity gets the risaleNo and
     * currentPage extras. A missing record and a name that matches no loaded book both give the
     * same not-set toast. The menu is dismissed whether or not a page was found.
     */
    public static void goLastPageMain(){
    
    
    try {
		FavoriModel f =	Constants.dbHandler.getLastPage();
		if(f != null){
			
			Intent i = new Intent(context, GenericActivity.class);
			RisaleModel r = Constants.getRisaleByName(f.getRisaleName());
			if(r != null){
				i.putExtra("risaleNo", r.getRisaleNo());
				i.putExtra("currentPage", f.getSayfaNo());
				context.startActivity(i);
			}
			else{
				Toast.makeText(context.getApplicationContext(), R.string.message_last_page_not_set, Toast.LENGTH_LONG).show();
			}
			
		}
		else{
			Toast.makeText(context.getApplicationContext(), R.string.message_last_page_not_set, Toast.LENGTH_LONG).show();
		}
		
		
		dialog.dismiss();
	} catch (Exception e) {
		e.printStackTrace();
	}
    
    
    }
    
    public void goFavoriPage(boolean isMainMenu){
    if(isMainMenu){
    	favoriMain();
    }
    else{
        final Button goFavoriPage  = (Button)dialog.findViewById(R.id.favories_main_menu_buton);
        goFavoriPage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
		
				favoriMain();		
				
				dialog.dismiss();
			}
		});
    }
   
        
    }
    /**
     * Opens the favourites screen only when the database returns at least one favourite; null or
     * empty shows a short toast instead. A fresh DatabaseHandler is built on the application
     * context here, not Constants.dbHandler.
     */
    public static void favoriMain(){
  try {
  	DatabaseHandler dbHandler = new DatabaseHandler(context.getApplicationContext());
		List<FavoriModel> fList = dbHandler.getFavories();
		if(fList != null && fList.size() > 0){
			context.startActivity(new Intent(context, Favories.class));	
		}
		else{
			Toast.makeText(context.getApplicationContext(), R.string.message_no_favories_found, Toast.LENGTH_SHORT).show();
		}
	} catch (Exception e) {
		e.printStackTrace();
	}  
    }
    public void notlar(boolean isMainMenu){
    
        
    if(isMainMenu){
    	notlarMain();
    }
    else{
    	
    	
   
    	
        final Button notlar  = (Button)dialog.findViewById(R.id.risale_notlari_main_menu_buton);
        
        notlar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			notlarMain();	
				
			}
		});
        
       

    }
    
     
    }
    
    /**
     * Shows notes in a new popup. With several books it lists each book that has notes together
     * with its note count. With one book it goes straight to that book's notes screen through
     * notManager. Both branches show a toast when there are no notes.
     */
    public static void notlarMain(){
    	
    try {
		final Dialog d = new Dialog(context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
	    d.getWindow().setDimAmount(Constants.DIALOG_SCREEN_ALPHA_DIMENSION);
		d.setContentView(R.layout.popup_default_list);
		int bookcount = Constants.getRisaleCount((Activity)context);
		
		if(bookcount > 1){
			List<FavoriModel> list =  Constants.dbHandler.getAllNots();
			
			if(list.size() > 0){
				// Count the notes per book; the page number field holds the count
				List<FavoriModel> notCounts = new ArrayList<FavoriModel>();
				// Grouping keeps the order in which books first appear. Example: notes for books
				// A, B, A give rows A with 2 and B with 1.
				for(FavoriModel m : list){
					boolean isExists = false;
					int index = 0;
					
					for(int i =0; i<notCounts.size(); i++){
						if(m.getRisaleName().equals(notCounts.get(i).getRisaleName())){
							isExists = true;
							index = i;
							break;
						}
					}
					if(isExists){
						int count = notCounts.get(index).getSayfaNo();
						notCounts.get(index).setSayfaNo(count+1);
					}
					else{
						FavoriModel fm = new FavoriModel();
						fm.setRisaleName(m.getRisaleName());
						fm.setSayfaNo(1);
						notCounts.add(fm);
					}
				}
				
				
				 ListView lv = (ListView)d.findViewById(R.id.list); 
				 LayoutInflater inflater = LayoutInflater.from(context);
				 ViewGroup header = (ViewGroup)inflater.inflate(R.layout.popup_header, lv, false);
				 TextView baslik = (TextView)header.findViewById(R.id.baslik);
				 baslik.setText("Tüm Notlar");
				 // The header is not selectable and takes list position 0, which is why the click
				 // handler subtracts one.
				 lv.addHeaderView(header, null, false);			     
			     lv.setAdapter(new NoteAllAdapter(dialog, notCounts, context));
			     lv.setOnItemClickListener(new ListClickHandlerNotes(notCounts));
			     
			     final ImageView closePopup = (ImageView)d.findViewById(R.id.close_popup);
		  		closePopup.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});
			     d.show();
			}
			else{
				Toast.makeText(context, R.string.message_no_note, Toast.LENGTH_SHORT).show();
			}
		}
		else{
			// In the single-book case, only the first book in the loaded list is checked for
			// notes.
			if(Constants.dbHandler.getRisaleNots(Constants.getRisaleList().get(0)).size() > 0)
			notManager.showTumNotlarScreen(Constants.getRisaleList().get(0));  
			else
			Toast.makeText(context, R.string.message_no_note, Toast.LENGTH_SHORT).show();
		}
		
		
	  }             
		catch (Exception e) {
		e.printStackTrace();
	}
    
    }
  
    public void goSearch(boolean isMainMenu){
    if(isMainMenu){
    	goSearchMain();
    }
    else{
        // This is the same button whose label the constructor chose.
        final Button goSearch  = (Button)dialog.findViewById(R.id.search_risaleler_main_menu_buton);
        goSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
		
				goSearchMain();
				
			}
		});
    }
    
       
    }
    
    /**
     * Opens the search popup. Its button passes the typed text, possibly empty, to
     * notManager.showSearchAll and closes the popup. The main menu is dismissed right after the
     * search popup is shown, so the search popup takes its place.
     */
    public static void goSearchMain(){
 try {
	final Dialog d = new Dialog(context);
	d.requestWindowFeature(Window.FEATURE_NO_TITLE);
	d.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
	d.getWindow().setDimAmount(Constants.DIALOG_SCREEN_ALPHA_DIMENSION);
	d.setContentView(R.layout.popup_search);
	d.setTitle("Ara");
    Button searchButon = (Button)d.findViewById(R.id.popup_search_buton);
    searchButon.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			EditText t = (EditText)d.findViewById(R.id.search_all_text);
			String str = t.getText().toString();
			getNotManager().showSearchAll(str);  
			
			d.dismiss();
		
			
		}
	});
      		final ImageView closePopup = (ImageView)d.findViewById(R.id.popup_search_close_button);
      		closePopup.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					d.dismiss();
					
				}
			});
	
	d.show();
	
	dialog.dismiss(); 
	
} catch (Exception e) {
	e.printStackTrace();
}
    }
    
    /**
     * Info, talimat and ayarlar share one pattern. With the flag true they start their activity
     * and dismiss the menu at once; otherwise the same two steps run on a button click.
     */
    public  void goInfo(boolean isMainMenu){
    if(isMainMenu){
    	context.startActivity(new Intent(context, Info.class));
    	dialog.dismiss();
    }
    else{
        final Button goInfo  = (Button)dialog.findViewById(R.id.info_main_menu_buton);
        goInfo.setOnClickListener(new OnClickListener() { 
			
			@Override
			public void onClick(View v) {	
		
				context.startActivity(new Intent(context, Info.class));	
				
				dialog.dismiss();
			}
		});
    }
        
    
    
    }
    
public  void talimat(boolean isMainMenu){
    
    
    if(isMainMenu){
    	context.startActivity(new Intent(context, Talimat.class));
    	dialog.dismiss();
    }
    else{
    
	        final Button talimat  = (Button)dialog.findViewById(R.id.talimat);
	        talimat.setOnClickListener(new OnClickListener() { 
				
				@Override
				public void onClick(View v) {	
			
					context.startActivity(new Intent(context, Talimat.class));	
					
					dialog.dismiss();
				}
			});
			}
}
    
  public void ayarlar(boolean isMainMenu){
		
	if(isMainMenu){
    	context.startActivity(new Intent(context, SettingsActivity.class));
    	dialog.dismiss();
    }
    else{  
        final Button ayarlar  = (Button)dialog.findViewById(R.id.ayarlar_main_menu_buton);
        ayarlar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				
				context.startActivity(new Intent(context, SettingsActivity.class));
				
				dialog.dismiss();
				
			}
		});
	  }
    
  }
    
    /**
     * Binds the close icon, which only dismisses the menu.
     */
    public void closePopup(){
    
    final ImageView closePopup = (ImageView)dialog.findViewById(R.id.close_popup_main_menu);
    closePopup.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			
		}
	});
    }
    
  
/**
 * Maps a clicked notes-list row back to its book by name and opens that book's notes. It holds the
 * same grouped count list that the adapter shows.
 */
private static class ListClickHandlerNotes implements OnItemClickListener {
	List<FavoriModel> l =null;
	
	public ListClickHandlerNotes(List<FavoriModel> list) {
		l =list;
	}

	@Override
	public void onItemClick(AdapterView<?> Adapter, View view, int position,
			long id) {
		
		// position 0 is the header view
		RisaleModel r = Constants.getRisaleByName(l.get(position-1).getRisaleName());
		getNotManager().showTumNotlarScreen(r);
	
	}
    
}
    public static NotManager getNotManager() {
		return notManager;
	}

	/**
	 * Writes the static field, so the replacement applies to every static action and listener, not
	 * just to this instance.
	 */
	public void setNotManager(NotManager notManager) {
		this.notManager = notManager;
	}
	
}
