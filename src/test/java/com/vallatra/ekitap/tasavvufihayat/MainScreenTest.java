/*
 * Drives the main menu's screens end to end: the book-wide search, favourites, last page, notes,
 * contents tabs, colour settings, usage and about headers, and outside links. Many tests reach the
 * reader through tapOnPage, which opens the book, picks a page in the go-to-page dialog and taps a
 * toolbar button, and they confirm navigation with assertReaderAt, which consumes the next
 * launched reader. State goes through Constants.dbHandler and the shared Constants.getRisaleList,
 * so anything a test adds to that list it removes again.
 */
package com.vallatra.ekitap.tasavvufihayat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.vallatra.ekitap.tasavvufihayat.model.RisaleModel;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every test in this class runs with these RealTabHost shadow classes registered.
 */
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.RealTabActivity.class,
		RealTabHost.TabActivityManager.class })
public class MainScreenTest extends AppTestCase {

	// The reader's page 1 asset URL; the settings test expects it as the loaded URL once colours
	// are back to defaults.
	private static final String PAGE1 = "file:///android_asset/ebook/ornek_kitap/ornek_kitap_1.html";

	private static String textOf(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	/** Opens the book at that page through the go-to-page dialog and taps the given button. */
	private void tapOnPage(int page, int button) {
		GenericActivity reader = openBook();
		click(reader, R.id.gopage);
		((Spinner) dialog().findViewById(R.id.spinner)).setSelection(page - 1);
		// The spinner was set to page - 1 because its positions start at 0, e.g. page 4 is
		// position 3.
		click(dialog(), R.id.dialogButtonOK);
		click(reader, button);
	}

	private void assertReaderAt(int page) {
		GenericActivity reader = started(GenericActivity.class);
		// The book has six pages, so page 5 reads "5 / 6".
		assertEquals(page + " / 6", ((TextView) reader.findViewById(R.id.sayfa_no)).getText().toString());
	}

	@Test
	public void searchAllListsHitsOnEveryPageAndOpensOne() {
		startMain();
		click(main, R.id.menu_ara);
		((EditText) dialog().findViewById(R.id.search_all_text)).setText("");
		click(dialog(), R.id.popup_search_buton);
		assertEquals(text(R.string.message_no_search_result), toast());

		click(main, R.id.menu_ara);
		((EditText) dialog().findViewById(R.id.search_all_text)).setText("kalp");
		click(dialog(), R.id.popup_search_buton);
		ListView results = (ListView) dialog().findViewById(R.id.list);
		// Three rows for two hits: row 0 is the "Arama Sonuçları" heading and rows 1 and 2 are the
		// hits on pages 1 and 5.
		assertEquals(3, results.getAdapter().getCount());
		assertEquals("Arama Sonuçları", textOf(row(results, 0), R.id.baslik));
		assertEquals("Gönül Yolu- Sayfa No:1", textOf(row(results, 1), R.id.notBasligi));
		assertEquals("Gönül Yolu- Sayfa No:5", textOf(row(results, 2), R.id.notBasligi));
		assertTrue(textOf(row(results, 2), R.id.not_kisaltma).contains("kalp kapılarını"));
		// Position 2 is the page 5 hit, so the reader must open there.
		clickRow(results, 2);
		assertReaderAt(5);
	}

	@Test
	public void favouritesListSortedOpensAndRemoves() {
		// Favourites are added for page 4 first, then page 2, to show the list is sorted by page
		// rather than by insertion.
		tapOnPage(4, R.id.favori);
		tapOnPage(2, R.id.favori);
		click(main, R.id.menu_favoriler);
		Favories favories = started(Favories.class);
		assertEquals("FAVORİLERİM", ((TextView) favories.findViewById(R.id.favory_baslik)).getText().toString());
		ListView list = (ListView) favories.findViewById(R.id.list_favory);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Sayfa No 2", textOf(row(list, 0), R.id.favory_sayfa_no));
		assertEquals("Gönül Yolu", textOf(row(list, 1), R.id.favory_risale_text));
		assertEquals("Sayfa No 4", textOf(row(list, 1), R.id.favory_sayfa_no));
		clickRow(list, 1);
		assertReaderAt(4);
		// Removing row 0, page 2, must update both the adapter and the stored favourites.
		click(row(list, 0).findViewById(R.id.favory_remove_image));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, Constants.dbHandler.getFavories().size());
	}

	@Test
	public void lastPageReadOpensTheStoredPage() {
		startMain();
		click(main, R.id.menu_son_kaldigim);
		assertEquals(text(R.string.message_last_page_not_set), toast());
		tapOnPage(4, R.id.lastPage);
		click(main, R.id.menu_son_kaldigim);
		assertReaderAt(4);
	}

