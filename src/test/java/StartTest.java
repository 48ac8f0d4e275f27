/*
 * Starts the MIDlet from an empty file system and checks what the user sees first: the splash and
 * its timing, the splash image on a narrow screen, the fifty-song playlist and its icons, the
 * About Us form, and Exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StartTest {

	@Before
	public void setUp() throws Exception {
		Phone.reset();
	}

	@After
	public void tearDown() throws Exception {
		Phone.stop();
	}

	@Test
	public void splashGivesWayToPlaylistOfFiftySongsNotOnDisk() throws Exception {
		PhoneSettings.grant(PhoneSettings.JAD);
		Phone.launch();
		// Waiting for the first screen of any kind catches the splash before it gives way.
		Phone.waitFor(() -> Phone.current() != null);
		assertEquals("SplashScreen", Phone.current().getClass().getName());
		assertTrue("music folder created", Phone.MUSIC.isDirectory());
		long shown = System.currentTimeMillis();
		List playlist = (List) Phone.shown(" Playlist");
		// The playlist must arrive more than 2.5 seconds after the splash was seen.
		assertTrue(System.currentTimeMillis() - shown > 2500);
		assertEquals(50, playlist.size());
		assertEquals("Tere Mere Sapne", playlist.getString(0));
		assertEquals("Mera Kuchh Samaan", playlist.getString(49));
		// With nothing on disk, each of the 50 entries must show the cross icon.
		for (int i = 0; i < 50; i++) {
			assertEquals("crossicon", Phone.icon(i));
		}
	}

	@Test
	public void splashOnScreensFrom290To300WideShowsItsImage() throws Exception {
		PhoneSettings.grant(PhoneSettings.JAD);
		// A resizable device 295 pixels wide falls inside the 290 to 300 range the test names.
		Phone.launch("--resizableDevice", "295", "400");
		Phone.waitFor(() -> Phone.current() != null);
		Displayable splash = Phone.current();
		Image screen = Phone.paint(splash);
		int[] centre = new int[1];
		screen.getRGB(centre, 0, 1, splash.getWidth() / 2, splash.getHeight() / 2, 1, 1);
		assertEquals(295, splash.getWidth());
		// The alpha byte is masked off, so only the RGB of the centre pixel is compared.
		assertNotEquals(0xd51e24, centre[0] & 0xffffff);
	}

	@Test
	public void songsOnDiskAreTickedInTheSameFolderAtTheNextStart() throws Exception {
		Phone.reset(1);
		Phone.start();
		assertEquals("checkicon", Phone.icon(1));
		assertEquals("crossicon", Phone.icon(0));
	}

	@Test
	public void aboutUsShowsTextsAndLogoAcrossTheFormThenGoesBack() throws Exception {
		Phone.start();
		Phone.command("About Us");
		Form about = (Form) Phone.shown("About us");
		// Nine items, the last being the logo, whose image is 5 pixels narrower than the form.
		assertEquals(9, about.size());
		ImageItem logo = (ImageItem) about.get(8);
		assertEquals(about.getWidth() - 5, logo.getImage().getWidth());
		Phone.command("Playlist");
		Phone.shown(" Playlist");
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		Phone.start();
		Object midlet = Phone.midlet();
		Phone.command("Exit");
		// Exit is complete when MIDletBridge reports a different current MIDlet, which must not be
		// MP3Player.
		Phone.waitFor(() -> Phone.midlet() != midlet);
		assertNotSame(midlet, Phone.midlet());
		assertFalse("MP3Player".equals(Phone.midlet().getClass().getName()));
	}
}
