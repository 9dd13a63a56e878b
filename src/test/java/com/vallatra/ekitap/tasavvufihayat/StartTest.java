/*
 * Checks the main screen after start-up: every menu button has a click listener, and the static
 * banner shows while the ad view stays gone. It also checks that the single sample book is loaded
 * with its title and six pages, that the database holds exactly the app's four tables, and that
 * the menu key opens the popup main menu.
 */
package com.vallatra.ekitap.tasavvufihayat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.vallatra.ekitap.tasavvufihayat.model.RisaleModel;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTestCase {

	@Test
	public void startShowsTheSingleBookScreenWithItsDatabase() {
		startMain();
		int[] buttons = { R.id.menu_oku, R.id.menu_ara, R.id.menu_notlar, R.id.menu_favoriler,
				R.id.menu_icindekiler, R.id.menu_son_kaldigim, R.id.menu_nasil_kullanirim, R.id.menu_ayarlar,
				R.id.menu_hakkinda, R.id.app_list, R.id.cikis };
		for (int id : buttons)
			assertTrue(main.findViewById(id).hasOnClickListeners());
		assertEquals(View.VISIBLE, main.findViewById(R.id.static_banner_image).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());

		List<RisaleModel> books = Constants.getRisaleList();
		assertEquals(1, books.size());
		assertEquals("ornek_kitap", books.get(0).getRisaleName());
		assertEquals("Gönül Yolu", books.get(0).getBaslik());
		assertEquals(6, books.get(0).getSayfaSayisi());

		SQLiteDatabase db = Constants.dbHandler.getReadableDatabase();
		// SQLite's own tables and Android's android_metadata are filtered out so that only the
		// app's tables are compared, and ORDER BY fixes their order for the string check.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite%' AND name != 'android_metadata' ORDER BY name", null);
		List<String> tables = new ArrayList<String>();
		while (c.moveToNext())
			tables.add(c.getString(0));
		c.close();
		assertEquals("[favori, look_up, notlar, son]", tables.toString());
	}

	@Test
	public void menuKeyShowsThePopupMainMenu() {
		startMain();
		// 82 is KeyEvent.KEYCODE_MENU.
		main.onKeyDown(82, new KeyEvent(KeyEvent.ACTION_DOWN, 82));
		Dialog menu = dialog();
		assertTrue(menu.isShowing());
		assertEquals("Kitapta Ara", ((TextView) menu.findViewById(R.id.search_risaleler_main_menu_buton)).getText().toString());
		click(menu, R.id.favories_main_menu_buton);
		// With no favourites stored, the favourites button shows a toast instead of a list.
		assertEquals(text(R.string.message_no_favories_found), toast());
		click(menu, R.id.close_popup_main_menu);
		assertTrue(!menu.isShowing());
	}
}
