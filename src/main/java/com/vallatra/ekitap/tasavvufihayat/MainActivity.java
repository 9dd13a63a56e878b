/*
 * Builds the app's home screen from the book list held in Constants. With more than one book it
 * shows a list whose rows open GenericActivity for that book; with one book it shows a fixed
 * button menu that always acts on the first list entry. In single-book mode, when a resource flag
 * allows it and both the network and the audio server answer, it compares the server's audio file
 * list with the app's files directory and offers to fetch the missing files. DownloadFileAsync
 * then shows the dialog that onCreateDialog builds and feeds percentages into the shared
 * progressDialog field. Ads or a static banner are set up last from other resource flags.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vallatra.ekitap.tasavvufihayat.model.FavoriModel;
import com.vallatra.ekitap.tasavvufihayat.model.RisaleModel;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;
import com.vallatra.ekitap.tasavvufihayat.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends Activity {

	private boolean scalingComplete = false;
	/**
	 * Set only in onCreateDialog and read in onProgressUpdate, so progress updates depend on
	 * showDialog having created the dialog first.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Id that showDialog, dismissDialog and onCreateDialog must all share.
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 1;

	/**
	 * Created in onCreate and exposed through getNotManager for the notes list handler.
	 */
	NotManager notManager;
	MainMenu mainMenu;
	Context context;

	AdView adView;

	Button menu_oku, menu_ara, menu_notlar, menu_favoriler, menu_icindekiler,
			menu_son_kaldigim, menu_nasil_kullanirim, menu_ayarlar,
			menu_hakkinda, otherApps, cikis;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		notManager = new NotManager(MainActivity.this);
		mainMenu = new MainMenu(MainActivity.this);
		try {
			// The handler goes into a static Constants field so other screens share it; opening
			// and closing a readable database once runs its open path before the book list is
			// read.
			Constants.dbHandler = new DatabaseHandler(MainActivity.this);
			SQLiteDatabase db = Constants.dbHandler.getReadableDatabase();
			db.close();

			// The list must be loaded before it is counted; a count of 1 or less takes the
			// single-book branch, where get(0) needs at least one entry.
			Constants.setRisaleList(MainActivity.this);
			int bookcount = Constants.getRisaleCount(MainActivity.this);
			if (bookcount > 1) {
				setContentView(R.layout.main);
				ListView lv = (ListView) findViewById(R.id.list);
				lv.setAdapter(new MainMenuAdapter(this));
				lv.setOnItemClickListener(new ListClickHandler());

				Button smallMenu = (Button) findViewById(R.id.small_menu);
				smallMenu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap builds a fresh MainMenu on this activity and sets up its items.
						MainMenu mn = new MainMenu(context);
						mn.setMenuItems();
					}
				});

				// MESSAGE_SHOW_COUNT is static, so moving it from 1 to 2 shows this hint once per
				// process.
				if (Constants.MESSAGE_SHOW_COUNT == 1) {
					Toast.makeText(getApplicationContext(),
							R.string.message_multi_book_usage,
							Toast.LENGTH_LONG).show();
					Constants.MESSAGE_SHOW_COUNT++;
				}
			} else {
				setContentView(R.layout.main_single_book);
				RisaleModel model = Constants.getRisaleList().get(0);
				// Checks run in order: device connectivity, then reachability of AUDIO_HTTPURL;
				// only when both pass does downloadAudioFiles run.
				if (Constants
						.getBooleanResourceValue(context,
								"IS_DOWNLOAD_AUDIO_ACTIVE")) {
					if (!Utils.checkInternetConnection(MainActivity.this)) {
						Toast.makeText(getApplicationContext(),
								R.string.message_no_internet_connection,
								Toast.LENGTH_LONG).show();
					} else {
						if (!Utils
								.checkHttpconnection(Constants.AUDIO_HTTPURL)) {
							Toast.makeText(getApplicationContext(),
									R.string.message_no_server_connection,
									Toast.LENGTH_LONG).show();
						} else {
							downloadAudioFiles();
						}
					}
				}
				// The buttons exist only in the main_single_book layout, so this call belongs only
				// to this branch.
				setButtonActions();
			}
			setUpLayoutAdmob();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void setButtonActions() {
		menu_oku = (Button) findViewById(R.id.menu_oku);
		menu_oku.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, GenericActivity.class);
				// The first entry is read at click time, so it follows whatever list Constants
				// holds then.
				i.putExtra("risaleNo", Constants.getRisaleList().get(0)
						.getRisaleNo());
				startActivity(i);
			}
		});

		menu_ara = (Button) findViewById(R.id.menu_ara);
		menu_ara.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainMenu.goSearch(true);
			}
		});

		menu_notlar = (Button) findViewById(R.id.menu_notlar);
		menu_notlar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainMenu.notlar(true);
			}
		});

		menu_favoriler = (Button) findViewById(R.id.menu_favoriler);
		menu_favoriler.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called statically, unlike the other buttons, which go through this activity's
				// mainMenu.
				MainMenu.favoriMain();
			}
		});

		menu_icindekiler = (Button) findViewById(R.id.menu_icindekiler);
		menu_icindekiler.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The else branch runs only when the first entry itself is null.
				RisaleModel risale = Constants.getRisaleList().get(0);
				if (risale != null) {
					Intent i = new Intent(MainActivity.this,
							TabFihristActivity.class);
					Bundle bun = new Bundle();
					bun.putString("risaleBasligi", risale.getBaslik());
					bun.putInt("risaleNo", risale.getRisaleNo());
					bun.putInt("risaleSayfaSayisi", risale.getSayfaSayisi());
					i.putExtras(bun);
					context.startActivity(i);
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.message_cant_get_risale,
							Toast.LENGTH_LONG).show();
				}
			}

		});

		menu_son_kaldigim = (Button) findViewById(R.id.menu_son_kaldigim);
		menu_son_kaldigim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainMenu.goLastPage(true);
			}
		});

		menu_nasil_kullanirim = (Button) findViewById(R.id.menu_nasil_kullanirim);
		menu_nasil_kullanirim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainMenu.talimat(true);
			}
		});

		menu_ayarlar = (Button) findViewById(R.id.menu_ayarlar);
		menu_ayarlar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainMenu.ayarlar(true);
			}
		});

		menu_hakkinda = (Button) findViewById(R.id.menu_hakkinda);
		menu_hakkinda.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainMenu.goInfo(true);
			}
		});

		otherApps = (Button) findViewById(R.id.app_list);
		otherApps.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainMenu.otherApps(true);
			}
		});

		cikis = (Button) findViewById(R.id.cikis);
		cikis.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// System.exit ends the whole process, so static state in Constants, such as
				// MESSAGE_SHOW_COUNT, starts fresh on the next launch.
				finish();
				System.exit(0);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key builds the MainMenu items and then falls back to default handling; an
		// IllegalStateException while building consumes the key by returning true.
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			try {
				MainMenu mn = new MainMenu(this);
				mn.setMenuItems();
				return super.onKeyDown(keyCode, event);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void downloadAudioFiles() {

		try {
			// The same directory is the compare target here and the download destination in
			// doInBackground.
			String filePath = getFilesDir().getAbsolutePath();

			final List<String> fileListonServer = Utils
					.getFilesOnServerList(Constants.AUDIO_HTTPURL);
			List<String> fileListonDevice = Utils.getFileListOnDevice(filePath);
			// A null or empty server list means no question is asked at all.
			if (fileListonServer != null && fileListonServer.size() > 0) {
				if (fileListonDevice != null && fileListonDevice.size() > 0) {
					// skip files that are already on the device
					for (Iterator<String> it = fileListonServer.iterator(); it
							.hasNext();) {
						String fileServer = it.next();
						// Names must match exactly; removal goes through the iterator so the list
						// can shrink mid-loop. Example: server [a.mp3, b.mp3] with device [b.mp3]
						// leaves [a.mp3].
						for (String fileDevice : fileListonDevice) {
							if (fileServer.equals(fileDevice)) {
								it.remove();
								break;
							}
						}
					}
				}
				// When every server file is already present, no dialog appears.
				if (fileListonServer.size() > 0) {

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.message_download_audio_files);
					builder.setPositiveButton("Evet",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									// The two arrays are parallel: index i holds AUDIO_FILESURL
									// plus the name, and the bare name, a pairing doInBackground
									// relies on.
									String[] fileListwithUrl = new String[fileListonServer
											.size()];
									String[] fileListwithNames = new String[fileListonServer
											.size()];
									int count = 0;
									for (String fileName : fileListonServer) {
										fileListwithUrl[count] = Constants.AUDIO_FILESURL
												+ fileName;
										fileListwithNames[count++] = fileName;
									}
									DownloadFileAsync asc = new DownloadFileAsync();
									// Names must be set before execute, since doInBackground reads
									// them by the same index as the URLs.
									asc.setFileListWithNames(fileListwithNames);
									asc.execute(fileListwithUrl);

									dialog.dismiss();
								}
							});
					builder.setNegativeButton("Hay\u0131r",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public NotManager getNotManager() {
		return notManager;
	}

	public void setNotManager(NotManager notManager) {
		this.notManager = notManager;
	}

	class DownloadFileAsync extends AsyncTask<String, String, String> {
		/**
		 * Parallel to the params array; it must be at least as long.
		 */
		String[] fileListWithNames;

		/**
		 * Returns null when every file came, else the name of the last one that failed; a failed
		 * file is not kept, and the files after it are still fetched.
		 */
		@Override
		protected String doInBackground(String... params) {
			String failed = null;
			int count;

			for (int i = 0; i < params.length; i++) {

				if (fileListWithNames[i].equals("")
						|| fileListWithNames[i] == null)
					continue;
				// Cancellation is checked once per file, so a file already being read finishes
				// before the loop stops.
				if (!isCancelled()) {
					File f = new File(getFilesDir().getAbsolutePath() + "/"
							+ fileListWithNames[i]);
					try {
						// Canonical paths catch names with parts such as ".." that resolve outside
						// the files directory; those are skipped without being reported as failed.
						if (!isInsideFilesDir(f))
							continue;

						URL url = new URL(params[i]);

						// The connection is opened here only to read the content length; the bytes
						// themselves are read through url.openStream().
						URLConnection conection = url.openConnection();
						conection.connect();
						// getting file length
						int lenghtOfFile = conection.getContentLength();

						// input stream to read file - with 8k buffer, output stream to write
						// file; both are closed however it ends
						try (InputStream input = new BufferedInputStream(
								url.openStream(), 8192);
								OutputStream output = new FileOutputStream(f)) {

							// Progress is total*100/length in a long, so large files don't
							// overflow: 50000 of 200000 bytes publishes "25".
							byte data[] = new byte[1024];
							long total = 0;

							while ((count = input.read(data)) != -1) {

								total += count;

								// an unknown length (-1) shows no progress
								if (lenghtOfFile > 0)
									publishProgress("" + (int) ((total * 100) / lenghtOfFile));

								// writing data to file
								output.write(data, 0, count);
							}

							// flushing output
							output.flush();
						} catch (IOException e) {
							// a partial file would pass for a downloaded one
							f.delete();
							// Rethrown so the outer catch records this file's name as failed.
							throw e;
						}
						// The false argument grants read, write and execute to all users, not just
						// the owner.
						f.setReadable(true, false);
						f.setExecutable(true, false);
						f.setWritable(true, false);

					} catch (Exception e) {

						// Logged with an empty tag; the loop goes on to the next file.
						Log.e("", e.toString());
						failed = fileListWithNames[i];
					}
				}
				else
					return null;
			}

			return failed;
		}

		@Override
		protected void onPostExecute(String failed) {
			// Closes the same dialog onPreExecute opened; only the last failed name decides which
			// toast shows.
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
			Toast.makeText(getApplicationContext(),
					failed == null ? R.string.message_download_complete
							: R.string.message_error_download, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(MainActivity.DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// values[0] is the percent string built in doInBackground, so it always parses as an
			// int.
			progressDialog.setProgress(Integer.parseInt(values[0]));
		}

		private boolean isInsideFilesDir(File f) throws IOException {
			// The trailing separator stops a sibling directory whose name starts with the same
			// text from passing the prefix test.
			String base = getFilesDir().getCanonicalPath() + File.separator;
			return f.getCanonicalPath().startsWith(base);
		}

		public String[] getFileListWithNames() {
			return fileListWithNames;
		}

		public void setFileListWithNames(String[] fileListWithNames) {
			this.fileListWithNames = fileListWithNames;
		}
	}

	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			// A horizontal bar with the default maximum of 100 matches the percentages published;
			// it can't be cancelled, so it stays until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.progress_dialog_info));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.show();
			return progressDialog;
		default:
			return null;
		}
	}

	private void setUpLayoutAdmob() {

		try {
			ImageView bannerImage = (ImageView) findViewById(R.id.static_banner_image);
			adView = (AdView) findViewById(R.id.adView);

			// Ads take priority over the static banner; when neither flag is set, both views keep
			// their layout visibility.
			if (Constants.getBooleanResourceValue(context,
					"SHOW_GOOGLE_ADVERTISEMENT")) {

				AdRequest mAdRequest = new AdRequest.Builder().build();

				adView.loadAd(mAdRequest);
				adView.setVisibility(View.VISIBLE);
				bannerImage.setVisibility(View.GONE);

			} else if (Constants.getBooleanResourceValue(context,
					"IS_STATIC_BANNER_ACTIVE")) {

				bannerImage.setVisibility(View.VISIBLE);
				adView.setVisibility(View.GONE);

				bannerImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap on the banner opens its address in a browser.
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setData(Uri.parse("http://www.shop.example"));
						startActivity(intent);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ListClickHandlerNotes implements OnItemClickListener {
		List<FavoriModel> l = null;

		public ListClickHandlerNotes(List<FavoriModel> list) {
			l = list;
		}

		@Override
		public void onItemClick(AdapterView<?> Adapter, View view, int position,
				long id) {

			// Finds the book by the name stored in the tapped favourite row and opens its full
			// notes screen.
			RisaleModel r = Constants.getRisaleByName(l.get(position)
					.getRisaleName());
			getNotManager().showTumNotlarScreen(r);
		}
	}

	private class ListClickHandler implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> Adapter, View view, int position,
				long id) {
			Intent i = new Intent(MainActivity.this, GenericActivity.class);
			// The row position indexes straight into the book list, so the adapter's rows must
			// keep that list's order.
			i.putExtra("risaleNo", Constants.getRisaleList().get(position)
					.getRisaleNo());
			startActivity(i);
		}
	}
}
