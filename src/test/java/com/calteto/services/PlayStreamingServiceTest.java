/*
 * Robolectric tests of how PlayStreamingService reacts to phone call states and outgoing-call
 * broadcasts, how it releases the player on the last unbind, and how it copes when the stream URL
 * fails. Each test starts from StartApp.host(), which leaves StartApp.service running and
 * StartApp.player holding the MediaPlayer it created.
 */
package com.calteto.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.belrorix.utheimeenradio.R;
import com.calteto.StartApp;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayStreamingServiceTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final ShadowTelephonyManager phone =
      shadowOf(app.getSystemService(TelephonyManager.class));

  @Before
  public void setUp() {
    StartApp.host();
  }

  @Test
  public void ringingPausesAndIdleResumesUnlessTheUserPaused() {
    phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "1");
    assertFalse(StartApp.player.isPlaying());
    phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
    assertTrue(StartApp.player.isPlaying());

    // After the user pauses, a ringing-then-idle sequence must leave playback stopped, so idle
    // resumes only what ringing paused.
    StartApp.service.pauseLiveStreaming();
    phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "1");
    phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
    assertFalse(StartApp.player.isPlaying());
  }

  @Test
  public void outgoingCallStopsOnlyARegisteredPlayingServiceNotOneTheUserPaused() {
    // The first broadcast arrives while no service is registered in ServiceObjectContainer and
    // must leave playback running. Registering the service makes the same broadcast stop it.
    Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
    app.sendBroadcast(call);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(StartApp.player.isPlaying());

    ServiceObjectContainer.putStreamingObject(StartApp.service);
    app.sendBroadcast(call);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(StartApp.player.isPlaying());
    assertFalse(StartApp.service.isPlaying());

    // Resets the call state to idle first. After a user pause, an outgoing call followed by idle
    // must still leave playback stopped.
    phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
    StartApp.service.pauseLiveStreaming();
    app.sendBroadcast(call);
    shadowOf(Looper.getMainLooper()).idle();
    phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
    assertFalse(StartApp.player.isPlaying());
  }

  @Test
  public void lastUnbindReleasesThePlayerAndDestroyStopsListeningToCalls() {
    // ASSERT makes ShadowMediaPlayer fail the test if the service calls the player in a state
    // where that call is not allowed, such as after release.
    shadowOf(StartApp.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
    StartApp.service.stopLiveStreaming();
    StartApp.service.onUnbind(new Intent());
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(StartApp.player).getState());
    // A call-state change between unbind and destroy must not touch the released player. After
    // onDestroy, the telephony event flags must be LISTEN_NONE.
    phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
    StartApp.service.onDestroy();
    assertEquals(PhoneStateListener.LISTEN_NONE, phone.getEventFlags());
  }

  @Test
  public void unreachableStreamLeavesTheServiceWorkingWithoutAPlayer() throws Exception {
    // Registering an IOException for the stream URL makes setting that data source fail. The calls
    // that follow only need to complete without throwing.
    ShadowMediaPlayer.addException(
        DataSource.toDataSource(app.getString(R.string.url_straming)), new IOException());
    PlayStreamingService service = Robolectric.setupService(PlayStreamingService.class);
    service.pauseLiveStreaming();
    service.startLiveStreaming();
    service.stopLiveStreaming();
    service.onUnbind(new Intent());
  }
}
