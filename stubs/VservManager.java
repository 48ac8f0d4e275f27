/*
 * Stand-in for the ad SDK that MP3Player calls at start and at exit. It shows no ad: the start
 * hands on to the MIDlet's constructorMainApp() and startMainApp(), and the end ends the MIDlet.
 */
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

	private MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		((MP3Player) midlet).constructorMainApp();
		((MP3Player) midlet).startMainApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