	@Test
	public void notesButtonListsTheBooksNotes() {
		startMain();
		click(main, R.id.menu_notlar);
		assertEquals(text(R.string.message_no_note), toast());
		// Notes are added for page 3, then page 1; row 0 showing the page 1 note shows they are
		// listed by page.
		Constants.dbHandler.addNote(Constants.getRisaleList().get(0), 3, "üçüncü sayfa");
		Constants.dbHandler.addNote(Constants.getRisaleList().get(0), 1, "birinci sayfa");
		click(main, R.id.menu_notlar);
		ListView notes = (ListView) dialog().findViewById(R.id.list);
		assertEquals(2, notes.getAdapter().getCount());
		assertEquals("birinci sayfa", textOf(row(notes, 0), R.id.not_kisaltma));
	}

	@Test
	public void contentsTabsFilterAndOpenThePage() {
		startMain();
		click(main, R.id.menu_icindekiler);
		TabFihristActivity tabs = started(TabFihristActivity.class);
		assertEquals("Gönül Yolu", ((TextView) tabs.findViewById(R.id.fihrist_basligi)).getText().toString());
		TabHost host = tabs.getTabHost();
		assertEquals("Sayfa Sıralı", textOf(host.getTabWidget().getChildAt(0), android.R.id.title));
		assertEquals("A-Z Sıralı", textOf(host.getTabWidget().getChildAt(1), android.R.id.title));
		// The two tab backgrounds differ; the settings test later expects the first to follow the
		// saved header colour.
		assertEquals(0xFF5D4037, background(host.getTabWidget().getChildAt(0)));
		assertEquals(0xFF8D6E63, background(host.getTabWidget().getChildAt(1)));

		// "1-2-3" and "A-Z" are the local activity ids of the page-ordered and the alphabetical
		// tab.
		FihristActivity byPage = (FihristActivity) tabs.getLocalActivityManager().getActivity("1-2-3");
		ExpandableListView list = (ExpandableListView) byPage.findViewById(R.id.expandable_list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertEquals("İkinci Bölüm", textOf(adapter.getGroupView(1, false, null, list), R.id.textView1));
		// a second book ahead of this one, both groups' rows drawn, then the first row tapped
		RisaleModel other = new RisaleModel();
		other.setRisaleNo(2);
		other.setRisaleName("ikinci_kitap");
		// With another book at index 0, opening book 1 from its row shows the row carries its own
		// book rather than taking list position 0; drawing a row of the second group before the
		// click checks that later rows do not change the first row's target.
		Constants.getRisaleList().add(0, other);
		View first = adapter.getChildView(0, 0, false, null, list);
		adapter.getChildView(1, 2, true, null, list);
		click(first);
		// Removed straight after the click so the shared list is back to one book for the rest of
		// this and later tests.
		Constants.getRisaleList().remove(other);
		// peekNextStartedActivity leaves the intent queued, so assertReaderAt can still take it.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getIntExtra("risaleNo", 0));
		assertReaderAt(1);
		((EditText) byPage.findViewById(R.id.searchText)).setText("sabır");
		// Filtering by "sabır" leaves one group with one entry, which opens page 3.
		assertEquals(1, adapter.getGroupCount());
		assertEquals(1, adapter.getChildrenCount(0));
		click(adapter.getChildView(0, 0, true, null, list));
		assertReaderAt(3);

		host.setCurrentTab(1);
		FihristActivity az = (FihristActivity) tabs.getLocalActivityManager().getActivity("A-Z");
		list = (ExpandableListView) az.findViewById(R.id.expandable_list);
		// The A-Z tab shows a single group; its first entry is "Niyet" and the one at index 5 is
		// "Şükür".
		assertEquals("Fihrist A-Z Sıralı", textOf(list.getExpandableListAdapter().getGroupView(0, true, null, list), R.id.textView1));
		assertEquals("Niyet", textOf(list.getExpandableListAdapter().getChildView(0, 0, false, null, list), R.id.textView1));
		assertEquals("Şükür", textOf(list.getExpandableListAdapter().getChildView(0, 5, true, null, list), R.id.textView1));
	}

	@Test
	public void fihristButtonOnTheReadingScreenOpensTheContents() {
		click(openBook(), R.id.fihristButon);
		assertEquals("Gönül Yolu", ((TextView) started(TabFihristActivity.class).findViewById(R.id.fihrist_basligi)).getText().toString());
	}

	@Test
	public void settingsPickPreviewSaveApplyAndRestore() {
		startMain();
		click(main, R.id.menu_ayarlar);
		SettingsActivity settings = started(SettingsActivity.class);
		// The preview is loaded as data, not by URL, and holds the page text.
		assertTrue(shadowOf((WebView) settings.findViewById(R.id.webView)).getLastLoadData().data.contains("Meyve veren dal"));

		click(settings, R.id.header_background_color_button);
		// Swatch 10 is row 2, column 2, which shows PALETTE[9] because swatch 0 is the current
		// colour; that is 0xFF2E7D32.
		click(swatch(dialog(), 10));
		assertEquals(0xFF2E7D32, background(settings.findViewById(R.id.top_menu_bar_background)));
		click(settings, R.id.webview_textview_color_button);
		// Swatch 7 shows PALETTE[6], Color.RED, which reaches the preview as the script setting
		// the body colour to rgb(255,0,0).
		click(swatch(dialog(), 7));
		assertEquals("javascript:document.body.style.setProperty(\"color\",'rgb(255,0,0)' );",
				shadowOf((WebView) settings.findViewById(R.id.webView)).getLastLoadedUrl());
		click(settings, R.id.save);
		assertEquals("Ayarlar Kaydedildi", toast());
		// Saving toasts and finishes the settings screen; the reopened one must show the saved
		// header colour.
		assertTrue(settings.isFinishing());
		settings = started(SettingsActivity.class);
		assertEquals(0xFF2E7D32, background(settings.findViewById(R.id.slide_top_menu_bar)));

		// The saved colours reach the reader's bottom bar, its page HTML, which is then loaded as
		// data with a body colour rule, and the contents tabs.
		GenericActivity reader = openBook();
		assertEquals(0xFF2E7D32, background(reader.findViewById(R.id.slide_bottom_menu_bar)));
		assertTrue(shadowOf((WebView) reader.findViewById(R.id.icerik)).getLastLoadData().data
				.contains("body{color: rgb(255,0,0);}"));
		click(main, R.id.menu_icindekiler);
		TabFihristActivity tabs = started(TabFihristActivity.class);
		assertEquals(0xFF2E7D32, background(tabs.getTabWidget().getChildAt(0)));
		assertEquals(0xFF2E7D32, background(tabs.findViewById(R.id.slide_top_menu_bar)));

		// Restoring defaults on the still-open settings screen must leave no header colour stored,
		// so the lookup returns the default it was given, and the reader goes back to loading the
		// page by URL.
		click(settings, R.id.restoreDefaults);
		assertEquals(-9999999, Constants.dbHandler.getLookupValueInt("COLOR_SETTINGS", "HEADER_BACKGROUND_COLOR", -9999999));
		assertEquals(PAGE1, shadowOf((WebView) openBook().findViewById(R.id.icerik)).getLastLoadedUrl());
	}

	private static View swatch(Dialog picker, int index) {
		// The dialog's content view holds the rows layout as child 0; index / 4 picks the row and
		// index % 4 the column, matching the picker's four per row.
		ViewGroup rows = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		return ((ViewGroup) rows.getChildAt(index / 4)).getChildAt(index % 4);
	}

	@Test
	public void usageAndAboutScreensShowTheirHeaders() {
		startMain();
		// The header text colour is written straight into the lookup table, and both screens apply
		// it when they open.
		Constants.dbHandler.setLookupValue("COLOR_SETTINGS", "HEADER_TEXTVIEW_COLOR", String.valueOf(0xFFFFEB3B));
		click(main, R.id.menu_nasil_kullanirim);
		TextView usage = (TextView) started(Talimat.class).findViewById(R.id.baslik);
		assertEquals("Kullanım Talimatı", usage.getText().toString());
		assertEquals(0xFFFFEB3B, usage.getCurrentTextColor());
		click(main, R.id.menu_hakkinda);
		TextView about = (TextView) started(Info.class).findViewById(R.id.baslik);
		assertEquals("Hakkında", about.getText().toString());
		assertEquals(0xFFFFEB3B, about.getCurrentTextColor());
	}

	@Test
	public void otherAppsOpensTheStoreOrTheWebPage() {
		startMain();
		click(main, R.id.app_list);
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Uri.parse("market://search?q=pub:Sample Publisher"), store.getData());

		// With activity checking on, the market intent has no handler; a resolver is registered
		// only for the web URL, and the test expects the app to open that instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Sample Publisher"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
		click(main, R.id.app_list);
		assertEquals(web.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
	}

	@Test
	public void staticBannerOpensTheShop() {
		startMain();
		click(main, R.id.static_banner_image);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals(Uri.parse("http://www.shop.example"), intent.getData());
	}
}
