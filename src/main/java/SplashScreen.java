/*
 * Shows a full-screen splash image picked by screen width, then switches the display to
 * MP3Player's playlist after three seconds or on the first key or pointer press.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class SplashScreen extends Canvas {

	private MP3Player mp3Player;
	private Timer timer = new Timer();
	
	public SplashScreen(MP3Player mp3Player) {
		this.mp3Player = mp3Player;
		setFullScreenMode(true);
		
	}
	protected void keyPressed(int keyCode) {
		dismiss();
	}
	protected void paint(Graphics g) {
		
		g.setColor(213,30,36);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(213,30,36);
		// Picks an image by width.
		if(this.getWidth()<150){
			// A 176-pixel-wide screen fails the first test and gets the 208x208 image; screens 290
			// pixels or wider get the 320x480 one.
			g.drawImage(mp3Player.getImage("Splash Screen_128x160"),getWidth()/2,getHeight()/2,Graphics.VCENTER|Graphics.HCENTER);
		}
		else if(this.getWidth()<220){
				g.drawImage(mp3Player.getImage("Splash Screen_208x208"),getWidth()/2,getHeight()/2,Graphics.VCENTER|Graphics.HCENTER);
		}
		else if(this.getWidth()<290){
				g.drawImage(mp3Player.getImage("Splash Screen_240x320"),getWidth()/2,getHeight()/2,Graphics.VCENTER|Graphics.HCENTER);
		}
		else if(this.getWidth()>=290)
		{
				g.drawImage(mp3Player.getImage("Splash Screen_320x480"),getWidth()/2,getHeight()/2,Graphics.VCENTER|Graphics.HCENTER);
		}
	}
	protected void pointerPressed(int x, int y) {
		dismiss();
	}
	protected void showNotify() {
		try {
			// Runs on every show; once dismiss has cancelled the timer, schedule throws
			// IllegalStateException, which is caught, so no further task is added.
			timer.schedule(new CountDown(), 3000);			
		} catch (IllegalStateException ex) {
		}
	}
	private class CountDown extends TimerTask {
		public void run() {
			dismiss();
		}
	}
	private void dismiss() {
		// Cancelling drops a pending task, so an early key press is not followed by a second
		// switch from the timer thread.
		timer.cancel();
		mp3Player.getDisplay().setCurrent(mp3Player.getLstPlayList());
		
	}


}
