/*
 * Shows one page of a book, a RisaleModel chosen by the "risaleNo" intent extra, in two WebViews:
 * one for the normal layout and one for full screen. It also wires the toolbar around the page.
 * setPageParams is the central step: it re-inflates the layout, loads the current page, applies
 * the stored colours, text zoom and full-screen mode, then calls setButtonActions and
 * setUpLayoutAdmob. The page changes made here (go-to-page dialog, page search, next audio track)
 * set currentPage and call it again. Page audio is either downloaded into the files directory by
 * DownloadFileAsync or read from raw resources, and playSong plays it on one lazily created
 * MediaPlayer.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.vallatra.ekitap.tasavvufihayat.model.FavoriModel;
import com.vallatra.ekitap.tasavvufihayat.model.RisaleModel;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;
import com.vallatra.ekitap.tasavvufihayat.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class GenericActivity extends BaseActivity {

	private ImageView notButon;
	private ImageView downloadButon;
	private ImageView aPlus;
	private ImageView aMinus;
	private ImageView fihristButon;
	private ImageView fullScreenButon;
	private ImageView reFullScreenButon;
	private ImageView goPage;
	private ImageView paylas;
	private ImageView smallMenu;
	private ImageView search;
	private ImageView lastPage;
	private ImageView favori;
	/**
	 * Zero means no page has been chosen yet; setPageParams then takes the "currentPage" extra and
	 * falls back to page 1, while any other value survives later runs of setPageParams.
	 */
	private int currentPage = 0;
	ScrollView contentScroolView;
	ScrollView contentScroolViewFull;
	WebView webView;
	WebView webViewFullScreen;
	/**
	 * Aliases of this activity for the anonymous listeners below, where this would mean the
	 * listener.
	 */
	final GenericActivity genericActivity = this;
	Bundle genericBundle;
	final Context context = this;
	/**
	 * HTML of the page last loaded by setPageParams; the share button turns it into text.
	 */
	String contentString;
	private GestureDetector gestureDetector;

	NotManager notManager;

	/**
	 * Book being shown; it stays null when the intent carries no usable risaleNo, and
	 * setPageParams then sets up nothing past the background colour.
	 */
	RisaleModel r = null;
	AdView adView;
	/**
	 * Zero marks the image scale as not yet computed; MyGlobalListenerClass fills it and
	 * onConfigurationChanged resets it.
	 */
	float xScale = 0;
	Matrix matrix = new Matrix();
	/**
	 * Kept as the fitted starting transform, next to the working matrix.
	 */
	Matrix orginalImageMatrix = new Matrix();
	/**
	 * Created by onCreateDialog and moved by DownloadFileAsync.onProgressUpdate.
	 */
	private ProgressDialog progressDialog;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 1;
	/**
	 * Created on first play and released in onDestroy; the download button's icon mirrors whether
	 * it is playing.
	 */
	MediaPlayer mediaPlayer;
	boolean isSongContinue;
	MyGestureDetector detector;
	View.OnTouchListener gestureListener;
	boolean isOrientationLandscape = false;
	/**
	 * setPageParams sets this false on every run; the font buttons check it before changing the
	 * zoom.
	 */
	boolean isImage = false;
	ImageView imgView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The NotManager exists before setPageParams, so the note buttons wired there have one to
		// call.
		setNotManager(new NotManager(this));
		// genericBundle is still null at this point; setPageParams passes the real extras through
		// setB once it has read them.
		detector = new MyGestureDetector(genericBundle, this);
		setPageParams();

	}

	/**
	 * Rebuilds the whole screen for currentPage. Because it calls setContentView each time, every
	 * view field is looked up again and setButtonActions binds listeners to the new views. Callers
	 * change the page by setting currentPage first and then calling this. An exception is printed
	 * and leaves the screen partly built.
	 */
	public void setPageParams() {
		try {

			setContentView(R.layout.slide_page);
			webView = (WebView) findViewById(R.id.icerik);
			webViewFullScreen = (WebView) findViewById(R.id.icerik_full_screen);

			contentScroolView = (ScrollView) findViewById(R.id.content);
			contentScroolViewFull = (ScrollView) findViewById(R.id.content_full_screen);

			// Both menu bars get the colour settings, each paired with the title view.
			setColorSettings(
					findViewById(R.id.slide_top_menu_bar),
					findViewById(R.id.risale_baslik));
			setColorSettings(
					findViewById(R.id.slide_bottom_menu_bar),
					findViewById(R.id.risale_baslik));

			

			// COLOR_EQUALTY_VALUE is the default that getLookupColor asks the lookup for, so this
			// value means no colour has been stored.
			if (getLookupColor(
					Constants.KEYS.WEBVIEW_BACKGROUND_COLOR.toString(),
					dbHandler) != Constants.COLOR_EQUALTY_VALUE) {
				int color = getLookupColor(
						Constants.KEYS.WEBVIEW_BACKGROUND_COLOR.toString(),
						dbHandler);

				
				findViewById(R.id.slide_page_layout).setBackgroundColor(color);
				contentScroolView.setBackgroundColor(color);
				contentScroolViewFull.setBackgroundColor(color);
				webView.setBackgroundColor(color);
				webViewFullScreen.setBackgroundColor(color);

			}

			// The extras supply the book number and, on first load, the starting page.
			genericBundle = getIntent().getExtras();

			int risaleNo = genericBundle.getInt("risaleNo", 0);
			if (risaleNo != 0)
				r = Constants.getRisaleModel(risaleNo);
			if (r != null) {
				// Records the book and its page count in the bundle handed to the gesture
				// detector.
				genericBundle.putInt("risaleNo", risaleNo);
				genericBundle.putInt("pageCount", r.getSayfaSayisi());

				detector.setB(genericBundle);
				if (this.currentPage == 0) {
					this.currentPage = genericBundle.getInt("currentPage", 0);
					if (this.currentPage == 0)
						this.currentPage = 1;
				}

				// Created once; later runs keep it and only give the detector the new page number.
				if (gestureDetector == null)
					gestureDetector = new GestureDetector(detector);

				detector.setCurrentPage(this.currentPage);

				TextView risaleMenuBasligi = (TextView) findViewById(R.id.risale_baslik);
				risaleMenuBasligi.setText(r.getBaslik());

				LinearLayout rl = (LinearLayout) findViewById(R.id.book_image_layout);
				isImage = false;

				webView.getSettings().setDefaultTextEncodingName("utf-8");
				webViewFullScreen.getSettings().setDefaultTextEncodingName(
						"utf-8");

				// setTextZoom needs API 14, so older devices keep the normal text size. The stored
				// PAGEFONTSIZE percent defaults to 100, and the font buttons move it in steps of
				// 2.
				if (Build.VERSION.SDK_INT > 13) {
					webView.getSettings().setTextZoom(
							Constants.dbHandler.getLookupValueInt(
									Constants.TYPES.STYLE.toString(),
									Constants.KEYS.PAGEFONTSIZE.toString(), 100));
					webViewFullScreen.getSettings().setTextZoom(
							Constants.dbHandler.getLookupValueInt(
									Constants.TYPES.STYLE.toString(),
									Constants.KEYS.PAGEFONTSIZE.toString(), 100));
				} else {
					webView.getSettings().setTextSize(TextSize.NORMAL);
					webViewFullScreen.getSettings().setTextSize(TextSize.NORMAL);
				}

				int color = getLookupColor(
						Constants.KEYS.WEBVIEW_TEXTVIEW_COLOR.toString(),
						dbHandler);
				// With a stored text colour, the page HTML is fetched and its empty body rule
				// filled in; for example 0xFF336699 becomes rgb(51,102,153). Without one, the
				// asset file is loaded directly, such as ebook/<name>/<name>_3.html for page 3.
				if (color != Constants.COLOR_EQUALTY_VALUE) {
					TextView sayfaNo = (TextView) findViewById(R.id.sayfa_no);
					sayfaNo.setTextColor(color);
					TextView sayfaNoBtm = (TextView) findViewById(R.id.sayfa_no_full);
					sayfaNoBtm.setTextColor(color);

					String rgb = "rgb(" + Color.red(color) + ","
							+ Color.green(color) + "," + Color.blue(color)
							+ ")";
					String str = getHtmlString(r, this.currentPage);
					str = str.replace("body{}", "body{color: " + rgb + ";}");

					webViewFullScreen.getSettings().setJavaScriptEnabled(true);
					webView.getSettings().setJavaScriptEnabled(true);
					webView.loadData(str,
							"text/html; charset=UTF-8", null);
					webViewFullScreen.loadData(str,
							"text/html; charset=UTF-8", null);

				} else {
					webView.loadUrl("file:///android_asset/ebook/"
							+ r.getRisaleName() + "/" + r.getRisaleName() + "_"
							+ this.currentPage + ".html");

					webViewFullScreen.loadUrl("file:///android_asset/ebook/"
							+ r.getRisaleName() + "/" + r.getRisaleName() + "_"
							+ this.currentPage + ".html");
				}
				// The normal view is shown and the image layout hidden; a stored full-screen mode
				// swaps the views again below.
				contentScroolView.setVisibility(ScrollView.VISIBLE);
				contentScroolViewFull.setVisibility(ScrollView.GONE);
				rl.setVisibility(View.GONE);
				TextView sNo = (TextView) findViewById(R.id.sayfa_no);
				// The label reads like "3 / 120" for page 3 of a 120-page book.
				sNo.setText(this.currentPage + " / " + r.getSayfaSayisi());
				// The page shown, handed to the share button.
				contentString = getHtmlString(r, this.currentPage);
				// The stored full-screen flag, defaulting to false.
				boolean isFullScreen = Constants.dbHandler.getLookupValueBoolean(
						Constants.TYPES.STYLE.toString(),
						Constants.KEYS.ISFULLSCREENMODE.toString(), false);
				// Passing false keeps doFullScreen from writing the flag back, since it was just
				// read from storage.
				if (isFullScreen) {
					doFullScreen(false);
				}

				// Both run after the page is loaded, so the favourite, last-page and audio icons
				// reflect currentPage.
				setButtonActions(r);
				setUpLayoutAdmob();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// isOrientationLandscape is handed to MultiTouchListener as is.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			isOrientationLandscape = false;
			// do portrait stuff
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isOrientationLandscape = true;
			// do landscape stuff
		}
		Log.d("risale null", "risale null:" + isOrientationLandscape);
		// Resetting xScale to 0 makes MyGlobalListenerClass recompute the image scale on the next
		// layout pass. Only a screen that shows a page image has one to fit.
		xScale = 0;
		if (imgView != null)
			imgView.getViewTreeObserver().addOnGlobalLayoutListener(
					new MyGlobalListenerClass());
	}

	/**
	 * Binds each toolbar button of the newly inflated layout to the given book. Icons are chosen
	 * from the stored state of the current page, and the handlers read the currentPage field when
	 * clicked, so they follow later page changes. An exception stops the binding of the remaining
	 * buttons and is logged.
	 */
	public void setButtonActions(final RisaleModel r) {
		try {
			aPlus = (ImageView) findViewById(R.id.aPlus);
			aMinus = (ImageView) findViewById(R.id.aMinus);
			paylas = (ImageView) findViewById(R.id.paylas);
			favori = (ImageView) findViewById(R.id.favori);
			lastPage = (ImageView) findViewById(R.id.lastPage);
			goPage = (ImageView) findViewById(R.id.gopage);
			notButon = (ImageView) findViewById(R.id.notButon);

			fullScreenButon = (ImageView) findViewById(R.id.fullScreenButon);
			reFullScreenButon = (ImageView) findViewById(R.id.reFullScreenButon);

			fihristButon = (ImageView) findViewById(R.id.fihristButon);
			downloadButon = (ImageView) findViewById(R.id.downloadButon);
			smallMenu = (ImageView) findViewById(R.id.small_menu);
			search = (ImageView) findViewById(R.id.search);

			// With a page image the zoom buttons are hidden, since the WebView zoom applies only
			// to text.
			if (this.isImage) {
				aPlus.setVisibility(View.GONE);
				aMinus.setVisibility(View.GONE);
			} else {
				aPlus.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!genericActivity.isImage) {
							WebSettings settings = webView.getSettings();
							if (Build.VERSION.SDK_INT > 13) {
								int size = settings.getTextZoom() + 2;
								settings.setTextZoom(size);

								// Deleting and then setting replaces the stored PAGEFONTSIZE; for
								// example a zoom of 100 becomes 102, and the next setPageParams
								// opens at 102.
								Constants.dbHandler.deleteLookup(
										Constants.TYPES.STYLE.toString(),
										Constants.KEYS.PAGEFONTSIZE.toString());

								Constants.dbHandler.setLookupValue(
										Constants.TYPES.STYLE.toString(),
										Constants.KEYS.PAGEFONTSIZE.toString(),
										String.valueOf(size));
							} else
								Toast.makeText(getApplicationContext(),
										R.string.message_plus_not_active,
										Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(getApplicationContext(),
									R.string.message_plus_not_active,
									Toast.LENGTH_SHORT).show();
					}
				});
				aMinus.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!genericActivity.isImage) {
							WebSettings settings = webView.getSettings();

							// Lowers the zoom by 2 and stores it the same way as aPlus.
							int size = settings.getTextZoom() - 2;
							settings.setTextZoom(size);
							Constants.dbHandler.deleteLookup(
									Constants.TYPES.STYLE.toString(),
									Constants.KEYS.PAGEFONTSIZE.toString());

							Constants.dbHandler.setLookupValue(
									Constants.TYPES.STYLE.toString(),
									Constants.KEYS.PAGEFONTSIZE.toString(),
									String.valueOf(size));

						} else
							Toast.makeText(getApplicationContext(),
									R.string.message_minus_not_active,
									Toast.LENGTH_SHORT).show();
					}
				});
			}
			// Sharing is offered only when the IS_PLAY_ACTIVE boolean resource is true; otherwise
			// the button is hidden.
			if (Constants.getBooleanResourceValue(
					context,
					"IS_PLAY_ACTIVE")) {
				paylas.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent sharingIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(
								android.content.Intent.EXTRA_SUBJECT,
								getString(R.string.app_name));
						// Html.fromHtml turns the page markup into styled text, so the shared
						// message carries the page's words rather than its tags.
						sharingIntent.putExtra(
								android.content.Intent.EXTRA_TEXT,
								Html.fromHtml(contentString));
						startActivity(Intent.createChooser(sharingIntent,
								"Paylas"));
					}
				});
			} else
				paylas.setVisibility(View.GONE);

			// The starting icon offers removal when the page is already a favourite, and adding
			// otherwise.
			if (Constants.dbHandler
					.isPageInFavories(r, this.currentPage)) {
				favori.setImageDrawable(getResources().getDrawable(
						R.drawable.favori_cikart));
			} else {
				favori.setImageDrawable(getResources().getDrawable(
						R.drawable.favori_ekle));
			}

			favori.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Toggles the favourite for the page shown at click time, and flips the icon
					// and message to match.
					if (Constants.dbHandler
							.isPageInFavories(r, currentPage)) {
						Constants.dbHandler
								.removePageFromFavories(r, currentPage);
						favori.setImageDrawable(getResources().getDrawable(
								R.drawable.favori_ekle));
						Toast.makeText(getApplicationContext(),
								R.string.message_remove_from_favories,
								Toast.LENGTH_SHORT).show();
					} else {
						Constants.dbHandler.addPageToFavories(r, currentPage);
						favori.setImageDrawable(getResources().getDrawable(
								R.drawable.favori_cikart));
						Toast.makeText(getApplicationContext(),
								R.string.message_add_page_favories,
								Toast.LENGTH_SHORT).show();
					}

				}
			});

			// The icon is marked only when the stored last page has a non-zero number equal to the
			// current page.
			FavoriModel f = Constants.dbHandler.getLastPage();
			if (f != null && f.getSayfaNo() != 0
					&& f.getSayfaNo() == getCurrentPage())
				lastPage.setImageDrawable(getResources().getDrawable(
						R.drawable.last_page_ok));

			lastPage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					FavoriModel model = Constants.dbHandler
							.getLastPage();
					// Clicking on the saved page removes the mark; on any other page it tries to
					// save this page, and a false result shows an error message.
					if (model != null && model.getSayfaNo() != 0
							&& model.getSayfaNo() == getCurrentPage()) {

						boolean isOk = Constants.dbHandler
								.removeLastPage();
						if (isOk) {

							lastPage.setImageDrawable(getResources()
									.getDrawable(R.drawable.last_page));

							Toast.makeText(
									getApplicationContext(),
									R.string.message_remove_last_page_to_read,
									Toast.LENGTH_SHORT).show();
						}
					} else if (Constants.dbHandler.addLastPage(r,
							currentPage)) {
						lastPage.setImageDrawable(getResources().getDrawable(
								R.drawable.last_page_ok));

						Toast.makeText(getApplicationContext(),
								R.string.message_add_last_page_to_read,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								getApplicationContext(),
								R.string.message_error_add_last_page_to_read,
								Toast.LENGTH_SHORT).show();
					}

				}
			});

			goPage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Go-to-page dialog: a spinner of page numbers, plus first-page and last-page
					// buttons, each of which sets currentPage and rebuilds the screen.
					final Dialog dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().getDecorView()
							.setBackgroundResource(android.R.color.transparent);
					dialog.getWindow().setDimAmount(Constants.DIALOG_SCREEN_ALPHA_DIMENSION);
					dialog.setContentView(R.layout.popup_go_page);

					List<String> list = new ArrayList<String>();

					// The entries are the strings "1" up to the page count; a 3-page book gives
					// "1", "2", "3".
					for (int i = 1; i <= r.getSayfaSayisi(); i++)
						list.add(String.valueOf(i));

					ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
							context, android.R.layout.simple_spinner_item, list) {

						@Override
						public View getView(int position, View convertView,
								ViewGroup parent) {
							return setCentered(super.getView(position,
									convertView, parent));
						}

						@Override
						public View getDropDownView(int position,
								View convertView, ViewGroup parent) {
							return setCentered(super.getDropDownView(position,
									convertView, parent));
						}

						// Both the closed spinner and its drop-down rows use this to centre the
						// number; it casts the row view to TextView.
						private View setCentered(View view) {

							TextView textView = (TextView) view;
							textView.setGravity(Gravity.CENTER);
							return view;
						}

					};

					final Spinner spinner = (Spinner) dialog
							.findViewById(R.id.spinner);
					arrayAdapter
							.setDropDownViewResource(R.layout.spinner_center_item);
					spinner.setAdapter(arrayAdapter);

					Button enBas = (Button) dialog.findViewById(R.id.enBasButon);
					enBas.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							genericActivity.setCurrentPage(1);
							genericActivity.setPageParams();
							dialog.dismiss();

						}
					});
					Button enSon = (Button) dialog.findViewById(R.id.enSonButon);
					enSon.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							genericActivity.setCurrentPage(r.getSayfaSayisi());
							genericActivity.setPageParams();
							dialog.dismiss();

						}
					});

					Button dialogButton = (Button) dialog
							.findViewById(R.id.dialogButtonOK);
					dialogButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The selected string goes back to an int, for example "42" to 42,
							// before setPageParams loads that page.
							genericActivity.setCurrentPage(Integer
									.valueOf(String.valueOf(spinner
											.getSelectedItem())));
							genericActivity.setPageParams();

							dialog.dismiss();
						}
					});
					ImageView closePopup = (ImageView) dialog
							.findViewById(R.id.close_popup);
					closePopup.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();

				}
			});

			notButon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Note menu: each action first tells NotManager the current page, then opens
					// the add-note screen, the notes of this page or all notes for this book.
					final Dialog dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().getDecorView()
							.setBackgroundResource(android.R.color.transparent);
					dialog.getWindow().setDimAmount(Constants.DIALOG_SCREEN_ALPHA_DIMENSION);
					dialog.setContentView(R.layout.popup_note_menu);

					Button notEkleButon = (Button) dialog
							.findViewById(R.id.not_ekle_buton);
					notEkleButon.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							getNotManager().setCurrentPage(getCurrentPage());
							getNotManager().showNotEklePopupScreen(true, null,r,null);
							dialog.dismiss();
						}
					});

					Button sayfaNotlaributon = (Button) dialog
							.findViewById(R.id.sayfadaki_notlar_buton);
					sayfaNotlaributon.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							getNotManager().setCurrentPage(getCurrentPage());
							getNotManager().showSayfadakiNotlarScreen(r);
							dialog.dismiss();

						}
					});

					Button tumNotlarButon = (Button) dialog
							.findViewById(R.id.tum_notlar_buton);
					tumNotlarButon.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							getNotManager().setCurrentPage(getCurrentPage());
							getNotManager().showTumNotlarScreen(r);
							dialog.dismiss();
						}
					});

					ImageView closePopup = (ImageView) dialog
							.findViewById(R.id.close_popup_menu);
					closePopup.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();

				}
			});

			fullScreenButon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					doFullScreen(true);

				}
			});

			reFullScreenButon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Reverses doFullScreen: shows the menus and the normal view, hides the return
					// control and stores the mode as "false".
					getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);

					RelativeLayout slideTopMenu = (RelativeLayout) findViewById(R.id.slide_top_menu_bar);
					slideTopMenu.setVisibility(RelativeLayout.VISIBLE);

					RelativeLayout slideBottomMenu = (RelativeLayout) findViewById(R.id.slide_bottom_menu_bar);
					slideBottomMenu.setVisibility(RelativeLayout.VISIBLE);

					RelativeLayout reFull = (RelativeLayout) findViewById(R.id.reFullScreenLayout);
					reFull.setVisibility(RelativeLayout.GONE);

					TextView sayfa_no = (TextView) findViewById(R.id.sayfa_no);
					sayfa_no.setVisibility(TextView.VISIBLE);

					TextView sayfaNoFull = (TextView) findViewById(R.id.sayfa_no_full);
					sayfaNoFull.setText("" + currentPage);

					contentScroolView.setVisibility(ScrollView.VISIBLE);
					contentScroolViewFull.setVisibility(ScrollView.GONE);

					Constants.dbHandler.deleteLookup(
							Constants.TYPES.STYLE.toString(),
							Constants.KEYS.ISFULLSCREENMODE.toString());

					Constants.dbHandler.setLookupValue(
							Constants.TYPES.STYLE.toString(),
							Constants.KEYS.ISFULLSCREENMODE.toString(),
							"false");

				}
			});

			smallMenu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MainMenu mn = new MainMenu(context);
					mn.setMenuItems();
				}
			});

			search.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Search dialog with two scopes: this page, or a search across all books
						// through NotManager.
						final Dialog d = new Dialog(context);
						d.requestWindowFeature(Window.FEATURE_NO_TITLE);
						d.getWindow()
								.getDecorView()
								.setBackgroundResource(
										android.R.color.transparent);
						d.getWindow().setDimAmount(Constants.DIALOG_SCREEN_ALPHA_DIMENSION);
						d.setContentView(R.layout.popup_search_in_page);

						final CheckBox checkSayfadaAra = (CheckBox) d
								.findViewById(R.id.checkBoxSayfa);
						final CheckBox checkTumAra = (CheckBox) d
								.findViewById(R.id.checkBoxTum);

						// Checking one box unchecks the other, so at most one scope is active;
						// with neither checked the search button only closes the dialog.
						checkSayfadaAra
								.setOnCheckedChangeListener(new OnCheckedChangeListener() {
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										if (checkSayfadaAra.isChecked())
											checkTumAra.setChecked(false);
									}
								});
						checkTumAra
								.setOnCheckedChangeListener(new OnCheckedChangeListener() {
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										if (checkTumAra.isChecked())
											checkSayfadaAra.setChecked(false);

									}
								});

						Button searchButon = (Button) d
								.findViewById(R.id.popup_search_buton);
						searchButon.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								EditText t = (EditText) d
										.findViewById(R.id.search_text);
								String searchStr = t.getText().toString();

								if (checkSayfadaAra.isChecked()) {

									// The first map entry holds the hit count as its key and the
									// highlighted page HTML as its value.
									Map<Integer, String> map = Utils
											.getSearchResultForSinglePage(r,
													currentPage, searchStr,
													context);
									if (map != null && map.size() > 0) {
										Entry<Integer, String> entry = map
												.entrySet().iterator().next();
										// The page is rebuilt first because setPageParams loads
										// the plain page and looks up webView again; loading the
										// highlighted HTML afterwards puts it into the new view
										// and keeps it from being overwritten.
										genericActivity.setPageParams();
										webView.loadData(entry.getValue(),
												"text/html; charset=UTF-8",
												null);
										Toast.makeText(
												getApplicationContext(),
												entry.getKey()
														+ " adet sonuç bulundu ve renklendirildi",
												Toast.LENGTH_LONG).show();
									} else
										Toast.makeText(getApplicationContext(),
												"sonuç bulunamadı",
												Toast.LENGTH_LONG).show();

								} else if (checkTumAra.isChecked()) {
									getNotManager().showSearchAll(searchStr);

								}
								d.dismiss();
							}
						});

						ImageView closePopup = (ImageView) d
								.findViewById(R.id.close_button);
						closePopup.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								d.dismiss();
							}
						});
						d.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Downloaded-audio mode: the file for this page is named <book>_<page> plus
			// AUDIO_EXTENSION in the files directory. The button icon shows the state: download
			// when the file is absent, pause while playing, play otherwise.
			if (Constants.getBooleanResourceValue(
					context,
					"IS_DOWNLOAD_AUDIO_ACTIVE")
					&& Constants.getBooleanResourceValue(
							context,
							"IS_PLAY_ACTIVE")) {

				final String fileName = r.getRisaleName() + "_"
						+ getCurrentPage() + Constants.AUDIO_EXTENSION;
				File audioF = new File(getFilesDir().getAbsolutePath() + "/"
						+ fileName);

				if (!audioF.exists())
					downloadButon.setImageDrawable(getResources().getDrawable(
							R.drawable.download));
				else {
					if (mediaPlayer != null && mediaPlayer.isPlaying())
						downloadButon.setImageDrawable(getResources()
								.getDrawable(R.drawable.pause));
					else
						downloadButon.setImageDrawable(getResources()
								.getDrawable(R.drawable.play));
				}
				downloadButon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The click action is chosen by comparing the icon's constant state with
						// each resource's, so the icon itself carries the state.
						Drawable drawable = downloadButon.getDrawable();
						if (drawable
								.getConstantState()

								.equals(getResources()
										.getDrawable(R.drawable.download)
										.getConstantState())) {
							// A network connection and the audio server are both checked before
							// the download starts, each with its own message.
							if (!Utils
									.checkInternetConnection(genericActivity)) {
								Toast.makeText(
										getApplicationContext(),
										R.string.message_no_internet_connection,
										Toast.LENGTH_LONG).show();
								return;
							} else if (!Utils
									.checkHttpconnection(Constants.AUDIO_HTTPURL)) {
								Toast.makeText(
										getApplicationContext(),
										R.string.message_no_server_connection,
										Toast.LENGTH_LONG).show();
								return;
							}

							// The file URL is the server folder plus the same file name used for
							// local storage.
							String url = Constants.AUDIO_FILESURL
									+ fileName;
							DownloadFileAsync asc = new DownloadFileAsync();
							asc.setFileName(fileName);
							asc.execute(url);

						} else if (drawable
								.getConstantState()
								.equals(getResources()
										.getDrawable(R.drawable.play)
										.getConstantState())) {
							playSong(getFilesDir().getAbsolutePath() + "/"
									+ fileName);
						} else if (drawable
								.getConstantState()
								.equals(getResources()
										.getDrawable(R.drawable.pause)
										.getConstantState())) {
							mediaPlayer.reset();
							downloadButon.setImageDrawable(getResources()
									.getDrawable(R.drawable.play));
						}
					}
				});
			} else if (Constants.getBooleanResourceValue(
					context,
					"IS_AUDIO_RAW_SOURCE_ACTIVE")
					&& Constants.getBooleanResourceValue(
							context,
							"IS_PLAY_ACTIVE")) {
				try {
					downloadButon.setImageDrawable(getResources().getDrawable(
							R.drawable.play));
					// Raw-resource mode: the resource is looked up by the name <book>_<page> and
					// played through an android.resource URI built from its numeric id;
					// getIdentifier gives 0 when no such resource exists.
					final String fileName = r.getRisaleName() + "_"
							+ getCurrentPage();
					int RID = getResources().getIdentifier(fileName, "raw",
							getPackageName());
					final String audioPath = ContentResolver.SCHEME_ANDROID_RESOURCE
							+ "://" + getPackageName() + "/raw/" + RID;
					File audioF = new File(audioPath);
					if (audioF.exists() && mediaPlayer != null
							&& mediaPlayer.isPlaying())
						downloadButon.setImageDrawable(getResources()
								.getDrawable(R.drawable.pause));
					else
						downloadButon.setImageDrawable(getResources()
								.getDrawable(R.drawable.play));
					downloadButon.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Drawable drawable = downloadButon.getDrawable();
							if (drawable
									.getConstantState()
									.equals(getResources()
											.getDrawable(R.drawable.play)
											.getConstantState())) {
								playSong(audioPath);
							} else if (drawable
									.getConstantState()
									.equals(getResources()
											.getDrawable(R.drawable.pause)
											.getConstantState())) {
								mediaPlayer.reset();
								downloadButon.setImageDrawable(getResources()
										.getDrawable(R.drawable.play));
							}
						}
					});
				} catch (Exception e) {

					e.printStackTrace();
				}
			} else {
				downloadButon.setVisibility(View.GONE);
			}

			// Books whose name contains "mesnevi" get no table-of-contents button.
			if (r.getRisaleName().contains("mesnevi"))
				fihristButon.setVisibility(View.GONE);
			else {
				fihristButon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The contents screen receives the book title and number.
						Intent i = new Intent(GenericActivity.this,
								TabFihristActivity.class);
						Bundle bun = new Bundle();
						bun.putString("risaleBasligi", r.getBaslik());
						bun.putInt("risaleNo", r.getRisaleNo());
						i.putExtras(bun);
						startActivity(i);

					}
				});

			}
		} catch (Exception e1) {
			Log.e("ERROR BUTTON ACTION", e1.toString());
		}
	}

	/**
	 * Plays the file or resource at audioPath on the shared MediaPlayer and shows the pause icon.
	 * A failure in reset, setDataSource, prepare or start shows an error message and leaves the
	 * icon as it was.
	 */
	public void playSong(String audioPath) {

		Log.i("Starting Listener", "Starting Song");
		Log.i("song path", audioPath);

		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				// Only in permanent raw mode does the player chain pages: when one track ends, the
				// next page is shown and its track started. The listener is attached when the
				// player is created, so the flag is read once per player.
				if (Constants.getBooleanResourceValue(
						context,
						"IS_AUDIO_RAW_SOURCE_PERMANENT"))
					mediaPlayer
							.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {

						downloadButon.setImageDrawable(getResources()
								.getDrawable(R.drawable.play));
						// The book's last page ends the playback.
						if (getCurrentPage() >= r.getSayfaSayisi())
							return;
						// The page is advanced before setPageParams, so the rebuilt screen and the
						// next resource name both use the new page; for example page 3 ends and
						// page 4 plays.
						genericActivity.setCurrentPage(getCurrentPage() + 1);

						final String fileName = r.getRisaleName() + "_"
								+ getCurrentPage();
						int RID = getResources().getIdentifier(fileName,
								"raw", getPackageName());
						final String audioPath = ContentResolver.SCHEME_ANDROID_RESOURCE
								+ "://" + getPackageName() + "/raw/" + RID;
						Log.i("song", audioPath);
						genericActivity.setPageParams();
						playSong(audioPath);

						Log.i("Completion Listener", "Song Complete");
					}
				});
			}
			// reset returns the reused player to its idle state so a new data source can be set.
			mediaPlayer.reset();
			// Downloaded files are opened by path; raw resources need the context to resolve the
			// android.resource URI.
			if (Constants.getBooleanResourceValue(
					context,
					"IS_DOWNLOAD_AUDIO_ACTIVE"))
				mediaPlayer.setDataSource(audioPath);
			else
				mediaPlayer.setDataSource(context, Uri.parse(audioPath));
			// prepare blocks the UI thread until the source is ready.
			mediaPlayer.prepare();
			mediaPlayer.start();
			downloadButon.setImageDrawable(getResources().getDrawable(
					R.drawable.pause));

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					R.string.message_error_play_song, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	/**
	 * The framework calls this through showDialog. It stores the dialog in progressDialog so that
	 * onProgressUpdate can move its bar. The dialog cannot be cancelled, so it stays until
	 * onPostExecute dismisses it.
	 */
	@Deprecated
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Downloading file...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.show();
			return progressDialog;
		default:
			return null;
		}

	}

	/**
	 * Hides the system bar and both menus, shows the control for leaving full screen, writes a
	 * label such as "3 / 120" in the full-screen page number, and switches to the second scroll
	 * view. Only a button click stores the mode.
	 */
	public void doFullScreen(boolean isButonClick) {
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			RelativeLayout slideTopMenu = (RelativeLayout) findViewById(R.id.slide_top_menu_bar);
			slideTopMenu.setVisibility(RelativeLayout.GONE);

			RelativeLayout slideBottomMenu = (RelativeLayout) findViewById(R.id.slide_bottom_menu_bar);
			slideBottomMenu.setVisibility(RelativeLayout.GONE);

			RelativeLayout reFull = (RelativeLayout) findViewById(R.id.reFullScreenLayout);
			reFull.setVisibility(RelativeLayout.VISIBLE);

			TextView sayfa_no = (TextView) findViewById(R.id.sayfa_no);
			sayfa_no.setVisibility(TextView.GONE);

			TextView sayfaNoFull = (TextView) findViewById(R.id.sayfa_no_full);
			sayfaNoFull.setText(currentPage + " / " + r.getSayfaSayisi());

			contentScroolView.setVisibility(ScrollView.GONE);
			contentScroolViewFull.setVisibility(ScrollView.VISIBLE);

			if (isButonClick) {
				Constants.dbHandler.deleteLookup(
						Constants.TYPES.STYLE.toString(),
						Constants.KEYS.ISFULLSCREENMODE.toString());
				Constants.dbHandler.setLookupValue(
						Constants.TYPES.STYLE.toString(),
						Constants.KEYS.ISFULLSCREENMODE.toString(), "true");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each book has its own ad unit id, read from a string resource named <book>_reklam_kimligi.
	 * The ad is added to the newly inflated layout, so each setPageParams run creates a new
	 * AdView.
	 */
	private void setUpLayoutAdmob() {
		try {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_ad);
			if (Constants.getBooleanResourceValue(
					context,
					"SHOW_GOOGLE_ADVERTISEMENT")) {

				adView = new AdView(this);
				adView.setAdUnitId(Constants.getStringResourcesValue(
						context,
						r.getRisaleName() + "_reklam_kimligi"));
				adView.setAdSize(AdSize.SMART_BANNER);
				layout.addView(adView);
				// Initiate a generic request to load it with an ad.
				AdRequest mAdRequest = new AdRequest.Builder().build();
				adView.loadAd(mAdRequest);
			} else
				layout.setVisibility(RelativeLayout.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every touch reaches the gesture detector before any child view, and an event it consumes
	 * does not reach the WebViews or buttons. Until a book is loaded the detector is null and
	 * touches pass straight through.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null
				&& gestureDetector.onTouchEvent(ev))
			return true;
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Downloads one audio file into the files directory under fileName, which must be set before
	 * execute. onPreExecute opens the progress dialog and doInBackground streams the bytes and
	 * reports percentages. onPostExecute closes the dialog and, on success, switches the button to
	 * play.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {
		String fileName = "";

		/**
		 * Returns null when the whole file came, else the error; a failed file is not kept.
		 */
		@Override
		protected String doInBackground(String... aurl) {
			File file = new File(getFilesDir().getAbsolutePath() + "/"
					+ getFileName());
			try {
				URL url = new URL(aurl[0]);
				// This first connection only yields the content length; the data is read through a
				// second stream from url.openStream.
				URLConnection conection = url.openConnection();
				conection.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lenghtOfFile = conection.getContentLength();

				// download the file; both streams are closed however it ends
				try (InputStream input = new BufferedInputStream(url.openStream(),
						8192); OutputStream output = new FileOutputStream(file)) {

					// Bytes are copied in 1024-byte chunks through an 8192-byte buffered stream.
					byte data[] = new byte[1024];

					long total = 0;
					int count;
					while ((count = input.read(data)) != -1) {
						total += count;
						// total is a long, so total * 100 does not overflow int. For example,
						// 409600 of 819200 bytes gives 50. An unknown length (-1) shows none.
						if (lenghtOfFile > 0)
							publishProgress("" + (int) ((total * 100) / lenghtOfFile));
						output.write(data, 0, count);
					}

					output.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
				file.delete();
				return e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String error) {
			// Runs after every attempt, including one that failed inside doInBackground, so the
			// progress dialog always closes. After a failure the page still offers the download.
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
			if (error != null) {
				Toast.makeText(getApplicationContext(),
						R.string.message_error_download, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			downloadButon.setImageDrawable(getResources().getDrawable(
					R.drawable.play));
			Toast.makeText(getApplicationContext(),
					R.string.message_download_complete, Toast.LENGTH_SHORT)
					.show();
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// Progress arrives as the percentage string built in doInBackground.
			progressDialog.setProgress(Integer.parseInt(progress[0]));
		}
	}

	public NotManager getNotManager() {
		return notManager;
	}

	public void setNotManager(NotManager notManager) {
		this.notManager = notManager;
	}

	public Bundle getGenericBundle() {
		return genericBundle;
	}

	public void setGenericBundle(Bundle genericBundle) {
		this.genericBundle = genericBundle;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Changes only the field; callers call setPageParams afterwards to show the page.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public String getContentString() {
		return contentString;
	}

	public void setContentString(String contentString) {
		this.contentString = contentString;
	}

	@Override
	protected void onDestroy() {
		// The player's native resources go with the screen.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		try {
			// Playback stops before the screen finishes; the player itself is released in
			// onDestroy.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a stored colour. It returns COLOR_EQUALTY_VALUE when none is stored, and -1 only if the
	 * lookup throws.
	 */
	public int getLookupColor(String key, DatabaseHandler dbHandler) {
		int color = -1;
		try {
			color = dbHandler.getLookupValueInt(
					Constants.TYPES.COLOR_SETTINGS.toString(), key, Constants.COLOR_EQUALTY_VALUE);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return color;
	}

	/**
	 * Fits a page image to the width of book_image_layout. The listener is never removed, so it
	 * runs on every layout pass, and the xScale check limits the work to once until xScale is
	 * reset. For example, a 1080-pixel-wide layout and a 720-pixel image give xScale 1.5, applied
	 * to both axes.
	 */
	class MyGlobalListenerClass implements OnGlobalLayoutListener {

		@Override
		public void onGlobalLayout() {
			if (xScale == 0) {
				matrix = new Matrix();

				LinearLayout ly = (LinearLayout) findViewById(R.id.book_image_layout);
				int width = ly.getWidth();
				int height = ly.getHeight();

				imgView.measure(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				int bounding_x = imgView.getMeasuredWidth();

				xScale = ((float) width) / ((float) bounding_x);

				matrix.postScale(xScale, xScale);
				orginalImageMatrix.set(matrix);
				// Each time the scale is computed, a new touch listener is installed with that
				// scale, the layout size and the current orientation.
				imgView.setOnTouchListener(new MultiTouchListener(context,
						xScale, matrix, orginalImageMatrix, width, height,
						isOrientationLandscape));
				imgView.setImageMatrix(matrix);
			}
		}
	}

}
