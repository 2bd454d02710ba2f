/*
 * Captures audio from the global output mix through an Android Visualizer and turns it into byte
 * buffers and a loudness level. The constructor sizes the buffers and leaves the visualizer
 * disabled, and start enables it. refresh runs captureData, whose result sets hasData and marks
 * the level stale. getBuffer refreshes lazily or on demand and returns the main buffer, the FFT
 * buffer or an empty array. updateLevel averages the waveform and keeps a 16-slot rolling history
 * of levels that the min and max getters read, and release ends capture for good.
 */
package valrarix._engine30;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;

@SuppressLint("NewApi")
public class AudioCapture
{
	private Visualizer visualizer;
	
	private final Context context;
	private byte[] waveform;
	private int[] intBuffer;
	private byte[] fftBytes;
	private int[] fftInts;
	private int captureMode;
	
	/**
	 * Time of the last non-blank capture, or of start(); silence up to silenceTimeoutMs after it
	 * still counts as data.
	 */
	private long lastSoundTime;
	private static long silenceTimeoutMs = 3000; //silence longer than this counts as no data
	
	/**
	 * Returned by getBuffer when there is no data; its zero length makes updateLevel leave the
	 * level at 0.
	 */
	private byte[] emptyBuffer = new byte[0];
	private int[] fftEmpty = new int[0];	

	private float currentLevel = 0;
	private float minLevel = 0;
	private float maxLevel = 0;

	private int historyIndex = 0;
	private long lastHistoryTime = 0;
	/**
	 * Per-slot minimum and maximum levels; -1 marks a slot not yet filled, and such slots are
	 * skipped when min and max are rebuilt.
	 */
	private float[] minHistory = new float[16];
	private float[] maxHistory = new float[16];

	/**
	 * Music stream volume as a fraction of its maximum, updated on every capture; for volume 5 of
	 * 15 it is about 0.33.
	 */
	private float volumeRatio = 0;

	private boolean hasData = false;
	private boolean levelValid = false;
	
	/**
	 * @param mode Use one of three possibilities: 0, 1 or 2.
	 * 
	 * 0 captures raw waveform samples into the main buffer.
	 * 
	 * 1 captures the fast fourier transform of the audio data into the main buffer.
	 * 
	 * 2 captures waveform samples into the main buffer and the fast fourier transform into a second buffer.
	 * 
	 * @param maxSize The capture size for the audio buffer, clamped to the range the device supports.
	 */
	@SuppressWarnings("deprecation")
	public AudioCapture(int mode, int maxSize, Context context) {
		captureMode = mode;
		this.context = context;

		int[] range = Visualizer.getCaptureSizeRange();
		
		// Clamps the requested size to the device range; with a range of 128 to 1024, a request of
		// 2048 becomes 1024 and 64 becomes 128.
		if (maxSize < range[0]) maxSize = range[0];
		if (maxSize > range[1]) maxSize = range[1];

		for (int n = 0; n < 16; n++) {
			minHistory[n] = -1;
			maxHistory[n] = -1;
		}
		
		waveform = new byte[maxSize];
		intBuffer = new int[maxSize];
		
		if (captureMode == 2) {
			fftBytes = new byte[maxSize];
			fftInts = new int[maxSize];
		}

				visualizer = null;
				try {
					// Session 0 attaches to the output mix. The capture size can only be set while
					// the visualizer is disabled, hence the disable first. If the constructor
					// throws, visualizer stays null and every capture fails.
					visualizer = new Visualizer(0);
				
					if (visualizer != null) {
						if (visualizer.getEnabled()) {
							visualizer.setEnabled(false);
						}
						visualizer.setCaptureSize(waveform.length);
					}
				} catch (UnsupportedOperationException uoe) {
					Logger.error("AudioCapture: Visualizer cstor UnsupportedOperationException");
				} catch (IllegalStateException ise) {
					Logger.error("AudioCapture: Visualizer cstor IllegalStateException");					
				} catch (RuntimeException re) {
					Logger.error("AudioCapture: Visualizer cstor RuntimeException");
				}
	}
	
