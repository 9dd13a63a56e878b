/*
 * Checks the reading screen reached through "Oku": which page each gesture and button lands on,
 * what each WebView loads, and what toggles such as text zoom, full screen, favourite and last
 * page store in Constants.dbHandler and restore on the next opening. Page numbers are read from
 * the "n / 6" label and loads from the shadow WebView's last URL or data.
 */
package com.vallatra.ekitap.tasavvufihayat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.vallatra.ekitap.tasavvufihayat.model.FavoriModel;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class ReadingTest extends AppTestCase {

	/**
	 * Page n's asset is this prefix plus n and ".html".
	 */
	private static final String PAGE = "file:///android_asset/ebook/ornek_kitap/ornek_kitap_";

	private static String page(GenericActivity reader) {
		return ((TextView) reader.findViewById(R.id.sayfa_no)).getText().toString();
	}

	private static String loaded(GenericActivity reader, int id) {
		return shadowOf((WebView) reader.findViewById(id)).getLastLoadedUrl();
	}

	/**
	 * A horizontal swipe at y 200: down, a move halfway and up within 40 ms, then an idle so the
	 * page change has been applied.
	 */
	private static void fling(GenericActivity reader, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
		idle();
	}

	@Test
	public void okuOpensPageOneInBothWebViews() {
		GenericActivity reader = openBook();
		assertEquals("Gönül Yolu", ((TextView) reader.findViewById(R.id.risale_baslik)).getText().toString());
		assertEquals("1 / 6", page(reader));
		assertEquals(PAGE + "1.html", loaded(reader, R.id.icerik));
		assertEquals(PAGE + "1.html", loaded(reader, R.id.icerik_full_screen));
	}

	@Test
	public void flingsTurnPagesAndWrapAround() {
		GenericActivity reader = openBook();
		// Swiping right from 50 to 300 goes back and from page 1 wraps to page 6; swiping left
		// goes forward, so 6 wraps to 1, then 1 goes to 2, and a right swipe returns to 1.
		fling(reader, 50, 300);
		assertEquals("6 / 6", page(reader));
		assertEquals(PAGE + "6.html", loaded(reader, R.id.icerik));
		fling(reader, 300, 50);
		assertEquals("1 / 6", page(reader));
		fling(reader, 300, 50);
		assertEquals("2 / 6", page(reader));
		fling(reader, 50, 300);
		assertEquals("1 / 6", page(reader));
	}

	@Test
	public void goPageJumpsToFirstLastAndChosenPage() {
		GenericActivity reader = openBook();
		click(reader, R.id.gopage);
		// enSonButon jumps to the last page and enBasButon to the first; the spinner's position 2
		// is page 3, and OK also closes the dialog.
		click(dialog(), R.id.enSonButon);
		assertEquals("6 / 6", page(reader));
		click(reader, R.id.gopage);
		Dialog go = dialog();
		((Spinner) go.findViewById(R.id.spinner)).setSelection(2);
		click(go, R.id.dialogButtonOK);
		assertEquals("3 / 6", page(reader));
		assertFalse(go.isShowing());
		click(reader, R.id.gopage);
		click(dialog(), R.id.enBasButon);
		assertEquals("1 / 6", page(reader));
	}

	@Test
	public void textZoomIsStoredAndKeptOnTheNextPageAndOpening() {
		GenericActivity reader = openBook();
		click(reader, R.id.aPlus);
		click(reader, R.id.aPlus);
		click(reader, R.id.aMinus);
		// From 100, two steps up and one down ending at 102 means each click moves text zoom by 2;
		// the value is stored under STYLE/PAGEFONTSIZE and reapplied after a page turn and on a
		// fresh opening.
		assertEquals(102, ((WebView) reader.findViewById(R.id.icerik)).getSettings().getTextZoom());
		assertEquals(102, Constants.dbHandler.getLookupValueInt("STYLE", "PAGEFONTSIZE", 100));
		fling(reader, 300, 50);
		assertEquals(102, ((WebView) reader.findViewById(R.id.icerik)).getSettings().getTextZoom());
		GenericActivity again = openBook();
		assertEquals(102, ((WebView) again.findViewById(R.id.icerik_full_screen)).getSettings().getTextZoom());
	}

	@Test
	public void fullScreenModeIsStoredAndAppliedOnOpening() {
		GenericActivity reader = openBook();
		// Full screen hides both menu bars and shows the full-screen content with its own page
		// label, and it is stored, so the next opening starts in it; leaving it is stored too, so
		// the third opening shows the normal content.
		click(reader, R.id.fullScreenButon);
		assertEquals(View.GONE, reader.findViewById(R.id.slide_top_menu_bar).getVisibility());
		assertEquals(View.GONE, reader.findViewById(R.id.slide_bottom_menu_bar).getVisibility());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.content_full_screen).getVisibility());
		assertEquals("1 / 6", ((TextView) reader.findViewById(R.id.sayfa_no_full)).getText().toString());

		GenericActivity again = openBook();
		assertEquals(View.VISIBLE, again.findViewById(R.id.content_full_screen).getVisibility());
		click(again, R.id.reFullScreenButon);
		assertEquals(View.VISIBLE, again.findViewById(R.id.slide_top_menu_bar).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.content_full_screen).getVisibility());
		assertEquals(View.VISIBLE, openBook().findViewById(R.id.content).getVisibility());
	}

	@Test
	public void favouriteToggleSwapsIconAndStoresThePage() {
		GenericActivity reader = openBook();
		ImageView favori = (ImageView) reader.findViewById(R.id.favori);
		// Each tap swaps the icon, toasts and adds or removes one stored favourite.
		assertTrue(shows(favori, R.drawable.favori_ekle));
		click(favori);
		assertTrue(shows(favori, R.drawable.favori_cikart));
		assertEquals(text(R.string.message_add_page_favories), toast());
		assertEquals(1, Constants.dbHandler.getFavories().size());
		click(favori);
		assertTrue(shows(favori, R.drawable.favori_ekle));
		assertEquals(text(R.string.message_remove_from_favories), toast());
		assertEquals(0, Constants.dbHandler.getFavories().size());
	}

	@Test
	public void lastPageToggleStoresAndClearsThePage() {
		GenericActivity reader = openBook();
		fling(reader, 300, 50);
		ImageView lastPage = (ImageView) reader.findViewById(R.id.lastPage);
		click(lastPage);
		assertTrue(shows(lastPage, R.drawable.last_page_ok));
		assertEquals(text(R.string.message_add_last_page_to_read), toast());
		// Page 2 is stored after one left swipe; clearing keeps a last-page record whose page
		// number is 0.
		assertEquals(2, Constants.dbHandler.getLastPage().getSayfaNo());
		click(lastPage);
		assertTrue(shows(lastPage, R.drawable.last_page));
		assertEquals(text(R.string.message_remove_last_page_to_read), toast());
		assertEquals(0, Constants.dbHandler.getLastPage().getSayfaNo());
	}

	@Test
	public void shareSendsThisPagesText() {
		GenericActivity reader = openBook();
		fling(reader, 300, 50);
		click(reader, R.id.paylas);
		// Sharing launches a chooser wrapping ACTION_SEND, with the app name as subject and page
		// 2's text as body.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(text(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Temiz bir niyet"));
	}

	@Test
	public void searchInPageHighlightsAndCountsMatches() {
		GenericActivity reader = openBook();
		click(reader, R.id.search);
		Dialog search = dialog();
		// The page-only box is ticked by default.
		assertTrue(((CheckBox) search.findViewById(R.id.checkBoxSayfa)).isChecked());
		((EditText) search.findViewById(R.id.search_text)).setText("KALP");
		click(search, R.id.popup_search_buton);
		assertEquals("1 adet sonuç bulundu ve renklendirildi", toast());
		// The single match on page 1 is wrapped in a bold coloured font tag and the page is
		// reloaded as data.
		assertTrue(shadowOf((WebView) reader.findViewById(R.id.icerik)).getLastLoadData().data
				.contains("<font color=\"#D84315\"><b>KALP</b></font> hafif"));

		click(reader, R.id.search);
		((EditText) dialog().findViewById(R.id.search_text)).setText("veda");
		click(dialog(), R.id.popup_search_buton);
		assertEquals("sonuç bulunamadı", toast());

		click(reader, R.id.search);
		search = dialog();
		((EditText) search.findViewById(R.id.search_text)).setText("veda");
		((CheckBox) search.findViewById(R.id.checkBoxTum)).setChecked(true);
		// Ticking the whole-book box unticks the page box, so the search covers every page and
		// answers with a result list instead of a toast.
		assertFalse(((CheckBox) search.findViewById(R.id.checkBoxSayfa)).isChecked());
		click(search, R.id.popup_search_buton);
		ListView results = (ListView) dialog().findViewById(R.id.list);
		assertEquals(2, results.getAdapter().getCount());
	}

	/** Notes button, "Not Ekle", the text, save. */
	private static void addNote(GenericActivity reader, String note) {
		click(reader, R.id.notButon);
		click(dialog(), R.id.not_ekle_buton);
		((EditText) dialog().findViewById(R.id.note_text)).setText(note);
		click(dialog(), R.id.save_not_buton);
	}

	@Test
	public void notesAreAddedListedReadEditedAndDeleted() {
		GenericActivity reader = openBook();
		// A blank note is refused with an error toast; the next two notes go on pages 1 and 2.
		addNote(reader, "");
		assertEquals(text(R.string.message_error_add_blank_note), toast());
		addNote(reader, "ilk not");
		assertEquals(text(R.string.message_add_note), toast());
		fling(reader, 300, 50);
		addNote(reader, "ikinci sayfanın notu");

		click(reader, R.id.notButon);
		// Page notes on page 2 list only that page's note; all notes list both, starting at page
		// 1.
		click(dialog(), R.id.sayfadaki_notlar_buton);
		ListView pageNotes = (ListView) dialog().findViewById(R.id.list);
		assertEquals(1, pageNotes.getAdapter().getCount());
		assertEquals("ikinci sayfanın notu", ((TextView) row(pageNotes, 0).findViewById(R.id.not_kisaltma)).getText().toString());

		click(reader, R.id.notButon);
		click(dialog(), R.id.tum_notlar_buton);
		ListView allNotes = (ListView) dialog().findViewById(R.id.list);
		assertEquals(2, allNotes.getAdapter().getCount());
		assertEquals("Gönül Yolu- Sayfa No:1", ((TextView) row(allNotes, 0).findViewById(R.id.notBasligi)).getText().toString());

		clickRow(allNotes, 0);
		Dialog note = dialog();
		assertEquals("ilk not", ((EditText) note.findViewById(R.id.note_text)).getText().toString());
		// A note opened from the list is read-only with its save button gone; edit brings up a new
		// dialog where the text is focusable and save shows.
		assertFalse(note.findViewById(R.id.note_text).isFocusable());
		assertEquals(View.GONE, note.findViewById(R.id.save_not_buton).getVisibility());
		click(note, R.id.edit);
		Dialog editing = dialog();
		assertTrue(editing.findViewById(R.id.note_text).isFocusable());
		assertEquals(View.VISIBLE, editing.findViewById(R.id.save_not_buton).getVisibility());
		((EditText) editing.findViewById(R.id.note_text)).setText("ilk not, düzeltildi");
		click(editing, R.id.save_not_buton);
		// The edit replaces the page 1 note rather than adding one, so two notes remain and the
		// first holds the new text.
		List<FavoriModel> stored = Constants.dbHandler.getRisaleNots(Constants.getRisaleList().get(0));
		assertEquals(2, stored.size());
		assertEquals(1, stored.get(0).getSayfaNo());
		assertEquals("ilk not, düzeltildi", stored.get(0).getNot());

		// Deleting through row 0's delete control removes the page 1 note from the adapter and
		// from the store.
		click(row(allNotes, 0).findViewById(R.id.sayfadaki_not_delete));
		assertEquals(1, allNotes.getAdapter().getCount());
		assertEquals(1, Constants.dbHandler.getRisaleNots(Constants.getRisaleList().get(0)).size());
	}

	@Test
	public void rotationKeepsThePage() {
		startMain();
		click(main, R.id.menu_oku);
		// Built through a controller rather than through started, so configurationChange can be
		// applied to the same screen after the land qualifier is added.
		ActivityController<GenericActivity> screen = Robolectric.buildActivity(GenericActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		fling(screen.get(), 300, 50);
		RuntimeEnvironment.setQualifiers("+land");
		screen.configurationChange();
		assertEquals("2 / 6", page(screen.get()));
	}

	@Test
	public void smallMenuShowsThePopupMainMenu() {
		GenericActivity reader = openBook();
		click(reader, R.id.small_menu);
		assertEquals("Kitapta Ara", ((TextView) dialog().findViewById(R.id.search_risaleler_main_menu_buton)).getText().toString());
		click(dialog(), R.id.last_page_main_menu_buton);
		// The popup menu's last-page button behaves as the main menu's does, toasting when no page
		// is stored.
		assertEquals(text(R.string.message_last_page_not_set), toast());
	}
}
