/*
 * Keeps the reader's data in one SQLite database with four tables: favorite pages, the last page
 * read, type/key/value settings, and notes keyed by an autoincrement id. Each public method gets
 * the database from the helper, runs one query or change, and most close it again in a finally
 * block. Errors are caught and logged, so callers get false, an empty list, an empty model or the
 * given default instead of an exception. Pages are found by book name plus page number, notes by
 * their id, and settings by type plus key.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.vallatra.ekitap.tasavvufihayat.model.FavoriModel;
import com.vallatra.ekitap.tasavvufihayat.model.RisaleModel;
import com.vallatra.ekitap.tasavvufihayat.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "risale.db";

	// Favori table name
	private static final String TABLE_FAVORI = "favori";
	
	// LastPage table name
	private static final String TABLE_LAST_PAGE = "son";
	
	// Lookup table name
	private static final String TABLE_LOOKUP="look_up";
	
	// Notes table name
	private static final String TABLE_NOTES="notlar";

	/**
	 * Only names the file and version; the database file and its tables are created by onCreate
	 * the first time getReadableDatabase or getWritableDatabase runs.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// All four CREATE statements share one try, so a failure logs the error and skips every
		// table after the failing one.
		try{
		String CREATE_FAV_TABLE = "CREATE TABLE " + TABLE_FAVORI + "("
				+ "'risale' varchar(100),"
				+ "'sayfa_no' int" + ")";
		db.execSQL(CREATE_FAV_TABLE);
		
		String CREATE_LAST_PAGE_TABLE = "CREATE TABLE " + TABLE_LAST_PAGE + "("
				+ "'risale' varchar(100),"
				+ "'sayfa_no' int" + ")";
		db.execSQL(CREATE_LAST_PAGE_TABLE);
		
		String CREATE_LOOKUP_TABLE = "CREATE TABLE " + TABLE_LOOKUP + "("
				+ "'type' varchar(100),"
				+ "'key' varchar(100),"
				+ "'value' varchar(100)" + ")";
		db.execSQL(CREATE_LOOKUP_TABLE);
		
		// AUTOINCREMENT ids only grow and are not reused after a delete, so updateNote and
		// deleteNote can find a row by id and id order is creation order.
		String CREATE_NOTES_TABLE = "CREATE TABLE " + TABLE_NOTES + "("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ " 'risale' VARCHAR(50),"
				+ " 'sayfa_no' int,"
				+ "'note' VARCHAR(250),"
				+ "'tarih' varchar(10)" + ")";
		db.execSQL(CREATE_NOTES_TABLE);
		
		}
		catch(Exception e){
			Log.e("sqlhata", e.toString());
		}
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORI);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LAST_PAGE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOOKUP);

		// Create tables again
		onCreate(db);
	}

	/**
	 * 
	 * Function to add page 
	 * 
	 * */
	public boolean addPageToFavories(RisaleModel r, int currentPage) {
		// The favorite table has no unique key, so adding the same book and page twice stores two
		// rows; isPageInFavories still reports true and the remove methods delete both.
		SQLiteDatabase db = this.getWritableDatabase();
		boolean isOk=false;
		try{
			ContentValues v = new ContentValues();
			v.put("risale", r.getRisaleName());
			v.put("sayfa_no", currentPage);

			// Inserting Row
			db.insert(TABLE_FAVORI, null, v);
			isOk=true;
		}
		catch(Exception ex){}
		return isOk;
	}


	/**
	 * Function to check if page is in favories
	 * 
	 * */
	public boolean isPageInFavories(RisaleModel r, int currentPage) {
		SQLiteDatabase db = this.getReadableDatabase();
		boolean isInFavories=false;
		try{
			// The book name is bound as a parameter, while the page number is joined into the SQL
			// as a plain integer, e.g. "... and sayfa_no=12".
			String q= "SELECT  * FROM "+TABLE_FAVORI+" where "
					+ "risale = ?"
					+ " and sayfa_no="
					+ currentPage;

			// Counts every matching row; one or more means the page is a favorite.
			int cnt=0;
			Cursor c=db.rawQuery(q, new String[] { r.getRisaleName() });
			if (c.moveToFirst()) {
				do{
					cnt++;
				}while(c.moveToNext());
			}
			c.close();
			if(cnt >0)
				isInFavories=true;
		}
		catch(Exception ex){
			isInFavories=false;
		}
		finally {
			db.close();
		}
		return isInFavories;
	}

	/**
	 * 
	 * Function to remove page from favories
	 * 
	 * */
	public boolean removePageFromFavories(RisaleModel r, int currentPage) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean isRemoved=false;
		try{
			// Deletes all rows for that book and page. The page goes in as text such as "12", and
			// the int column's affinity turns it into a number before the comparison, so it
			// matches a stored 12.
			db.delete(TABLE_FAVORI,
					"risale = ? AND sayfa_no = ?",
					new String[] { r.getRisaleName(),currentPage+""});
			isRemoved=true;
		}
		catch(Exception ex){
			Log.d("hata", ex.toString());
		}
		finally {
			db.close();
		}
		Log.d("silindi ", isRemoved+"");
			return isRemoved;
	}
	
	/**
	 * 
	 * Function to save the last page read
	 * 
	 * */
	public boolean addLastPage(RisaleModel r, int currentPage) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean isOk=false;
		try{
			// Clearing the table first keeps at most one row, so after saving page 4 and then page
			// 9 only page 9 remains.
			db.delete(TABLE_LAST_PAGE, null, null);

			ContentValues v = new ContentValues();
			v.put("risale", r.getRisaleName());
			v.put("sayfa_no", currentPage);

			// Inserting Row
			db.insert(TABLE_LAST_PAGE, null, v);
			isOk=true;
			Log.d("Son sayfa eklendi",currentPage+"");
		}catch(Exception ex){
			Log.d("error", ex.toString());
		}
		finally {
			db.close();
		}
		return isOk;
	}
	
	/**
	 * 
	 * Function to remove last page saved
	 * 
	 * */
	
	public boolean removeLastPage() {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean isOk=false;
		try{
			// Deletes every row, so getLastPage then returns the empty model.
			db.delete(TABLE_LAST_PAGE,null,null);
			isOk=true;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return isOk;
	}
	
	/**
	 * 
	 * Function to get last page
	 * 
	 * */

	public FavoriModel getLastPage() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Returned even when the table is empty, with no fields set by this code; when rows exist,
		// the last row the cursor yields fills it.
		FavoriModel f = new FavoriModel();
		try{
			String q= "SELECT  * FROM "+TABLE_LAST_PAGE;

			Cursor c=db.rawQuery(q, null);
			if (c.moveToFirst()) {
				do{

					f.setRisaleName(c.getString(c
							.getColumnIndex("risale")));
					f.setSayfaNo(c.getInt(c
							.getColumnIndex("sayfa_no")));
					
				}while(c.moveToNext());
			}
			c.close();
		}
		catch(Exception ex){
			Log.d("", ex.toString());
		}
		finally {
			db.close();
		}
		return f;
	}
	
	/**
	 * 
	 * Function to list favories
	 * 
	 * */
	public List<FavoriModel> getFavories() {
		SQLiteDatabase db = this.getReadableDatabase();
		List<FavoriModel> fList = new ArrayList<FavoriModel>();
		try {
			// Sorted by book name, then by page inside each book.
			String q = "SELECT  * FROM " + TABLE_FAVORI+" ORDER BY risale,sayfa_no";
			Log.d("list query", q);
			Cursor c = db.rawQuery(q, null);
			if (c.moveToFirst()) {
				do {
					FavoriModel m = new FavoriModel();
					m.setRisaleName(c.getString(c.getColumnIndex("risale")));
					m.setSayfaNo(c.getInt(c.getColumnIndex("sayfa_no")));
					fList.add(m);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception ex) {
			Log.d("", ex.toString());
		}
		finally {
			db.close();
		}
		Log.d("", "list size:" + fList.size());
		return fList;
	}
	
	/**
	 * Same delete as the RisaleModel overload, with the book name and page taken from a stored
	 * favorite.
	 */
	public boolean removePageFromFavories(FavoriModel m) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean isRemoved=false;
		try{
			db.delete(TABLE_FAVORI,
					"risale = ? AND sayfa_no = ?",
					new String[] { m.getRisaleName(),m.getSayfaNo()+""});
			isRemoved=true;
		}
		catch(Exception ex){
			Log.d("hata", ex.toString());
		}
		finally {
			db.close();
		}
		Log.d("silindi ", isRemoved+"");
			return isRemoved;
	}

	/**
	 * Returns the value of the final matching row the cursor yields, parsed as an int. It returns
	 * defaultValue when no row matches, when the value parses to 0, or when parsing fails before
	 * any value has been read.
	 */
	public int getLookupValueInt(String type,String key,int defaultValue) {
		SQLiteDatabase db = this.getReadableDatabase();
		int value=0;
		try{
			String q= "SELECT  * FROM "+TABLE_LOOKUP+" where "+
					"type=? and key=?";
			Cursor c=db.rawQuery(q, new String[] { type,key });
			if (c.moveToFirst()) {
				do{
					// A value that is not an integer throws NumberFormatException; it is caught,
					// and value keeps whatever an earlier row gave, or 0.
					value=Integer.parseInt(c.getString(c.getColumnIndex("value")));
				}while(c.moveToNext());
			}
			c.close();
		}
		catch(Exception ex){
			Log.d("", ex.toString());
		}
		finally {
			db.close();
		}
		// 0 serves as the "not found" mark, so a stored "0" comes back as defaultValue; for
		// example a stored "0" with default 5 gives 5.
		if(value==0)
			value=defaultValue;
		return value;
	}
	
	/**
	 * Works like getLookupValueInt, but a stored value that parses to 0.0f, such as "0" or "0.0",
	 * comes back as defaultValue.
	 */
	public float getLookupValueFloat(String type,String key,float defaultValue) {
		SQLiteDatabase db = this.getReadableDatabase();
		float value=0;
		try{
			String q= "SELECT  * FROM "+TABLE_LOOKUP+" where "+
					"type=? and key=?";
			Cursor c=db.rawQuery(q, new String[] { type,key });
			if (c.moveToFirst()) {
				do{
					value=Float.parseFloat(c.getString(c.getColumnIndex("value")));
				}while(c.moveToNext());
			}
			c.close();
		}
		catch(Exception ex){
			Log.d("", ex.toString());
		}
		finally {
			db.close();
		}
		if(value==0.0f)
			value=defaultValue;
		return value;
	}
	
	/**
	 * An empty stored string counts as missing and gives defaultValue, the same as a missing row.
	 */
	public String getLookupValueString(String type,String key,String defaultValue) {
		SQLiteDatabase db = this.getReadableDatabase();
		String value="";
		try{
			String q= "SELECT  * FROM "+TABLE_LOOKUP+" where "+
					"type=? and key=?";
			Cursor c=db.rawQuery(q, new String[] { type,key });
			if (c.moveToFirst()) {
				do{
					value=c.getString(c.getColumnIndex("value"));
				}while(c.moveToNext());
			}
			c.close();
		}
		catch(Exception ex){
			Log.d("", ex.toString());
		}
		finally {
			db.close();
		}
		if(value.equals(""))
			value=defaultValue;
		return value;
	}

	
	/**
	 * A missing or empty value gives defaultValue; any other text gives true only for "true" (any
	 * case).
	 */
	public boolean getLookupValueBoolean(String type,String key,boolean defaultValue) {
		SQLiteDatabase db = this.getReadableDatabase();
		String value="";
		try{
			String q= "SELECT  * FROM "+TABLE_LOOKUP+" where "+
					"type=? and key=?";
			Cursor c=db.rawQuery(q, new String[] { type,key });
			if (c.moveToFirst()) {
				do{
					value=c.getString(c.getColumnIndex("value"));
				}while(c.moveToNext());
			}
			c.close();
		}
		catch(Exception ex){
			Log.d("", ex.toString());
		}
		finally {
			db.close();
		}
		boolean temp=defaultValue;
		if(!value.equals(""))
			temp= Boolean.valueOf(value);
		return temp;
	}
	
	/**
	 * Always adds a new row and never replaces one, so repeated calls for one type and key pile
	 * up. The getters then read the final row the cursor yields, and deleteLookup removes all of
	 * them.
	 */
	public boolean setLookupValue(String type,String key,String value) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean isOk=false;
		try{
			ContentValues v = new ContentValues();
			v.put("type", type);
			v.put("key", key);
			v.put("value", value);

			// Inserting Row
			db.insert(TABLE_LOOKUP, null, v);
			isOk=true;
		}catch(Exception ex){
			Log.d("error", ex.toString());
		}
		finally {
			db.close();
		}
		return isOk;
	}
	
	/**
	 * Reports true whenever no exception is thrown, including when no row matched the type and
	 * key.
	 */
	public boolean deleteLookup(String type,String key){
		SQLiteDatabase db = this.getWritableDatabase();
		boolean isOk=false;
		try{
			db.delete(TABLE_LOOKUP,
					"type = ? AND key = ?",
					new String[] { type,key});
		}
		catch(Exception ex){
			Log.d("error", ex.toString());
			return isOk;
		}
		finally {
			db.close();
		}
		isOk=true;
		return isOk;
	}
	
	/**
	 * 
	 * Function to add note
	 * 
	 * */
	
	public boolean addNote(RisaleModel r, int currentPage,String note) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean isOk=false;
		try{
			// Values are bound in column order, and the date column is filled from
			// Utils.getCurrentDate at the moment of saving.
			String sql="insert into notlar (risale,sayfa_no,note,tarih) " +
					"values(?,?,?,?)";
			Log.d("Kaydedildi aga",sql);
			db.execSQL(sql, new Object[] { r.getRisaleName(),currentPage,note,Utils.getCurrentDate() });

			isOk=true;
		}catch(Exception ex){
			ex.printStackTrace();
			return isOk;
		}
		finally {
			db.close();
		}
		return isOk;
	}

	/**
	 * Gives a stored note, found by its id, a new text; its book, page and date stay.
	 */
	public boolean updateNote(FavoriModel m, String note) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean isOk=false;
		try{
			ContentValues v = new ContentValues();
			v.put("note", note);
			// update returns the number of rows changed, so an id that matches no note gives
			// false.
			isOk = db.update(TABLE_NOTES, v, "id = ?", new String[] { m.getId()+"" }) > 0;
		}catch(Exception ex){
			Log.d("error", ex.toString());
		}
		finally {
			db.close();
		}
		return isOk;
	}

	/**
	 * 
	 * Function to list notes
	 * 
	 * */
	public List<FavoriModel> getRisaleSayfaNots(RisaleModel r,int sayfaNo) {
		SQLiteDatabase db = this.getReadableDatabase();
		List<FavoriModel> fList = new ArrayList<FavoriModel>();
		try {
			// Only notes for this book and page, in the order they were created; the page number
			// is joined into the SQL while the book name is bound.
			String q = "SELECT  * FROM " + TABLE_NOTES+" where risale=? and sayfa_no="+sayfaNo+" order by id";
			
			Log.d("list query", q);
			Cursor c = db.rawQuery(q, new String[] { r.getRisaleName() });
			if (c.moveToFirst()) {
				do {
					FavoriModel m = new FavoriModel();
					m.setId(c.getInt(c.getColumnIndex("id")));
					m.setRisaleName(c.getString(c.getColumnIndex("risale")));
					m.setSayfaNo(c.getInt(c.getColumnIndex("sayfa_no")));
					// The note text goes into the model's not field; the stored date is not read
					// back here.
					m.setNot(c.getString(c.getColumnIndex("note")));
					fList.add(m);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception ex) {
			Log.d("", ex.toString());
		}
		finally {
			db.close();
		}
		Log.d("", "list size:" + fList.size());
		return fList;
	}
	
	/**
	 * 
	 * Function to list notes
	 * 
	 * */
	public List<FavoriModel> getRisaleNots(RisaleModel r) {
		SQLiteDatabase db = this.getReadableDatabase();
		List<FavoriModel> fList = new ArrayList<FavoriModel>();
		try {
			// Notes for one book across all pages, sorted by page and then in creation order
			// within each page.
			String q = "SELECT  * FROM " + TABLE_NOTES+" where risale=? order by sayfa_no,id";
			Log.d("list query", q);
			Cursor c = db.rawQuery(q, new String[] { r.getRisaleName() });
			if (c.moveToFirst()) {
				do {
					FavoriModel m = new FavoriModel();
					m.setId(c.getInt(c.getColumnIndex("id")));
					m.setRisaleName(c.getString(c.getColumnIndex("risale")));
					m.setSayfaNo(c.getInt(c.getColumnIndex("sayfa_no")));
					m.setNot(c.getString(c.getColumnIndex("note")));
					fList.add(m);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception ex) {
			Log.d("", ex.toString());
		}
		finally {
			db.close();
		}
		Log.d("", "list size:" + fList.size());
		return fList;
	}
	
	public boolean deleteNote(FavoriModel m) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean isOk=false;
		try{
			// The id is joined into the where clause with no bound arguments; true only if at
			// least one row was removed.
			int i=db.delete(TABLE_NOTES,"id = "+m.getId(),null);
			if(i>0)
				isOk=true;
		}catch(Exception ex){
			Log.d("error", ex.toString());
			return isOk;
		}
		finally {
			db.close();
		}
		return isOk;
	}
	
	/**
	 * 
	 * Function to list notes
	 * 
	 * */
	public List<FavoriModel> getAllNots() {
		SQLiteDatabase db = this.getReadableDatabase();
		List<FavoriModel> fList = new ArrayList<FavoriModel>();
		try {
			// Every note of every book, in creation order.
			String q = "SELECT  * FROM " + TABLE_NOTES+" order by id";
			Log.d("list query", q);
			Cursor c = db.rawQuery(q, null);
			if (c.moveToFirst()) {
				do {
					FavoriModel m = new FavoriModel();
					m.setId(c.getInt(c.getColumnIndex("id")));
					m.setRisaleName(c.getString(c.getColumnIndex("risale")));
					m.setSayfaNo(c.getInt(c.getColumnIndex("sayfa_no")));
					m.setNot(c.getString(c.getColumnIndex("note")));
					fList.add(m);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception ex) {
			Log.d("", ex.toString());
		}
		finally {
			db.close();
		}
		Log.d("", "list size:" + fList.size());
		return fList;
	}
}
