/*
 * Holds app-wide settings and the book list shared by every screen. setRisaleList(Activity) builds
 * that list from string and drawable resources named after each book, and the lookup methods
 * search it by number or name. The resource helpers fall back to false or an empty string when a
 * lookup fails.
 */
package com.vallatra.ekitap.tasavvufihayat.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.vallatra.ekitap.tasavvufihayat.DatabaseHandler;
import com.vallatra.ekitap.tasavvufihayat.model.RisaleModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Constants
{
	/**
	 * Excerpt length in characters: counted from the start of the highlight tag in
	 * getSearchResult, and from the start of the note in NotAdapter's rows.
	 */
	public final static int NOT_ARAMA_KISALTMA_MIKTARI = 75;
	public final static float DIALOG_SCREEN_ALPHA_DIMENSION = 0.8f;
	/**
	 * Default passed to color lookups and compared against afterwards: a result equal to it leaves
	 * the screen's own colors unchanged.
	 */
	public final static int COLOR_EQUALTY_VALUE = -9999999;
	public final static boolean EXPANDABLE_FIHRIST = true;
	public final static int SPLASHSCREENWAITTIME = 1000;
	
	public static DatabaseHandler dbHandler;
	
	public static final String 		MESNEVI_REKLAM_KIMLIGI = "YOUR_MESNEVI_AD_UNIT_ID";
	public static final String 		HALEBI_REKLAM_KIMLIGI = "YOUR_HALEBI_AD_UNIT_ID";
	public static final String 		ILMIHAL_REKLAM_KIMLIGI = "YOUR_ILMIHAL_AD_UNIT_ID";
	/**
	 * The audio server's address, a setting: the system property "audio.server", today's server by
	 * default.
	 */
	public static final String       AUDIO_SERVER           = System.getProperty("audio.server", "http://203.0.113.10");
	public static final String       AUDIO_FILESURL 		   = AUDIO_SERVER + "/audio/mp3/" ;
	public static final String       AUDIO_HTTPURL          = AUDIO_SERVER + "/audio/audios.php" ;
	public static final String       AUDIO_EXTENSION        = ".wav" ;
	
	/**
	 * Each name, via toString(), is a key string for stored settings, as in TabFihristActivity's
	 * color lookups, so renaming a constant changes which stored value is read.
	 */
	public enum KEYS
	{
		PAGEFONTSIZE,
		ISFULLSCREENMODE,
		HEADER_BACKGROUND_COLOR,
		HEADER_TEXTVIEW_COLOR,
		WEBVIEW_BACKGROUND_COLOR,
		WEBVIEW_TEXTVIEW_COLOR
	}
	
	/**
	 * Names used, via toString(), as the type string of stored settings; the shown color lookups
	 * pair COLOR_SETTINGS with the HEADER_* keys.
	 */
	public enum TYPES
	{
		STYLE,
		COLOR_SETTINGS
		
		
	}
	
	public static int MESSAGE_SHOW_COUNT = 1;
	
	/**
	 * Shared by all screens. setRisaleList(Activity) fills it anew on every call.
	 */
	static List<RisaleModel> risaleList = new ArrayList<RisaleModel>();
	
	/**
	 * Suffixes appended to a book name to form its resource names, e.g. "mesnevi" plus "_baslik"
	 * gives "mesnevi_baslik".
	 */
	private static String baslik = "_baslik";
	private static String sayfaSayisi = "_sayfa_sayisi";
	private static String image = "_image";
	
	/**
	 * For i from 1 to the kitap_adedi count, reads the book name from kitap_i and skips empty
	 * ones. For example, kitap_1 = "mesnevi" takes the title from mesnevi_baslik, parses the page
	 * count from mesnevi_sayfa_sayisi and loads the drawable mesnevi_image. A missing or
	 * non-numeric resource ends the whole loop in the catch, keeping only the books added before
	 * it.
	 */
	public static void setRisaleList(Activity act)
	{
		// Clears whichever list is current, including one installed through setRisaleList(List).
		risaleList.clear();
		try
		{	
			for(int i=1;i<=getRisaleCount(act);i++)
			{	
				String risaleKey = "kitap_"+i;
				int res = act.getResources().getIdentifier(risaleKey, "string", act.getPackageName());
				String risaleName = act.getString(res);
				
				if(Utils.isEmpty(risaleName))
					continue;
				
				RisaleModel m = new RisaleModel();
				m.setRisaleNo(i);
				m.setRisaleName(risaleName);
				
				res = act.getResources().getIdentifier(risaleName+baslik, "string", act.getPackageName());
				m.setBaslik(act.getString(res));
				
				res = act.getResources().getIdentifier(risaleName+sayfaSayisi, "string", act.getPackageName());
				m.setSayfaSayisi(Integer.valueOf(act.getString(res)));
				
				m.setImg(act.getResources().getDrawable(act.getResources().getIdentifier(risaleName+image, "drawable", act.getPackageName())));
				
				risaleList.add(m);
				
				Log.d("Kitap Baslik",m.getBaslik());
			}
		
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Parses the kitap_adedi string resource; a missing resource or non-numeric text throws to the
	 * caller.
	 */
	public static int getRisaleCount(Activity act)
	{
		int res = act.getResources().getIdentifier("kitap_adedi", "string", act.getPackageName());
		String len = act.getString(res);
		return Integer.valueOf(len);
	}
	
	
	/**
	 * Returns the first book whose number equals num, or null when none matches.
	 */
	public static RisaleModel getRisaleModel(int num)
	{
		RisaleModel m = null;
		try
		{
			Iterator<RisaleModel> iterator = risaleList.iterator();
			while (iterator.hasNext()) 
			{
				RisaleModel risale = iterator.next();							
				if(risale.getRisaleNo() == num)
				{
					m = risale;
					break;
				}
				
				
				
			}
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		
		return m;
	}
	
	/**
	 * Returns the resource name, not the count: "mesnevi" gives "mesnevi_sayfa_sayisi".
	 */
	public static String getSayfaSayisi(String risale)
	{
		return risale+sayfaSayisi;
	}
	
	public static String getImage(String risale)
	{
		return risale+image;
	}
	
	
	/**
	 * Returns the shared list itself, so changes made through it are seen by every screen.
	 */
	public static List<RisaleModel> getRisaleList() 
	{
		return risaleList;
	}


	public static void setRisaleList(List<RisaleModel> risaleList) 
	{
		Constants.risaleList = risaleList;
	}
	
	public static  RisaleModel getRisaleByName(String risaleName)
	{
		RisaleModel r = null;
		try{
			Iterator<RisaleModel> iterator = risaleList.iterator();
			while (iterator.hasNext()) 
			{
				RisaleModel risale = iterator.next();							
				if(risale.getRisaleName().equalsIgnoreCase(risaleName))
				{
					r = risale;
					break;
				}
				
				
				
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return r ;
	}
	
	/**
	 * Boolean.valueOf gives true only for "true" in any case; a missing resource also gives false.
	 */
	public static boolean getBooleanResourceValue(Context ctx  , String lookupKey )
	{
		boolean value = false ;
		try{
			int res = ctx.getResources().getIdentifier(lookupKey, "string", ctx.getPackageName());
			value = Boolean.valueOf(ctx.getString(res));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return value ; 
		
	}
	
	public static String getStringResourcesValue(Context ctx  , String lookupKey )
	{
		String value = "" ;
		try{
			int res = ctx.getResources().getIdentifier(lookupKey, "string", ctx.getPackageName());
			value = ctx.getString(res);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return value ; 
		
	}

}
