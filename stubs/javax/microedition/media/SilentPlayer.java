/*
 * Stand-in player for the media stand-in (see Manager): it is also its own VolumeControl. It reads
 * the MP3 frames with JLayer for the real duration; while started its media time follows the clock,
 * and at the end of the song it stops and tells its listeners. No sound is made.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

class SilentPlayer implements Player, VolumeControl {

	private InputStream source;
	private int state = UNREALIZED;
	private long duration = TIME_UNKNOWN;
	/** Media time in microseconds when the player last started or stopped. */
	private long mediaTime;
	private long startedAt;
	private Timer endTimer;
	private int level = 100;
	private boolean muted;
	private final Vector listeners = new Vector();

	SilentPlayer(InputStream source) {
		this.source = source;
	}

	public synchronized void realize() throws MediaException {
		if (state == CLOSED) {
			throw new IllegalStateException("closed");
		}
		if (state != UNREALIZED) {
			return;
		}
		float ms = 0;
		Bitstream frames = new Bitstream(source);
		try {
			Header header;
			while ((header = frames.readFrame()) != null) {
				ms += header.ms_per_frame();
				frames.closeFrame();
			}
			frames.close();
		} catch (BitstreamException e) {
			throw new MediaException("Not an MP3 stream: " + e.getMessage());
		}
		if (ms == 0) {
			throw new MediaException("No MP3 frames");
		}
		duration = (long) (ms * 1000);
		source = null;
		state = REALIZED;
	}

	public synchronized void prefetch() throws MediaException {
		realize();
		if (state == REALIZED) {
			state = PREFETCHED;
		}
	}

	public void start() throws MediaException {
		long time;
		synchronized (this) {
			prefetch();
			if (state == STARTED) {
				return;
			}
			if (mediaTime >= duration) {
				mediaTime = 0;
			}
			startedAt = System.currentTimeMillis();
			state = STARTED;
			endTimer = new Timer(true);
			endTimer.schedule(new TimerTask() {
				public void run() {
					endOfMedia();
				}
			}, (duration - mediaTime) / 1000);
			time = mediaTime;
		}
		notifyListeners(PlayerListener.STARTED, new Long(time));
	}

	private void endOfMedia() {
		synchronized (this) {
			if (state != STARTED) {
				return;
			}
			endTimer.cancel();
			mediaTime = duration;
			state = PREFETCHED;
		}
		notifyListeners(PlayerListener.END_OF_MEDIA, new Long(duration));
	}

	public void stop() {
		long time;
		synchronized (this) {
			if (state != STARTED) {
				return;
			}
			endTimer.cancel();
			mediaTime = getMediaTime();
			state = PREFETCHED;
			time = mediaTime;
		}
		notifyListeners(PlayerListener.STOPPED, new Long(time));
	}

	public void deallocate() {
		stop();
		synchronized (this) {
			if (state == PREFETCHED) {
				state = REALIZED;
			}
		}
	}

	public void close() {
		stop();
		synchronized (this) {
			state = CLOSED;
			listeners.removeAllElements();
			if (source != null) {
				try {
					source.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public long setMediaTime(long now) throws MediaException {
		throw new MediaException("Seeking is not supported");
	}

	public synchronized long getMediaTime() {
		if (state != STARTED) {
			return mediaTime;
		}
		return Math.min(duration, mediaTime + (System.currentTimeMillis() - startedAt) * 1000);
	}

	public synchronized int getState() {
		return state;
	}

	public synchronized long getDuration() {
		return duration;
	}

	public String getContentType() {
		return "audio/mpeg";
	}

	/**
	 * The loop count is ignored in this stub, so a song always plays once. The JSR-135 Player
	 * stores it, and throws IllegalArgumentException for 0 and IllegalStateException while started
	 * or closed.
	 */
	public void setLoopCount(int count) {
	}

	/**
	 * This stub adds listeners even when the player is closed. The JSR-135 Player throws
	 * IllegalStateException in that state.
	 */
	public void addPlayerListener(PlayerListener listener) {
		listeners.addElement(listener);
	}

	public void removePlayerListener(PlayerListener listener) {
		listeners.removeElement(listener);
	}

	private void notifyListeners(String event, Object data) {
		Object[] copy;
		synchronized (this) {
			copy = new Object[listeners.size()];
			listeners.copyInto(copy);
		}
		for (int i = 0; i < copy.length; i++) {
			((PlayerListener) copy[i]).playerUpdate(this, event, data);
		}
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	public Control getControl(String type) {
		if ("VolumeControl".equals(type) || "javax.microedition.media.control.VolumeControl".equals(type)) {
			return this;
		}
		return null;
	}

	public int setLevel(int level) {
		int set = Math.max(0, Math.min(100, level));
		synchronized (this) {
			if (set == this.level) {
				return set;
			}
			this.level = set;
		}
		notifyListeners(PlayerListener.VOLUME_CHANGED, this);
		return set;
	}

	public synchronized int getLevel() {
		return level;
	}

	public synchronized void setMute(boolean mute) {
		muted = mute;
	}

	public synchronized boolean isMuted() {
		return muted;
	}
}
