/*
 * Checks the rules under the app's features: DatabaseHandler's lookups, favourites, last page and
 * notes; the note list's rows; search over the bundled sample book, whose texts fix the counts and
 * offsets asserted; the contents filter; and the reader's handling of weak flings. Database tests
 * use a bare handler over the test application, and the others first start the main screen through
 * inherited helpers.
 */
package com.vallatra.ekitap.tasavvufihayat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallatra.ekitap.tasavvufihayat.model.FavoriModel;
import com.vallatra.ekitap.tasavvufihayat.model.RisaleModel;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;
import com.vallatra.ekitap.tasavvufihayat.util.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The rules the jobs rest on: stored data, search, contents filter, page-turn gestures. */
public class RulesTest extends AppTestCase {

	/**
	 * Only the name is set, and the lookups below pass fresh models, so rows are found by book
	 * name and page rather than by object.
	 */
	private static RisaleModel book(String name) {
		RisaleModel r = new RisaleModel();
		r.setRisaleName(name);
		return r;
	}

	private static DatabaseHandler db() {
		return new DatabaseHandler(RuntimeEnvironment.getApplication());
	}

	@Test
	public void lookupsFallBackToTheDefaultAndTheLastRowWins() {
		DatabaseHandler db = db();
		assertEquals(100, db.getLookupValueInt("STYLE", "PAGEFONTSIZE", 100));
		db.setLookupValue("STYLE", "PAGEFONTSIZE", "0");
		// A stored 0 still gives the default, so zero reads as unset.
		assertEquals(100, db.getLookupValueInt("STYLE", "PAGEFONTSIZE", 100));
		db.setLookupValue("STYLE", "PAGEFONTSIZE", "110");
		assertEquals(110, db.getLookupValueInt("STYLE", "PAGEFONTSIZE", 100));
		assertTrue(db.deleteLookup("STYLE", "PAGEFONTSIZE"));
		db.setLookupValue("STYLE", "PAGEFONTSIZE", "büyük");
		// Text that is no number, such as büyük, falls back to the default instead of throwing.
		assertEquals(100, db.getLookupValueInt("STYLE", "PAGEFONTSIZE", 100));
		db.deleteLookup("STYLE", "PAGEFONTSIZE");
		assertEquals("yok", db.getLookupValueString("STYLE", "PAGEFONTSIZE", "yok"));

		assertTrue(db.getLookupValueBoolean("STYLE", "ISFULLSCREENMODE", true));
		db.setLookupValue("STYLE", "ISFULLSCREENMODE", "TRUE");
		// TRUE in capitals reads as true, but evet does not, so the next read gives false.
		assertTrue(db.getLookupValueBoolean("STYLE", "ISFULLSCREENMODE", false));
		db.setLookupValue("STYLE", "ISFULLSCREENMODE", "evet");
		assertFalse(db.getLookupValueBoolean("STYLE", "ISFULLSCREENMODE", false));
		assertEquals(1.5f, db.getLookupValueFloat("STYLE", "ORAN", 1.5f), 0f);
	}

	@Test
	public void favouritesAreKeptPerBookAndPageAndListedInOrder() {
		DatabaseHandler db = db();
		db.addPageToFavories(book("b"), 2);
		db.addPageToFavories(book("a"), 9);
		db.addPageToFavories(book("a"), 3);
		// The repeated a/3 is stored again, which is why the list below shows a3 twice.
		db.addPageToFavories(book("a"), 3);
		assertTrue(db.isPageInFavories(book("a"), 3));
		assertFalse(db.isPageInFavories(book("b"), 3));
		List<FavoriModel> list = db.getFavories();
		// Rows come sorted by book name, then page, not in the order they were added.
		assertEquals("a3 a3 a9 b2", list.get(0).getRisaleName() + list.get(0).getSayfaNo() + " "
				+ list.get(1).getRisaleName() + list.get(1).getSayfaNo() + " " + list.get(2).getRisaleName()
				+ list.get(2).getSayfaNo() + " " + list.get(3).getRisaleName() + list.get(3).getSayfaNo());
		db.removePageFromFavories(book("a"), 3);
		assertFalse(db.isPageInFavories(book("a"), 3));
		// Removing a/3 drops both copies, so four rows become two.
		assertEquals(2, db.getFavories().size());
	}

