/*
 * Drives the MIDlet's download flow in the emulator. Each test starts from an empty file system
 * with the JAD's permissions granted. It picks a playlist entry to open the downloading form, then
 * watches that form's gauge, status text and commands, and the song's playlist icon. Songs come
 * from the song server that Phone sets as the HTTP proxy, which sends 32 KB a second, so progress
 * can be watched and paused. One test swaps in a server that sends no length. assertSaved checks
 * the finished result on disk against the served file.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class DownloadTest {

	@Before
	public void setUp() throws Exception {
		Phone.reset();
		Phone.start();
	}

	@After
	public void tearDown() throws Exception {
		Phone.stop();
	}

	/**
	 * Selecting a song that is not on disk should open the form titled " Downloading..", leading
	 * space included. Phone.shown fails after 10 seconds if that form never appears.
	 */
	private static Form download(int index) throws Exception {
		Phone.select(index);
		return (Form) Phone.shown(" Downloading..");
	}

	private static String status(Form form) {
		// These tests take item 1 of the form as the status StringItem and item 0 as the Gauge.
		return ((StringItem) form.get(1)).getText();
	}

	private static void assertSaved(int index) throws Exception {
		// The check icon marks completion. Only after it appears is the saved file compared byte
		// for byte with the served song, and no "._a" file of that index may remain.
		Phone.waitFor(() -> "checkicon".equals(Phone.icon(index)));
		assertArrayEquals(Files.readAllBytes(Phone.song(index).toPath()),
				Files.readAllBytes(new File(Phone.MUSIC, index + ".mp3").toPath()));
		assertFalse(new File(Phone.MUSIC, index + "._a").exists());
	}

	@Test
	public void downloadSavesTheSongAndTicksIt() throws Exception {
		Form form = download(0);
		assertEquals("Tere Mere Sapne", form.getTicker().getString());
		Phone.waitFor(() -> "downloadicon".equals(Phone.icon(0)));
		// The server sends 2 KB every 1/16 second, so a 32 KB song takes about a second. A partial
		// count of 1 to 29 KB should therefore be caught on the way; the pattern allows the
		// leading spaces.
		Phone.waitFor(() -> status(form).matches("\\s*([1-9]|[12][0-9]) KB of 32 KB"));
		Phone.waitFor(() -> status(form).endsWith("Done!"));
		// The gauge counts in KB, so the full 32 KB song ends at 32.
		assertEquals(32, ((Gauge) form.get(0)).getValue());
		assertNotNull(Phone.findCommand(form, "Play"));
		assertSaved(0);
	}

	@Test
	public void songTheServerLacksIsUnavailable() throws Exception {
		// Index 3 is past the songs in Phone.SHIPPED, so the server finds no file and answers 404.
		// The double space in the expected text is matched exactly.
		Form form = download(3);
		Phone.waitFor(() -> status(form).contains("temporarily  unavailable"));
		Phone.waitFor(() -> "crossicon".equals(Phone.icon(3)));
		assertEquals(0, Phone.MUSIC.list().length);
	}

	@Test
	public void secondDownloadWaitsAndTheFirstReopensItsForm() throws Exception {
		Form form = download(0);
		Phone.command("Playlist");
		Phone.shown(" Playlist");
		// Song 0 is still downloading, so selecting song 1 should give an Error alert instead of a
		// second form.
		Phone.select(1);
		Alert alert = (Alert) Phone.shown("Error");
		assertTrue(alert.getString().startsWith("Please wait until the current song finished downloading."));
		Phone.command("OK");
		Phone.shown(" Playlist");
		Phone.select(0);
		// Selecting the downloading song again must bring back the very same Form object.
		assertEquals(form, Phone.shown(" Downloading.."));
		Phone.waitFor(() -> status(form).endsWith("Done!"));
		// Song 1 was refused, so it never reaches disk.
		assertFalse(new File(Phone.MUSIC, "1.mp3").exists());
	}

	@Test
	public void pauseHoldsTheDownloadAndResumeCompletesIt() throws Exception {
		Form form = download(0);
		// Pause only appears once the download is under way, so the test waits for it before
		// pressing.
		Phone.waitFor(() -> Phone.findCommand(form, "Pause") != null);
		Phone.command("Pause");
		// The first sleep lets the pause take hold. The gauge must then stay still for 600 ms,
		// about ten 2 KB chunks at the server's pace.
		Thread.sleep(300);
		int held = ((Gauge) form.get(0)).getValue();
		Thread.sleep(600);
		assertEquals(held, ((Gauge) form.get(0)).getValue());
		// Without this, a song that had fully arrived before the pause would pass the check above
		// without proving anything.
		assertTrue(held < 32);
		Phone.command("Resume");
		Phone.waitFor(() -> status(form).endsWith("Done!"));
		assertSaved(0);
	}

	@Test
	public void cancelLeavesNoFile() throws Exception {
		Form form = download(0);
		Phone.waitFor(() -> Phone.findCommand(form, "Cancel") != null);
		Phone.command("Cancel");
		Phone.waitFor(() -> status(form).endsWith("Cancelled..."));
		Phone.waitFor(() -> "crossicon".equals(Phone.icon(0)));
		assertEquals(0, Phone.MUSIC.list().length);
	}

	@Test
	public void downloadCompletesWhileTheSelectionHasMoved() throws Exception {
		Form form = download(0);
		Phone.command("Playlist");
		Phone.shown(" Playlist");
		// The selection moves without firing. Completion must still be saved under index 0, the
		// downloading song, not the selected one.
		Phone.playlist().setSelectedIndex(5, true);
		Phone.waitFor(() -> status(form).endsWith("Done!"));
		assertSaved(0);
	}

	@Test
	public void downloadOfUnknownLengthCompletesAndTheNextCanStart() throws Exception {
		// Passing length 0 to sendResponseHeaders makes HttpServer send a chunked reply of unknown
		// length. This server also sends without pacing.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			Files.copy(Phone.song(0).toPath(), exchange.getResponseBody());
			exchange.close();
		});
		server.start();
		String port = System.getProperty("http.proxyPort");
		// The old port is put back in finally, so later tests reach the paced song server again.
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			Form form = download(0);
			assertSaved(0);
			// With no length sent, the gauge label is expected to report the 32KB actually
			// received.
			assertTrue(((Gauge) form.get(0)).getLabel().startsWith("Downloading... 32KB"));
		} finally {
			System.setProperty("http.proxyPort", port);
			server.stop(0);
		}
		Phone.command("Playlist");
		Phone.shown(" Playlist");
		// A second download must be able to start once the first has finished; download waits for
		// its form.
		download(1);
	}
}
