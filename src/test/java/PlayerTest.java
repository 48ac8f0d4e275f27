/*
 * Plays songs put on disk beforehand and checks the player screen, volume stepping, track
 * skipping, pausing and the host's pause and start calls. The MIDlet's player and volumeLevel are
 * static fields: passing the class to Phone.field reads them with a null target. screen() paints
 * the canvas before reading its strCurrent fields, so the text matches what was drawn. Playback
 * makes no sound, and media time follows the clock, so a four-second song ends after four real
 * seconds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.After;
import org.junit.Test;

public class PlayerTest {

	@After
	public void tearDown() throws Exception {
		Phone.stop();
	}

	private static Displayable play(int index) throws Exception {
		Phone.select(index);
		return Phone.shown("Playing");
	}

	private static Player player() throws Exception {
		return (Player) Phone.field(Phone.midlet().getClass(), "player");
	}

	private static int volume() throws Exception {
		return ((Integer) Phone.field(Phone.midlet().getClass(), "volumeLevel")).intValue();
	}

	/** Paints the player screen and returns its title, times and volume as drawn. */
	private static String screen() throws Exception {
		Displayable canvas = Phone.current();
		Phone.paint(canvas);
		return Phone.field(canvas, "strCurrentPlaying") + " " + Phone.field(canvas, "strCurrentTime") + " / "
				+ Phone.field(canvas, "strTotalTime") + " Volume: " + volume() + "%";
	}

	private static void keys(int keyCode, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			Phone.key(keyCode);
		}
	}

	private static void assertPlaying(int index, String title) throws Exception {
		// Both the drawn title and the STARTED state are awaited, because a player for a
		// skipped-to song may not have started yet.
		Phone.waitFor(() -> screen().startsWith(title + " ") && player().getState() == Player.STARTED);
		assertEquals("playicon", Phone.icon(index));
	}

	@Test
	public void playShowsTitleTimesVolumeAndPlayIcon() throws Exception {
		Phone.reset(0);
		Phone.start();
		play(0);
		assertPlaying(0, "Tere Mere Sapne");
		// The song lasts four seconds as drawn, and volume starts at 50%.
		assertEquals("Tere Mere Sapne 00:00 / 00:04 Volume: 50%", screen());
		// After 1.1 s the drawn time must have moved to 00:01.
		Thread.sleep(1100);
		assertEquals("Tere Mere Sapne 00:01 / 00:04 Volume: 50%", screen());
	}

	@Test
	public void volumeStepsByFiveWithinBoundsAndIsKeptAtExit() throws Exception {
		Phone.reset(0);
		Phone.start();
		play(0);
		VolumeControl control = (VolumeControl) player().getControl("VolumeControl");
		// Each step is 5, so key 2 takes 50 to 55.
		Phone.key(Canvas.KEY_NUM2);
		assertEquals(55, control.getLevel());
		// Key code -2 and the Down (8) command each step down: 55, then 50, then 45.
		Phone.key(-2);
		Phone.command("Down (8)");
		assertEquals(45, volume());
		// Ten steps down from 45 would give -5, so reading 0 shows the level is clamped at the
		// bottom.
		keys(Canvas.KEY_NUM8, 10);
		assertEquals(0, control.getLevel());
		// 21 steps up from 0 would give 105, and the command 110, so 100 shows the top bound.
		keys(-1, 21);
		Phone.command("Up   (2)");
		assertEquals(100, control.getLevel());
		// Thirteen steps down from 100 leave 35, which must survive Exit and a fresh start.
		keys(Canvas.KEY_NUM8, 13);
		assertEquals("Volume: 35%", screen().replaceAll(".* Volume", "Volume"));
		Phone.command("Playlist");
		Phone.shown(" Playlist");
		Phone.command("Exit");
		// Exit is complete once the current MIDlet is no longer MP3Player.
		Phone.waitFor(() -> !Phone.midlet().getClass().getName().equals("MP3Player"));
		Phone.start();
		// 35 is read before any song plays, so it must come from what was kept at exit. It must
		// then reach the new player's VolumeControl.
		assertEquals(35, volume());
		play(0);
		assertEquals(35, ((VolumeControl) player().getControl("VolumeControl")).getLevel());
	}

	@Test
	public void nextAndPrevSkipSongsNotOnDiskWrapAndKeepTheVolume() throws Exception {
		// Songs 0 and 2 are on disk and 1 is not. Skipping must pass over 1 in both directions and
		// wrap past the 47 absent songs after 2.
		Phone.reset(0, 2);
		Phone.start();
		play(0);
		Phone.key(Canvas.KEY_NUM6);
		assertPlaying(2, "Main Piya Teri");
		// The song left behind goes back to the check icon.
		assertEquals("checkicon", Phone.icon(0));
		Phone.command("Next (6)");
		assertPlaying(0, "Tere Mere Sapne");
		Phone.key(Canvas.KEY_NUM4);
		assertPlaying(2, "Main Piya Teri");
		assertEquals(50, volume());
		// Ten steps down from 50 give 0, which must carry into the players built by the next
		// skips.
		keys(Canvas.KEY_NUM8, 10);
		Phone.command("Prev (4)");
		assertPlaying(0, "Tere Mere Sapne");
		// Key code -4 moves to the other song on disk; with only two songs on disk, either
		// direction reaches it.
		Phone.key(-4);
		assertPlaying(2, "Main Piya Teri");
		assertEquals(0, volume());
		assertEquals(0, ((VolumeControl) player().getControl("VolumeControl")).getLevel());
	}

	@Test
	public void nextWithOneSongOnDiskRestartsIt() throws Exception {
		Phone.reset(1);
		Phone.start();
		play(1);
		Player first = player();
		// Playing for over a second lets the media-time check below tell a restart from carrying
		// on.
		Thread.sleep(1100);
		Phone.key(Canvas.KEY_NUM6);
		Phone.waitFor(() -> player() != first);
		assertPlaying(1, "Yaad Kiya Dil Ne");
		// Media time is in microseconds, so under 1000000 means the song restarted from zero. The
		// first player must also be closed.
		assertTrue(player().getMediaTime() < 1000000);
		assertEquals(Player.CLOSED, first.getState());
	}

	@Test
	public void endOfSongStartsTheNextOnDisk() throws Exception {
		Phone.reset(0, 2);
		Phone.start();
		play(0);
		Player first = player();
		// The four-second song ends by itself, well within the 10 seconds waitFor allows.
		Phone.waitFor(() -> player() != first);
		assertPlaying(2, "Main Piya Teri");
		assertEquals("checkicon", Phone.icon(0));
	}

	@Test
	public void pauseAndResumeByKeyAndByCommand() throws Exception {
		Phone.reset(0);
		Phone.start();
		Displayable canvas = play(0);
		// Key 5 toggles playback. While paused, the Player is back in PREFETCHED and the command
		// reads Resume.
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(Player.PREFETCHED, player().getState());
		assertNotNull(Phone.findCommand(canvas, "Resume"));
		// Media time must not move while paused.
		long held = player().getMediaTime();
		Thread.sleep(300);
		assertEquals(held, player().getMediaTime());
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(Player.STARTED, player().getState());
		Phone.command("Pause");
		assertEquals(Player.PREFETCHED, player().getState());
		Phone.command("Resume");
		assertEquals(Player.STARTED, player().getState());
		assertNotNull(Phone.findCommand(canvas, "Pause"));
	}

	@Test
	public void playlistAndBackToThePlayingSong() throws Exception {
		Phone.reset(0);
		Phone.start();
		Displayable canvas = play(0);
		Player playing = player();
		Phone.command("Playlist");
		Phone.shown(" Playlist");
		// Choosing the playing song from the playlist must return to the same canvas with the same
		// Player still playing.
		assertSame(canvas, play(0));
		assertSame(playing, player());
		assertEquals(Player.STARTED, playing.getState());
	}

	@Test
	public void hostPauseStopsThePlayerAndResumeGoesOnOnlyIfItPlayed() throws Exception {
		Phone.reset(0);
		Phone.start();
		play(0);
		// The host's pause stops the player, and its start resumes it because it was playing
		// before.
		Phone.host().pauseApp();
		assertEquals(Player.PREFETCHED, player().getState());
		Phone.host().startApp();
		assertEquals(Player.STARTED, player().getState());
		// After a pause by key, the host's pause and start must leave the player stopped.
		Phone.key(Canvas.KEY_NUM5);
		Phone.host().pauseApp();
		Phone.host().startApp();
		assertEquals(Player.PREFETCHED, player().getState());
	}
}
