package com.calteto.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.calteto.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class PlayStreamingServiceTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() {
    StartApp.host();
  }

  @Test
  public void ringingPausesAndIdleResumesUnlessTheUserPaused() {
    ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
    phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "1");
    assertFalse(StartApp.player.isPlaying());
    phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
    assertTrue(StartApp.player.isPlaying());

    StartApp.service.pauseLiveStreaming();
    phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "1");
    phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
    assertFalse(StartApp.player.isPlaying());
  }

  @Test
  public void outgoingCallStopsOnlyARegisteredPlayingService() {
    Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
    app.sendBroadcast(call);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(StartApp.player.isPlaying());

    ServiceObjectContainer.putStreamingObject(StartApp.service);
    app.sendBroadcast(call);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(StartApp.player.isPlaying());
    assertFalse(StartApp.service.isPlaying());
  }

  @Test
  public void lastUnbindReleasesThePlayer() {
    StartApp.service.onUnbind(new Intent());
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(StartApp.player).getState());
  }
}