	@Test
	public void onlyOneLastPageIsKept() {
		DatabaseHandler db = db();
		// With no row a model still comes back, with page 0 and, as the end of the test shows, a
		// null name.
		assertEquals(0, db.getLastPage().getSayfaNo());
		db.addLastPage(book("a"), 4);
		db.addLastPage(book("b"), 2);
		assertEquals("b", db.getLastPage().getRisaleName());
		// The second add replaced the first, so only b/2 is left.
		assertEquals(2, db.getLastPage().getSayfaNo());
		db.removeLastPage();
		assertEquals(null, db.getLastPage().getRisaleName());
	}

	@Test
	public void notesAreListedByPageAndDeletedOnce() {
		DatabaseHandler db = db();
		db.addNote(book("a"), 5, "beş");
		db.addNote(book("a"), 2, "iki");
		db.addNote(book("a"), 5, "beş-2");
		db.addNote(book("b"), 5, "başka kitap");
		List<FavoriModel> page = db.getRisaleSayfaNots(book("a"), 5);
		assertEquals("beş", page.get(0).getNot());
		assertEquals("beş-2", page.get(1).getNot());
		// A page's notes keep the order they were added in and leave out the other book's page 5.
		assertEquals(2, page.size());
		List<FavoriModel> all = db.getRisaleNots(book("a"));
		assertEquals("iki", all.get(0).getNot());
		// A book's notes come sorted by page, so iki on page 2 leads.
		assertEquals(3, all.size());
		assertEquals(4, db.getAllNots().size());
		assertTrue(db.deleteNote(all.get(0)));
		assertFalse(db.deleteNote(all.get(0)));
		assertEquals(2, db.getRisaleNots(book("a")).size());
	}

	@Test
	public void longNotesAreShortenedInTheList() {
		startMain();
		// 13 characters of words plus 80 x's make 93, over the 75 that the list keeps.
		String longNote = "uzun bir not ".concat("x".repeat(80));
		Constants.dbHandler.addNote(Constants.getRisaleList().get(0), 1, longNote);
		click(main, R.id.menu_notlar);
		ListView notes = (ListView) dialog().findViewById(R.id.list);
		String shown = ((TextView) row(notes, 0).findViewById(R.id.not_kisaltma)).getText().toString();
		assertEquals(longNote.substring(0, 75) + "...", shown);
	}

	@Test
	public void aReusedNoteRowShowsAndDeletesItsOwnNote() {
		startMain();
		Constants.dbHandler.addNote(Constants.getRisaleList().get(0), 1, "bu kitabın notu");
		// This book is not in the list, yet its row still takes its title from the stored name.
		Constants.dbHandler.addNote(book("kaldirilan_kitap"), 2, "başka kitabın notu");
		NotAdapter adapter = new NotAdapter(new Dialog(main), Constants.dbHandler.getAllNots(), main);
		// Row 0's view is passed back as convertView for row 1, so the row must show and act on
		// note 1, not on what row 0 set.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals("kaldirilan_kitap- Sayfa No:2", ((TextView) row.findViewById(R.id.notBasligi)).getText().toString());
		assertEquals("başka kitabın notu", ((TextView) row.findViewById(R.id.not_kisaltma)).getText().toString());
		click(row.findViewById(R.id.sayfadaki_not_delete));
		assertEquals("bu kitabın notu", Constants.dbHandler.getAllNots().get(0).getNot());
	}

	@Test
	public void singlePageSearchCountsIgnoringCaseAndMatchesLiterally() {
		startMain();
		RisaleModel r = Constants.getRisaleList().get(0);
		Map<Integer, String> map = Utils.getSearchResultForSinglePage(r, 1, ".", main);
		// The key is the hit count: the dot is matched literally, three times, not as a pattern
		// that would match every character.
		assertEquals(3, (int) map.keySet().iterator().next());
		String page = map.values().iterator().next();
		// The -1 limit keeps trailing empty parts, so a highlighted dot at the very end is still
		// counted; parts minus one gives the number of wraps.
		assertEquals(3, page.split("<b>\\.</b>", -1).length - 1);
		assertTrue(Utils.getSearchResultForSinglePage(r, 1, "veda", main).isEmpty());
		// Page 6 holds one match for VEDA once case is ignored.
		assertTrue(Utils.getSearchResultForSinglePage(r, 6, "VEDA", main).containsKey(1));
	}

