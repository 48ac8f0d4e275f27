/*
 * Draws a now-playing screen for the static player held in MP3Player: the track label, a centred
 * "wall" image, elapsed and total time, and the volume. Each paint schedules a one-shot task that
 * repaints a second later, so the time line keeps refreshing. Keys and commands change the shared
 * volume level, swap Pause and Resume while stopping or starting playback, or set MP3Player's
 * next/previous flags and then nudge the volume. Playlist returns to the parent displayable.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class MusicCanvas extends Canvas implements CommandListener {

	Displayable parent = null;
	MIDlet midlet = null;
	/**
	 * Header text drawn at the top-left on each paint; replaced through setCurrentPlaying.
	 */
	private String strCurrentPlaying = "";
	
	private Command cmdDown = new Command("Down (8)", Command.ITEM, 3);
	private Command cmdUp = new Command("Up   (2)", Command.ITEM, 3);
	private Command cmdNext = new Command("Next (6)", Command.ITEM, 3);
	private Command cmdPrev = new Command("Prev (4)", Command.ITEM, 3);
	/**
	 * Pause and Resume are not added in the constructor; the 5 key and commandAction swap them by
	 * removing one before adding the other.
	 */
	private Command cmdPause = new Command("Pause ", Command.OK, 1);
	private Command cmdResume = new Command("Resume", Command.OK, 1);
	private Command playList = new Command(" Playlist", Command.BACK, 2);
	
	private String strTotalTime=null,strCurrentTime=null;
	private Timer timer=new Timer();
	long totalTime,currentTime;
	
	Font fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	
	public MusicCanvas(Displayable parent, MIDlet midlet) {
		this.parent = parent;
		this.midlet = midlet;
		this.setTitle("Playing");
		this.addCommand(cmdUp);
		this.addCommand(cmdDown);
		this.addCommand(cmdNext);
		this.addCommand(cmdPrev);
		this.addCommand(playList);
		this.setCommandListener(this);
	}
	protected void paint(Graphics g) {
		g.setFont(fontMedium);
		// Duration and media time are read again on every paint, so no separate time state is
		// kept; a duration of -1 becomes 0 after the first division in convert and shows as 00:00.
		totalTime= MP3Player.player.getDuration();
		strTotalTime=convert(totalTime);
		currentTime=MP3Player.player.getMediaTime();
		strCurrentTime=convert(currentTime);
		g.setColor(0,0,0);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setColor(255,255,255);
		g.drawString(" " + strCurrentPlaying, 0, 0, Graphics.TOP | Graphics.LEFT);
		// An exception from fetching or drawing the image is swallowed, so the time and volume are
		// still drawn.
		try {
			g.drawImage(((MP3Player)midlet).getImage("wall"), getWidth()/2,getHeight()/2, Graphics.VCENTER|Graphics.HCENTER);	
		
		}catch (Exception e) {
		}
		
		g.drawString(strCurrentTime +" / "+strTotalTime, 5, this.getHeight(), Graphics.BOTTOM|Graphics.LEFT);
		g.setFont(fontSmall);
		g.drawString("Volume: " + MP3Player.volumeLevel + "%", this.getWidth(), this.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
		
		// refresh the elapsed time once a second
		timer.schedule(new CountDown(),1000);
	}

	/**
	 * A new instance is created for each schedule call, because a TimerTask cannot be scheduled
	 * twice.
	 */
	private class CountDown extends TimerTask {
		
		public void run() {
		repaint();
		}
		}
	
	protected void keyPressed(int keycode) {
		switch (keycode) {
		// Codes -1 and -2 share the volume branches with keys 2 and 8, and -3 and -4 share
		// previous and next with keys 4 and 6; commandAction reuses -3 and -4 for its Prev and
		// Next commands.
		case -1:
		case Canvas.KEY_NUM2: 
			adjustvolume(+5);
			repaint();
			break;
		case -2:
		case Canvas.KEY_NUM8:
			adjustvolume(-5);
			repaint();
			break;
		case -3:
		case Canvas.KEY_NUM4: 
			MP3Player.prevFlag = true;
			nudgeVolume();
			break;
		case -4:
		case Canvas.KEY_NUM6: 
			MP3Player.nextFlag = true;
			nudgeVolume();
			break;
		case Canvas.KEY_NUM5: 
			// Only STARTED and PREFETCHED are toggled; in any other state the key does nothing,
			// and if stop or start throws, the commands stay as they were.
			if (MP3Player.player == null) return;
			try { 
				if (MP3Player.player.getState() == Player.STARTED) {
					MP3Player.player.stop();
					removeCommand(cmdPause);
					addCommand(cmdResume);
				} else if (MP3Player.player.getState() == Player.PREFETCHED) {
					MP3Player.player.start();
					removeCommand(cmdResume);
					addCommand(cmdPause);
				}
			} catch (Exception me) {}			
			break;
		}
		
	}

	// Steps the volume away and back, so the player reports a volume change (which carries the
	// next/previous request) and the volume ends where it was. At 0 it steps up first.
	private void nudgeVolume() {
		int step = (MP3Player.volumeLevel == 0) ? 5 : -5;
		adjustvolume(step);
		adjustvolume(-step);
	}

	private void adjustvolume(int i) {
		// Without a volume control, neither the level nor the screen changes. A step that would
		// leave 0..100 is dropped whole: at 98, +5 gives 103, so the level stays 98 rather than
		// being clamped to 100.
		if (MP3Player.volumeControl == null) return;
		int vol = MP3Player.volumeLevel + i;
		if (vol < 0 || vol > 100) return;
		MP3Player.volumeLevel = vol;
		MP3Player.volumeControl.setLevel(MP3Player.volumeLevel);
		repaint();
	}

	public void commandAction(Command c, Displayable d) {
		if (c == cmdUp) {
			adjustvolume(+5);
			repaint();
		} else if (c == cmdDown) {
			adjustvolume(-5);
			repaint();
		} else if (c == cmdNext) {
			keyPressed(-4);
		} else if (c == cmdPrev) {
			keyPressed(-3);
			repaint();
		} else if (c == cmdPause) {
			if (MP3Player.player == null) return;
			try {
				MP3Player.player.stop();
				removeCommand(cmdPause);
				addCommand(cmdResume);
			} catch (Exception me) {
			}
		} else if (c == cmdResume) {
			if (MP3Player.player == null) return;
			try {
				MP3Player.player.start();
				removeCommand(cmdResume);
				addCommand(cmdPause);
			} catch (Exception me) {
			}
		} else if (c == playList) {
			Display.getDisplay(midlet).setCurrent(parent);
		} else if (c.getLabel().equals("Playlist")) {
			Display.getDisplay(midlet).setCurrent(parent);
		}
	}

	void setCurrentPlaying(String str) {
		strCurrentPlaying = str;
		repaint();
	}
	// millSec is a player time in microseconds; the first division turns it into milliseconds
	public String convert(long millSec) {
	    // At 3,723,000,000 µs this gives 3,723,000 ms, so sec is 3, min is 2 and hr is 1, giving
	    // "01:02:03". At 185,000,000 µs it gives "03:05", because a zero hour is left out. Hours
	    // wrap at 24.
	    millSec = millSec/1000;
		int sec = (int) (millSec / 1000 % 60);
	    int min = (int) (millSec / (1000 * 60) % 60);
	    int hr = (int) (millSec / (1000 * 60 * 60) % 24);
	 
	    String strSecond = Integer.toString(sec);
	    String strMinute = Integer.toString(min);
	    String strHour = Integer.toString(hr);
	 
	    if (sec < 10) strSecond = "0"+strSecond;
	  
	    if (min < 10) strMinute = "0"+strMinute;
	  
	    if (hr < 10) strHour = "0"+strHour;
	 
	    if(strHour.equals("00"))
	    	return strMinute+":"+strSecond;
	    else
	    	return strHour+":"+strMinute+":"+strSecond;
	}
	public void removePauseCommand() {
		removeCommand(cmdPause);
		
	}
	public void removeResumeCommand() {
		removeCommand(cmdResume);
	}
	public void addPauseCommand() {
		addCommand(cmdPause);
	}
	
}
