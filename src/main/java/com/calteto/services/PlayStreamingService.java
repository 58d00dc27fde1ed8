package com.calteto.services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.belrorix.utheimeenradio.R;

public class PlayStreamingService extends Service {

	private MediaPlayer liveStreamingPlayer;
	/**
	 * Set on every stop. An idle call state resumes playback while it is true, and clears it.
	 */
	private boolean wasPlaying = false;
	private boolean isPlaying = false;
	private final PhoneStateListener phoneStateListener = new LiveStreamingPhoneStateListener();

	// This is the object that receives interactions from clients.
	private IBinder svcBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return svcBinder;
	}

	public boolean isPlaying() {
		return this.isPlaying;
	}

	@Override
	public void onCreate() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		// Playback starts as soon as the service is created, so binding with BIND_AUTO_CREATE
		// starts audio.
		initiateLiveStreaming();
		isPlaying = true;
	}

	private void initiateLiveStreaming() {
		// create() prepares the player synchronously, so start() can follow directly. It returns
		// null when the stream can't be opened, and the service then runs without a player.
		this.liveStreamingPlayer = MediaPlayer.create(PlayStreamingService.this,
				Uri.parse(getResources().getString(R.string.url_straming)));
		if (this.liveStreamingPlayer != null) {
			this.liveStreamingPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.liveStreamingPlayer.start();
		}
	}

	public void startLiveStreaming() {
		if (this.liveStreamingPlayer != null) {
			this.liveStreamingPlayer.start();
		}
		isPlaying = true;
	}

	public void pauseLiveStreaming() {
		if (this.liveStreamingPlayer != null) {
			this.liveStreamingPlayer.pause();
		}
		isPlaying = false;
	}

	public void stopLiveStreaming() {
		// Only pauses, so the player stays prepared and startLiveStreaming() can resume it.
		if (this.liveStreamingPlayer != null) {
			this.liveStreamingPlayer.pause();
		}
		isPlaying = false;
		wasPlaying = true;

	}

	// Called by the system when all clients have unbound; releases the player and drops it, so
	// later call states find none.
	@Override
	public boolean onUnbind(Intent intent) {
		if (liveStreamingPlayer != null) {
			liveStreamingPlayer.release();
			liveStreamingPlayer = null;
		}
		// Returning true asks the system to call onRebind for clients that bind later.
		return true;
	}

	@Override
	public void onDestroy() {
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener,
				PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY makes the system recreate the service after killing it.
		return Service.START_STICKY;
	}

	private class LiveStreamingPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Ringing pauses audible playback, and returning to idle resumes it.
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				if (liveStreamingPlayer != null && liveStreamingPlayer.isPlaying()) {
					stopLiveStreaming();
					wasPlaying = true;
				}
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				if (wasPlaying && liveStreamingPlayer != null) {
					startLiveStreaming();
					wasPlaying = false;
				}
			}
		}
	}
	
	public class LocalBinder extends Binder {
		public PlayStreamingService getServerInstance() {
			return PlayStreamingService.this;
		}
	}

}
