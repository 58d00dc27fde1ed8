/*
 * Plays a live stream through a bound PlayStreamingService, with ads and analytics around it.
 * onCreate builds the ads and views only when a network connection is available; otherwise it
 * shows a toast and finishes. The first instance binds the service from a background thread, and
 * the connection callback stores the service both here and in ServiceObjectContainer. Later
 * instances reuse that shared reference and its playing flag to set their state. The play button
 * toggles pause and start, and the exit button unbinds, pauses, clears the shared state and
 * finishes.
 */
package com.calteto.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.belrorix.utheimeenradio.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.PlusOneButton;
import com.calteto.services.InternetConnectionDetector;
import com.calteto.services.PlayStreamingService;
import com.calteto.services.ServiceObjectContainer;

public class LiveStreamingActivity extends Activity {

	/**
	 * True while the stream is paused and the button shows the play icon; kept as the opposite of
	 * ServiceObjectContainer's playing flag.
	 */
	private boolean paused = false;
	private static final int PLUS_ONE_REQUEST_CODE = 0;

	public static Tracker tracker;

	public static GoogleAnalytics analytics;
	private TextView descriptionTextView;
	private InterstitialAd interstitial;

	private PlayStreamingService streamingService;
	private Intent svcIntent = null;
	private ImageButton playButton;
	private PlayStreamingServiceConnection svcConnection;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed() finishes the activity, so the AppBrain interstitial is shown only
		// on that exit.
		if (this.isFinishing()) {
			AppBrain.getAds().showInterstitial(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_streaming);
		AppBrain.init(getApplicationContext());
		this.onStart();
		initPlusButton();
		initAnalytics();
		// Without a connection, initAds and initViews never run, so interstitial and playButton
		// stay null before finish().
		if (InternetConnectionDetector.isInternetConnectionAvailable(getApplicationContext())) {
			initAds();
			initViews();
		} else {
			Toast.makeText(getApplicationContext(), R.string.no_internet_connecvtion, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void initViews() {
		this.descriptionTextView = findViewById(R.id.text);
		this.descriptionTextView.setText(getResources().getString(R.string.description));

		this.playButton = findViewById(R.id.playButton);

		// Each click flips the service, the shared flags and the icon together, keyed on paused. A
		// click before the service connects does nothing.
		playButton.setOnClickListener((view) -> {
			if (streamingService == null) {
				return;
			}
			if (!paused) {
				pauseLiveStreaming();
				ServiceObjectContainer.setPaused(true);
				ServiceObjectContainer.setPlaying(false);
				playButton.setImageResource(R.drawable.lplay);
				paused = true;
			} else {
				startLiveStreaming();
				ServiceObjectContainer.setPaused(false);
				ServiceObjectContainer.setPlaying(true);
				playButton.setImageResource(R.drawable.lpause);
				paused = false;
			}
		});

		ImageButton exitButton = findViewById(R.id.exitButton);
		exitButton.setOnClickListener(new ExitButtonListener());
		// If an earlier instance already connected, its service is reused. Otherwise a new bind
		// starts, and the shared flag is set to playing before the connection arrives.
		streamingService = ServiceObjectContainer.getStreamingObject();
		if (streamingService == null) {
			initiateLiveStreaming();
			ServiceObjectContainer.setPlaying(true);
			ServiceObjectContainer.setPaused(false);
			paused = false;
		} else {
			// For example, after an earlier pause the flag is false, so the icon is play and
			// paused is true, and the next click resumes.
			if (ServiceObjectContainer.isPlaying()) {
				playButton.setImageResource(R.drawable.lpause);
				paused = false;
			} else {
				playButton.setImageResource(R.drawable.lplay);
				paused = true;
			}

		}
	}

	private void initAds() {
		this.interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.ad_interstital_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitial.show();
			}
		});

		AdView mAdView = findViewById(R.id.adButtom);
		AdRequest adRequest2 = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest2);
	}

	private void initAnalytics() {
		analytics = GoogleAnalytics.getInstance(this);
		// Stored hits are sent in batches every 1800 seconds.
		analytics.setLocalDispatchPeriod(1800);
		tracker = analytics.newTracker(getResources().getString(R.string.analytics_unit_id));
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
	}

	private void initPlusButton() {
		PlusOneButton mPlusOneButton = findViewById(R.id.plus_one_button);
		mPlusOneButton.initialize(getResources().getString(R.string.plus_button_url), PLUS_ONE_REQUEST_CODE);
	}

	private void initiateLiveStreaming() {
		// bindService runs on a new thread. The service reference arrives later through
		// onServiceConnected, so streamingService is still null right after this returns.
		new Thread() {
			@Override
			public void run() {
				LiveStreamingActivity.this.svcConnection = new PlayStreamingServiceConnection();
				svcIntent = new Intent(LiveStreamingActivity.this, PlayStreamingService.class);
				// Bound through the application context, so the binding outlives this activity;
				// the exit button unbinds through the same context.
				LiveStreamingActivity.this.getApplicationContext().bindService(svcIntent,
						LiveStreamingActivity.this.svcConnection, Context.BIND_AUTO_CREATE);
				ServiceObjectContainer.putStreamingServiceConnection(LiveStreamingActivity.this.svcConnection);
			}
		}.start();
	}

	/**
	 * These three methods assume streamingService is set; the click listeners check for null
	 * before calling them.
	 */
	private void startLiveStreaming() {
		streamingService.startLiveStreaming();
	}

	private void pauseLiveStreaming() {
		streamingService.pauseLiveStreaming();
	}

	private void stopLiveStreaming() {
		streamingService.stopLiveStreaming();
	}

	public class PlayStreamingServiceConnection implements ServiceConnection {
		// Called after connecting...
		@Override
		public void onServiceConnected(ComponentName className, IBinder svcBinder) {
			PlayStreamingService.LocalBinder binder = (PlayStreamingService.LocalBinder) svcBinder;
			// Stored both in the field and in the shared container, so this instance and later
			// ones can reach the service.
			streamingService = binder.getServerInstance();
			ServiceObjectContainer.putStreamingObject(streamingService);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the shared reference is cleared; this instance's field keeps the old service.
			ServiceObjectContainer.putStreamingObject(null);
		}
	}

	private class ExitButtonListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A click before the service connects does nothing, as there is no connection to unbind
			// yet.
			if (streamingService == null) {
				return;
			}
			LiveStreamingActivity.this.interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					LiveStreamingActivity.this.interstitial.show();
				}
			});
			// Unbinds the connection held in the container; the service's onUnbind then releases
			// its player.
			LiveStreamingActivity.this.getApplicationContext().unbindService(
					ServiceObjectContainer.getStreamingServiceConnection());
			LiveStreamingActivity.this.stopLiveStreaming();
			// Clearing the shared state means the next launch binds a new service and starts as
			// playing.
			ServiceObjectContainer.putStreamingObject(null);
			ServiceObjectContainer.putStreamingServiceConnection(null);
			ServiceObjectContainer.setPlaying(false);
			LiveStreamingActivity.this.finish();

		}

	}
}