	@SuppressLint("DefaultLocale")
	private boolean captureData() {
		// Both start at -1, so a null visualizer or a caught exception leaves a status other than
		// SUCCESS.
		int status = -1;
		int fftStatus = -1;
		boolean result;
		
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		float volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		volumeRatio = volume / maxVolume;

		try
		{
			if (visualizer != null) {
				switch (captureMode)
				{
				case 0: // waveform only
					status = visualizer.getWaveForm(waveform);
					break;
					
				case 2: // waveform plus frequency data
					status = visualizer.getWaveForm(waveform);
					fftStatus = visualizer.getFft(fftBytes);
					break;
					
				default: // frequency data in the main buffer
					status = visualizer.getFft(waveform);
					break;
				}
			}
		} catch (java.lang.IllegalStateException ise) {
			Logger.error("AudioCapture: captureData() IllegalStateException: " + this);
		} finally {
			// The result is decided in finally, so a caught IllegalStateException leaves status
			// at -1 and yields false.
			if (status != Visualizer.SUCCESS) {
				Logger.error("AudioCapture: captureData() :  " + this + " error: " + status);
				result = false;
			} else if (captureMode == 2 && fftStatus != Visualizer.SUCCESS) {
				Logger.error("AudioCapture: captureData() : " + this + " error freq: " + fftStatus);
				result = false;
			} else {
				int offset = 0;
				// A buffer counts as blank when every byte equals this offset: -128 for waveform
				// data, 0 for FFT data in mode 1.
				if (captureMode == 0 || captureMode == 2) offset = -128;
				
				boolean allBlank = true;
				for (int n = 0; n < waveform.length; n++) {
					if (waveform[n] != offset) {
						allBlank = false;
						break;
					}
				}
				
				// In mode 2 the capture also counts as blank if the FFT buffer is all zeros, even
				// when the waveform is not.
				boolean allBlankAudio = true;
				if (captureMode == 2) {
					for (int n = 0; n < fftBytes.length; n++) {
						if (fftBytes[n] != 0) {
							allBlankAudio = false;
							break;
						}
					}
				}
				
				if (allBlank) {
					// Silence is reported as data only within the timeout; with the last sound at
					// 10000 ms, a blank capture at 12500 ms returns true and one at 13500 ms
					// returns false.
					if ((System.currentTimeMillis() - lastSoundTime) > silenceTimeoutMs) {
						result = false;
					} else {
						result = true;
					}
				} else if (captureMode == 2 && allBlankAudio) {
					if ((System.currentTimeMillis() - lastSoundTime) > silenceTimeoutMs) {
						result = false;
					} else {
						result = true;
					}
				} else {
					lastSoundTime = System.currentTimeMillis();
					result = true;
				}
			}
		} //END try...catch block
		
		return result;
	}
	
	public float getMinLevel() { return getMinLevel(false); }
	public float getMinLevel(boolean forceFetch) {
		// Recomputes the level only when a refresh has made it stale or a fetch is forced.
		if (!levelValid || forceFetch) updateLevel(forceFetch);
		// too little range between min and max to be meaningful
		if ((maxLevel - minLevel) < 31) return 0;
		return minLevel;
	}
	
	public float getMaxLevel() {  return getMaxLevel(false); }
	public float getMaxLevel(boolean forceFetch) {
		if (!levelValid || forceFetch) updateLevel(forceFetch);		
		// Counterpart of the min case: a spread under 31 reports the full range top of 255.
		if ((maxLevel - minLevel) < 31) return 255;
		return maxLevel;
	}
	
	public float getAverageLevel() { return updateLevel(false); }
	
	public byte[] getWaveform() { 
		// Always fetches a fresh capture and returns the buffer that matches the capture mode.
		return getBuffer(captureMode, true);
	}
	
