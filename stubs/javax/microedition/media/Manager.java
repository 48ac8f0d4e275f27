/*
 * Stand-in for the phone's media system (JSR-135), which MicroEmulator 2.0.4 does not serve in full:
 * its createPlayer(String) returns null. This one opens the locator through Connector and returns a
 * player that reads the MP3 frames for the song's duration and plays it silently, as there is no
 * sound device here. It must come before the emulator's jar on the class path.
 */
package javax.microedition.media;

import java.io.IOException;

import javax.microedition.io.Connector;

public final class Manager {

	public static Player createPlayer(String locator) throws IOException, MediaException {
		return new SilentPlayer(Connector.openInputStream(locator));
	}
}