	@Test
	public void searchAllExcerptsTheHitOrKeepsTheWholePage() {
		startMain();
		assertTrue(Utils.getSearchResult("", main).isEmpty());
		List<FavoriModel> niyet = Utils.getSearchResult("Temiz", main);
		String tag = "<font color=\"#C62828\"><b>Temiz</b></font>";
		String excerpt = niyet.get(0).getNot();
		assertEquals(85, excerpt.length());
		// The 85-character excerpt has 10 characters before the 41-character highlight and 34
		// after it.
		assertEquals(10, excerpt.indexOf(tag));
		List<FavoriModel> end = Utils.getSearchResult("sürsün", main);
		assertTrue(end.get(0).getNot().endsWith("</html>\n"));
		// This hit, on page 6, comes back as the whole page HTML rather than an excerpt.
		assertEquals(6, end.get(0).getSayfaNo());
		List<FavoriModel> otherCase = Utils.getSearchResult("TEMIZ", main);
		assertEquals(1, otherCase.size());
		assertEquals(2, otherCase.get(0).getSayfaNo());
		// Matching ignores case, yet the highlight shows the query's own capitals, TEMIZ, at the
		// same offset 10.
		assertEquals(10, otherCase.get(0).getNot().indexOf("<font color=\"#C62828\"><b>TEMIZ</b></font>"));
	}

	@Test
	public void contentsFilterNarrowsAndRestoresTheGroups() {
		ArrayList<String> parents = new ArrayList<String>(Arrays.asList("Birinci", "İkinci"));
		ArrayList<Object> children = new ArrayList<Object>();
		children.add(new ArrayList<FavoriModel>(Arrays.asList(entry("Niyet", 2), entry("Sabır", 3))));
		children.add(new ArrayList<FavoriModel>(Arrays.asList(entry("Şükür", 4))));
		ExpandableListAdapter adapter = new ExpandableListAdapter(parents, children);
		// Filtering by r keeps Sabır and Şükür, and the search group then gathers both groups'
		// matches into one: 2 children.
		adapter.filterData("r");
		adapter.setGroupForSearch("Arama Sonuçları");
		assertEquals(1, adapter.getGroupCount());
		assertEquals(2, adapter.getChildrenCount(0));
		// A query that matches nothing leaves group 0 with no children.
		adapter.filterData("yok");
		assertEquals(0, adapter.getChildrenCount(0));
		adapter.filterData("");
		adapter.setGroupOrijinal();
		assertEquals(2, adapter.getGroupCount());
		assertEquals(1, adapter.getChildrenCount(1));
	}

	private static FavoriModel entry(String text, int page) {
		FavoriModel m = new FavoriModel();
		m.setNot(text);
		m.setSayfaNo(page);
		return m;
	}

	@Test
	public void shortOrSlantedFlingsDoNotTurnThePage() {
		GenericActivity reader = openBook();
		long t = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 200, 0));
		// First fling: 100 px across in 40 ms, the short case.
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 200, 0));
		t += 1000;
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 175, 160, 0));
		// Second fling: 250 px across but 120 px down, the slanted case.
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 220, 0));
		idle();
		assertEquals("1 / 6", ((TextView) reader.findViewById(R.id.sayfa_no)).getText().toString());
	}

	@Test
	public void resourceFlagsAndBookLookups() {
		startMain();
		assertFalse(Constants.getBooleanResourceValue(main, "YOK_BOYLE_BIR_AYAR"));
		assertFalse(Constants.getBooleanResourceValue(main, "SHOW_GOOGLE_ADVERTISEMENT"));
		assertEquals("", Constants.getStringResourcesValue(main, "ornek_kitap_reklam_kimligi"));
		// The uppercase ORNEK_KITAP still finds ornek_kitap, book number 1.
		assertEquals(1, Constants.getRisaleByName("ORNEK_KITAP").getRisaleNo());
		assertEquals(null, Constants.getRisaleModel(2));
		startMain();
		// A second start leaves one book, so the list is not appended to twice.
		assertEquals(1, Constants.getRisaleList().size());
	}
}
