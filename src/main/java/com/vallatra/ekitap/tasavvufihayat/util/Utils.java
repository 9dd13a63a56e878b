/*
 * Collects static helpers for network checks, page search, server and device file lists, a date
 * string and an escape converter. Both search methods read pages through getHtmlString and wrap
 * each match in a font tag whose color comes from a string resource. getSearchResult walks every
 * book in Constants' shared list, while getSearchResultForSinglePage handles a single page. Most
 * failures are caught and turned into false, empty or null results.
 */
package com.vallatra.ekitap.tasavvufihayat.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.vallatra.ekitap.tasavvufihayat.model.FavoriModel;
import com.vallatra.ekitap.tasavvufihayat.model.RisaleModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class Utils {

	/**
	 * True when an active network of any type is connected or still connecting.
	 */
	public static boolean checkInternetConnection2(Context ctx) {
		boolean haveConnectedWifi = false;
		ConnectivityManager conMan = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = conMan.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			Log.d("", "internet baglantisi var");
			haveConnectedWifi = true;

		} else {
			Log.d("", "internet baglantisi yok");
			haveConnectedWifi = false;
		}
		return haveConnectedWifi;

	}

	/**
	 * Only networks whose type name is WIFI or MOBILE count, and only when fully connected; other
	 * types are ignored.
	 */
	public static boolean checkInternetConnection(Context ctx) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager conMan = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] netInfo = conMan.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;

		}

		return haveConnectedWifi || haveConnectedMobile;

	}

	/**
	 * True only for a 200 response code; connecting may take up to 3 seconds, and any exception,
	 * such as a malformed URL or a timeout, gives false.
	 */
	public static boolean checkHttpconnection(String strUrl) {

		boolean status = false;
		try {
			URL url = new URL(strUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(3 * 1000); // 3sn

			int code = con.getResponseCode();
			con.disconnect();
			if (code == 200) {
				status = true;

			}

		} catch (Exception e) {

			e.printStackTrace();

		}
		return status;

	}

	/**
	 * Only null and "" count as empty; whitespace-only text returns false.
	 */
	public static boolean isEmpty(String value) {
		boolean control = false;
		try {

			if (value == null || value.equals(""))
				return true;

		} catch (Exception e) {

		}
		return control;
	}

	/**
	 * Scans pages 1 through sayfaSayisi of every loaded book. Returns an empty list for an
	 * empty query or no hits, and null if an exception escapes.
	 */
	public static List<FavoriModel> getSearchResult(String searchStr ,Context ctx) 
	{
		try
		{
			List<FavoriModel>  list = new ArrayList<FavoriModel>();
			List<RisaleModel>  rList = Constants.getRisaleList() ;
			// The color is looked up before the input checks, so a missing resource makes the
			// method return null even for an empty query.
			int RID = ctx.getResources().getIdentifier("search_finded_text_color_for_list", "string", ctx.getPackageName());
			String findedTextColor = ctx.getString(RID);
			if(rList!=null && rList.size()>0 && !Utils.isEmpty(searchStr) )
			{
				for(RisaleModel r : rList )
				{
					for (int i=1;i<=r.getSayfaSayisi();i++)
					{
						String s = getHtmlString(r,i,ctx);
						// The containment test, indexOf and replace below all ignore case, so a
						// hit in another casing is listed too, wrapped in the caller's casing.
						if(s.toLowerCase().contains(searchStr.toLowerCase()))
						{
							int index = s.toLowerCase().indexOf(searchStr.toLowerCase());
							String newStr = "<font color=\""+findedTextColor+"\"><b>" + searchStr + "</b></font>";
							s = Pattern.compile(Pattern.quote(searchStr), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(s).replaceAll(Matcher.quoteReplacement(newStr));

							String kisaltma="";
							// index is the first hit in the unhighlighted page, and the first tag
							// starts at that same offset because nothing before it was replaced.
							// For a hit at offset 40 in a long page, the excerpt spans offsets 30
							// to 115: 10 characters before the tag and 75 from its start. A hit at
							// offset 10 or less, or a page too short for the window, keeps the
							// whole highlighted page.
							if (index!=-1 && index>10 && s.length()>s.indexOf(newStr)+Constants.NOT_ARAMA_KISALTMA_MIKTARI)
							{
								kisaltma= s.substring(s.indexOf(newStr)-10,s.indexOf(newStr)+Constants.NOT_ARAMA_KISALTMA_MIKTARI);
							}
							else if (index!=-1)
								kisaltma= s;
							else if (index==-1)
								System.out.println("hic birine girilemiyor -> "+searchStr);
							
							if(!kisaltma.isEmpty())
							{
								FavoriModel m = new FavoriModel();
								m.setRisaleName(r.getRisaleName());
								m.setNot(kisaltma);
								m.setSayfaNo(i);
								
								list.add(m);
							}
							
						}
					}
				}
				
			}
			
			return list;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns at most one entry, mapping the number of case-insensitive occurrences to the
	 * highlighted page; "Sevgi ve sevgi" searched for "sevgi" gives key 2. No hit, an empty page
	 * or an exception inside the try gives an empty map. A missing color resource throws to the
	 * caller, because that lookup sits outside the try.
	 */
	public static Map<Integer, String> getSearchResultForSinglePage(RisaleModel r,int currentPage,String searchStr,Context ctx)
	{
		Map<Integer, String> map = new HashMap<Integer, String>();

		int RID = ctx.getResources().getIdentifier("search_finded_text_color_in_page", "string", ctx.getPackageName());
		String findedTextColor = ctx.getString(RID);
		try
		{
			String s = Utils.getHtmlString(r,currentPage,ctx);
			if(!s.isEmpty())
			{
				if(s.toLowerCase().contains(searchStr.toLowerCase()))
				{
					int count = StringUtils.countMatches(s.toLowerCase(), searchStr.toLowerCase());
					String newStr = "<font color=\""+findedTextColor+"\"><b>" + searchStr + "</b></font>";
					// search text is matched literally, ignoring case
					s = Pattern.compile(Pattern.quote(searchStr), Pattern.CASE_INSENSITIVE).matcher(s).replaceAll(Matcher.quoteReplacement(newStr));
					map.put(count, s);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return map;
	}
	
	
	  /**
	   * Replaces each listed literal backslash-u escape, in lowercase and uppercase hex, with a
	   * fixed replacement string; 00e2, 201c and 2019 become "a", a double quote and an
	   * apostrophe. Escapes not listed are left as they are.
	   */
	  public static String convertJsonToUnicode(String ss) {
		  String s = ss;
		try{
			
			s = s.replace("\\u00e7", "\u00c3\u00a7");		
			s = s.replace("\\u011f", "\u00c4\u0178");
			s = s.replace("\\u0131", "\u00c4\u00b1");
			s = s.replace("\\u015f", "\u00c5\u0178");
			s = s.replace("\\u00f6", "\u00c3\u00b6");
			s = s.replace("\\u00fc", "\u00c3\u00bc");
			s = s.replace("\\u00c7", "\u00c3\u2021");
			s = s.replace("\\u011e", "\u00c4\ufffd");
			s = s.replace("\\u0130", "\u00c4\u00b0");
			s = s.replace("\\u015e", "\u00c5\ufffd");
			s = s.replace("\\u00d6", "\u00c3\u2013");
			s = s.replace("\\u00dc", "\u00c3\u0153");
			s = s.replace("\\u00e2", "a");
			s = s.replace("\\u201c", "\"");
			s = s.replace("\\u2019", "'");
			s = s.replace("\\u00E7", "\u00c3\u00a7");
			s = s.replace("\\u011F", "\u00c4\u0178");
			s = s.replace("\\u0131", "\u00c4\u00b1");
			s = s.replace("\\u015F", "\u00c5\u0178");
			s = s.replace("\\u00F6", "\u00c3\u00b6");
			s = s.replace("\\u00FC", "\u00c3\u00bc");
			s = s.replace("\\u00C7", "\u00c3\u2021");
			s = s.replace("\\u011E", "\u00c4\ufffd");
			s = s.replace("\\u0130", "\u00c4\u00b0");
			s = s.replace("\\u015E", "\u00c5\ufffd");
			s = s.replace("\\u00D6", "\u00c3\u2013");
			s = s.replace("\\u00DC", "\u00c3\u0153");
			s = s.replace("\\u00E2", "a");
			s = s.replace("\\u201C", "\"");

		}
		catch (Exception e) {
			Log.e("hata", e.toString());
		}
	        return s;
	    }
 
	
	public static void main(String[] args) {
		getCurrentDate();
	}
	
	/**
	 * Gives day.month.year without zero padding; Calendar.MONTH counts from 0, hence the +1, so
	 * the fifth day of the third month gives "5.3." followed by the year.
	 */
	public static String getCurrentDate()
	{
		String currentDate="" ;
		try {
			Calendar now = Calendar.getInstance();
			int day = now.get(Calendar.DAY_OF_MONTH);
			int month = now.get(Calendar.MONTH)+1; 
			int year = now.get(Calendar.YEAR);
			currentDate = String.valueOf(day)+"."+String.valueOf(month)+"."+year;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return currentDate;
		
	}
	
 /**
  * The response is split on "-"; its lines are joined without line breaks, so each element is a
  * bare file name. If the request fails, result stays "" and the list holds a single empty string.
  */
 public static List<String> getFilesOnServerList(String url)
 {
		InputStream is = null;
	    String result = "";
	    HttpClient httpclient = new DefaultHttpClient();
	    try{
	        HttpPost httppost = new HttpPost(url);
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity entity = response.getEntity();
	        is = entity.getContent();
	    }
	    catch(Exception e)
	    {
	    	Log.d("abc", e.toString());
	    }
	    
	    //convert response to string
	    try{
	            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
	            StringBuilder sb = new StringBuilder();

	            String line;
	            while ((line = reader.readLine()) != null) {
	                   sb.append(line);
	            }
	            is.close();
	            result = sb.toString();
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	    finally
	    {
	    	// closes the connection, and with it the response stream, however the read ended
	    	httpclient.getConnectionManager().shutdown();
	    }
	  List<String> fileList = new ArrayList<String>();
	        
	        // String.split drops trailing empty strings, so "x.wav-y.wav-" gives two names, while
	        // a name containing "-" comes back in pieces.
	        String[] res = result.split("-");
	        for(String getFile:res)
	        	fileList.add(getFile);
	        	
		return fileList;
	   
 }
 
	 /**
	  * Collects the bare names of every entry, subfolders included. If the path is not a readable
	  * directory, listFiles returns null, the loop throws, and the list stays empty.
	  */
	 public static List<String> getFileListOnDevice(String filePath)
	 {
		 List<String> fileNames = new ArrayList<String>();
		 try
		 {
			 File fileList[] =new File(filePath).listFiles();
			 for (File fileName : fileList) 
				 fileNames.add(fileName.getName());
		 }
		 catch (Exception e) {
			 Log.e("",e.toString());
		}
		  
		 return fileNames; 
		 
		 
	 }

	
	/**
	 * Reads ebook/<name>/<name>_<page>.html from the assets, e.g. page 3 of "mesnevi" is
	 * ebook/mesnevi/mesnevi_3.html. The buffer is sized by available(), filled by one read and
	 * decoded with the platform's default charset. A missing asset gives "", which both search
	 * methods treat as a page with no hits.
	 */
	public static String getHtmlString(RisaleModel r , int pageNumber ,Context ctx)
	{
		String s = "";
		try{
			InputStream is = ctx.getAssets().open("ebook/"+r.getRisaleName()+"/"+r.getRisaleName()+"_"+pageNumber+".html");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			s = new String(buffer);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return s;
	}

}
