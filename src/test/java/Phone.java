import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator with no display, in a home of its own under target/, with the
 * song server stand-in as its HTTP proxy, and works it through keys and commands as a user would.
 */
class Phone {

	static final File HOME = new File("target/phone").getAbsoluteFile();
	static final File MUSIC = new File(HOME, ".microemulator/filesystem/e/loveinstr");
	/** The songs that the song server stand-in has, by their index in the playlist. */
	static final String[] SHIPPED = { "01. Tere Mere Sapne", "02.. Yaad Kiya Dil Ne", "03. Main Piya Teri" };
	static final int FIRE = -5;

	static {
		System.setProperty("user.home", HOME.getPath());
		try {
			int port = SongServer.start(new File("stubs/songs"), 0).getAddress().getPort();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Empties the phone's file system and records, then puts the shipped songs of those indexes on disk. */
	static void reset(int... onDisk) throws IOException {
		delete(new File(HOME, ".microemulator"));
		for (int i = 0; i < onDisk.length; i++) {
			MUSIC.mkdirs();
			Files.copy(song(onDisk[i]).toPath(), new File(MUSIC, onDisk[i] + ".mp3").toPath());
		}
	}

	/** Starts the MIDlet with the JAD's permissions granted, and dismisses the splash by a key. */
	static void start() throws Exception {
		PhoneSettings.grant(PhoneSettings.JAD);
		launch();
		key(FIRE);
		shown(" Playlist");
	}

	/** Starts the MIDlet as PhoneSettings does, on the emulator's default device or the one the options name. */
	static void launch(String... device) {
		java.util.List<String> args = new ArrayList<String>(Arrays.asList(device));
		args.addAll(Arrays.asList("--rms", "file"));
		args.addAll(Arrays.asList(PhoneSettings.MIDLET));
		Headless.main(args.toArray(new String[0]));
	}

	/** Ends the MIDlet as the host does, if it is still running. */
	static void stop() throws Exception {
		MIDletAccess access = host();
		if (access != null && access.midlet.getClass().getName().equals("MP3Player")) {
			access.destroyApp(true);
			MIDletBridge.destroyMIDletContext(MIDletBridge.getMIDletContext());
		}
	}

	static MIDlet midlet() {
		return MIDletBridge.getCurrentMIDlet();
	}

	/** The host's side of the MIDlet, which pauses and resumes it. */
	static MIDletAccess host() {
		return MIDletBridge.getMIDletAccess();
	}

	static DisplayAccess display() {
		return host().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	/** Waits until a screen of that title is shown, and returns it. */
	static Displayable shown(String title) throws Exception {
		waitFor(() -> current() != null && title.equals(current().getTitle()));
		return current();
	}

	static List playlist() throws Exception {
		return (List) field(midlet(), "lstPlayList");
	}

	static void key(int keyCode) throws InterruptedException {
		display().keyPressed(keyCode);
		settle();
	}

	/** Waits until the emulator's event thread has handled what was sent to it. */
	static void settle() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		display().getDisplay().callSerially(done::countDown);
		done.await(10, TimeUnit.SECONDS);
	}

	/** Moves the playlist to the song and presses the select key. */
	static void select(int index) throws Exception {
		playlist().setSelectedIndex(index, true);
		key(FIRE);
	}

	/** Picks the command of that label from the current screen's menu. */
	static void command(String label) throws Exception {
		Displayable d = current();
		Command c = findCommand(d, label);
		if (c == null) {
			throw new AssertionError("no command " + label + " on " + d.getTitle());
		}
		display().commandAction(c, d);
		settle();
	}

	static Command findCommand(Displayable d, String label) throws Exception {
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector list = (Vector) commands.invoke(d);
		for (int i = 0; i < list.size(); i++) {
			Command c = (Command) list.elementAt(i);
			if (c.getLabel().trim().equals(label)) {
				return c;
			}
		}
		return null;
	}

	/** Paints the screen as the emulator would, into an image of its size. */
	static Image paint(Displayable screen) throws Exception {
		Image image = Image.createImage(screen.getWidth(), screen.getHeight());
		Method paint = screen.getClass().getDeclaredMethod("paint", Graphics.class);
		paint.setAccessible(true);
		paint.invoke(screen, image.getGraphics());
		return image;
	}

	/** The name of the icon that the playlist shows beside the song. */
	static String icon(int index) throws Exception {
		Image image = playlist().getImage(index);
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
		String[] names = { "checkicon", "crossicon", "downloadicon", "playicon" };
		for (int i = 0; i < names.length; i++) {
			int art = ImageIO.read(new File("src/main/resources/" + names[i] + ".png")).getRGB(0, 0);
			if ((art & 0xffffff) == (pixel[0] & 0xffffff)) {
				return names[i];
			}
		}
		return "unknown";
	}

	/** A field of the MIDlet's own classes, read as the emulator loaded them. */
	static Object field(Object target, String name) throws Exception {
		Class type = target instanceof Class ? (Class) target : target.getClass();
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target instanceof Class ? null : target);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	static File song(int index) {
		return new File("stubs/songs/tm/LoveInstrumental64K", SHIPPED[index] + ".mp3");
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				delete(children[i]);
			}
		}
		file.delete();
	}
}
