/*
 * Stand-in for the phone's application settings. MicroEmulator grants no permission, so this grants
 * each permission that the suite's JAD lists in MIDlet-Permissions, as a user who set each one to
 * 'Always Allowed', then starts MicroEmulator with the MIDlet.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.microemu.app.Main;
import org.microemu.app.util.MIDletSystemProperties;

public class PhoneSettings {

	static final String JAD = "MP3Player.jad";
	/** The emulator's options for the MIDlet, with the file system (JSR-75) that it uses. */
	static final String[] MIDLET = { "--impl", "org.microemu.cldc.file.FileSystem", "--propertiesjad", JAD, "MP3Player" };

	public static void main(String[] args) throws IOException {
		grant(JAD);
		Main.main(MIDLET);
	}

	static void grant(String jad) throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(jad));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith("MIDlet-Permissions:")) {
					String[] permissions = line.substring(line.indexOf(':') + 1).split(",");
					for (int i = 0; i < permissions.length; i++) {
						MIDletSystemProperties.setPermission(permissions[i].trim(), 1);
					}
				}
			}
		} finally {
			in.close();
		}
	}
}