	public byte[] getBuffer(int type, boolean forceFetch) {		
		if (!hasData || forceFetch) refresh();
		
		if (hasData) {
			switch (type)
			{
			// Type 1 yields the FFT buffer only in mode 2; otherwise it falls through to the main
			// buffer, which in mode 1 already holds FFT data.
			case 1:
				if (captureMode == 2) {
					return fftBytes;
				}
			default:
				return waveform;
			}
		}
		
		return emptyBuffer;
	}
	
	public void refresh() {
		hasData = captureData();
		// A new capture makes the cached level stale.
		levelValid = false;
	}
	
	public float updateLevel(boolean forceFetch) {
		
		// Levels come only from waveform data, so mode 1 always returns 0.
		if((captureMode == 0 || captureMode == 2)) {
			if (!levelValid || forceFetch) {
				byte[] data = getBuffer(0, forceFetch);
				
				currentLevel = 0;
				for (int n = 0; n < data.length; n++) {
					// Maps each signed byte to 0 to 255; for bytes -128, 0, 127 and -128 the sum
					// is 0+128+255+0 = 383 and the average 95.75.
					currentLevel += data[n] + 128;
				}
				
				if (data.length > 0) {
					currentLevel /= data.length;
				}
				
				levelValid = true;
				
				// The current slot keeps the extremes seen since it was opened.
				if ((minHistory[historyIndex] < 0) || 
					(currentLevel < minHistory[historyIndex])) 
					minHistory[historyIndex] = currentLevel;
				
				if ((maxHistory[historyIndex] < 0) || 
					(currentLevel > maxHistory[historyIndex])) 
					maxHistory[historyIndex] = currentLevel;
				
				// Running extremes only widen between rollovers; minLevel starts at 0 and no level
				// is negative, so it stays 0 until the first rollover.
				if (currentLevel < minLevel) minLevel = currentLevel;
				if (currentLevel > maxLevel) maxLevel = currentLevel;
				
				long time = System.currentTimeMillis();
				
				// More than 250 ms after the last rollover, a new slot opens seeded with the
				// current level, and min and max are rebuilt from all filled slots, so they follow
				// roughly the last 16 slots of at least 250 ms each.
				if ((time - lastHistoryTime) > 250) {					
					historyIndex = (historyIndex + 1) % 16;
					
					minHistory[historyIndex] = currentLevel;
					maxHistory[historyIndex] = currentLevel;

					minLevel = currentLevel;
					maxLevel = currentLevel;
					
					for (int n = 0; n < 16; n++) {
						if (minHistory[n] >= 0)
							if (minHistory[n] < minLevel)
								minLevel = minHistory[n];
						if (maxHistory[n] >= 0)
							if (maxHistory[n] > maxLevel)
								maxLevel = maxHistory[n];
					}
					
					lastHistoryTime = time;
				}
			}
			
			return currentLevel;
		}
		
		return 0.0f;
	}
	
	@SuppressLint("NewApi")
	public void start() {
		if (visualizer != null) {
			try {
				if (visualizer.getEnabled() == false) {
					visualizer.setEnabled(true);
					
					// Resetting the timer lets silence in the first seconds after start count as
					// data instead of failing at once.
					lastSoundTime = System.currentTimeMillis();
				}
			} catch (IllegalStateException ise) {
				Logger.error("AudioCapture: start() IllegalStateException");
			}
		}
	}
	
	
	@SuppressLint("NewApi")
	public void stop() {
		if (visualizer != null) {
			try {
				if (visualizer.getEnabled() == true) {
					visualizer.setEnabled(false);
				}
			} catch (IllegalStateException ise) {
				Logger.error("AudioCapture: stop() IllegalStateException");
			}
		}
	}
	
	public void release() {
		if (visualizer != null) {
			// After release, captures fail and start and stop do nothing.
			visualizer.release();
			visualizer = null;
		}
	}
}
