/*
 * Runs the app against a local HTTP server on the port named in Constants.AUDIO_SERVER, serving
 * files from a temporary folder, to check the start-up offer to fetch missing page audio, the
 * network and server error toasts, and the reading screen's download, play and pause button.
 * Downloads finish on another thread, so the tests wait for the resulting toast before asserting.
 */
package com.vallatra.ekitap.tasavvufihayat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.vallatra.ekitap.tasavvufihayat.util.Constants;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import audio.AudioServer;

public class AudioTest extends AppTestCase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;

	/** The audio server's stand-in at the address the setting names, serving these files. */
	private void serve(String... names) throws Exception {
		// Each served file holds "sound of " plus its name, so a downloaded copy can be matched
		// byte for byte.
		for (String name : names)
			Files.write(new File(folder.getRoot(), name).toPath(), ("sound of " + name).getBytes());
		server = AudioServer.start(folder.getRoot(), URI.create(Constants.AUDIO_SERVER).getPort());
	}

	@After
	public void stopServer() {
		// Tests that never call serve leave server null.
		if (server != null)
			server.stop(0);
	}

	private static File onDevice(String name) {
		// The device-side location the tests check for downloaded audio.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	/** Lets the app's download task finish and post its result. */
	private static void awaitToast() throws InterruptedException {
		// Polls up to 200 times at 25 ms, about 5 s, idling each time so the result the download
		// task posted can run and raise its toast; it stops at the first toast and falls through
		// silently on timeout.
		for (int i = 0; i < 200 && toast() == null; i++) {
			Thread.sleep(25);
			idle();
		}
	}

	@Test
	public void startOffersTheMissingFilesAndDownloadsThem() throws Exception {
		serve("ornek_kitap_1.wav", "ornek_kitap_2.wav", "ornek_kitap_3.wav");
		// A page already on the device must be left alone: its content "kept" is checked after the
		// download.
		Files.write(onDevice("ornek_kitap_2.wav").toPath(), "kept".getBytes());
		startMain();
		AlertDialog offer = (AlertDialog) dialog();
		assertTrue(offer.isShowing());
		click(offer.getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(offer.isShowing());
		assertTrue(dialog() instanceof ProgressDialog);
		awaitToast();
		assertFalse(dialog().isShowing());
		assertArrayEquals("sound of ornek_kitap_1.wav".getBytes(), Files.readAllBytes(onDevice("ornek_kitap_1.wav").toPath()));
		assertArrayEquals("sound of ornek_kitap_3.wav".getBytes(), Files.readAllBytes(onDevice("ornek_kitap_3.wav").toPath()));
		assertArrayEquals("kept".getBytes(), Files.readAllBytes(onDevice("ornek_kitap_2.wav").toPath()));
	}

	@Test
	public void startOffersNothingWhenEveryFileIsOnTheDevice() throws Exception {
		serve("ornek_kitap_1.wav", "ornek_kitap_2.wav");
		Files.write(onDevice("ornek_kitap_1.wav").toPath(), "a".getBytes());
		Files.write(onDevice("ornek_kitap_2.wav").toPath(), "b".getBytes());
		startMain();
		assertEquals(null, dialog());
	}

	@Test
	public void startWithoutNetworkOrServerSaysSo() {
		// First with no network, then with a network but no server started, which gives the second
		// message.
		network(false);
		startMain();
		assertEquals(text(R.string.message_no_internet_connection), toast());
		network(true);
		startMain();
		assertEquals(text(R.string.message_no_server_connection), toast());
	}

	@Test
	public void pageAudioIsDownloadedPlayedAndPaused() throws Exception {
		GenericActivity reader = openBook();
		ImageView button = (ImageView) reader.findViewById(R.id.downloadButon);
		assertTrue(shows(button, R.drawable.download));
		click(button);
		assertEquals(text(R.string.message_no_server_connection), toast());

		// Only page 2 is served, so fetching page 1 fails and must leave no partial file behind.
		serve("ornek_kitap_2.wav");
		ShadowToast.reset();
		click(button);
		awaitToast();
		assertEquals(text(R.string.message_error_download), toast());
		assertTrue(shows(button, R.drawable.download));
		assertFalse(onDevice("ornek_kitap_1.wav").exists());

		// Page 1's file is added to the served folder after the server started; the test expects
		// it to be served on the next click.
		Files.write(new File(folder.getRoot(), "ornek_kitap_1.wav").toPath(), "sound of ornek_kitap_1.wav".getBytes());
		ShadowToast.reset();
		click(button);
		awaitToast();
		assertTrue(shows(button, R.drawable.play));
		File file = onDevice("ornek_kitap_1.wav");
		assertArrayEquals("sound of ornek_kitap_1.wav".getBytes(), Files.readAllBytes(file.toPath()));

		// Registers a 3000 ms media entry for the downloaded path so the shadow player can prepare
		// and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		click(button);
		assertNotNull(reader.mediaPlayer);
		assertTrue(reader.mediaPlayer.isPlaying());
		assertTrue(shows(button, R.drawable.pause));
		click(button);
		assertFalse(reader.mediaPlayer.isPlaying());
		assertTrue(shows(button, R.drawable.play));
	}
}
