/*
 * Robolectric tests of LiveStreamingActivity against the service that StartApp.host() sets up.
 * They cover binding and playback when online, the toast and finish when offline, pause and resume
 * from the play button, exit, back, and reopening while a service is already registered. Results
 * are read from ServiceObjectContainer, the captured player, Robolectric's bind records and the
 * log lines written by the ad classes.
 */
package com.calteto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.belrorix.utheimeenradio.R;
import com.calteto.StartApp;
import com.calteto.services.PlayStreamingService;
import com.calteto.services.ServiceObjectContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamingActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() {
    StartApp.host();
  }

  /**
   * Opens the activity and then waits, because the connection is stored from another thread and
   * only reaches the activity once the main looper idles.
   */
  private static LiveStreamingActivity open() throws InterruptedException {
    LiveStreamingActivity live = Robolectric.setupActivity(LiveStreamingActivity.class);
    StartApp.awaitBind();
    return live;
  }

  /**
   * Matches by prefix because a message can carry a suffix, as AppBrain's showInterstitial adds
   * the activity name.
   */
  private static boolean logged(String tag, String message) {
    return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(message));
  }

  @Test
  public void onlineShowsDescriptionBindsAndPlaysStreamAndShowsInterstitial() throws Exception {
    LiveStreamingActivity live = open();
    assertEquals(app.getString(R.string.description),
        ((TextView) live.findViewById(R.id.text)).getText().toString());
    assertSame(StartApp.service, ServiceObjectContainer.getStreamingObject());
    assertNotNull(ServiceObjectContainer.getStreamingServiceConnection());
    assertTrue(ServiceObjectContainer.isPlaying());
    assertTrue(StartApp.player.isPlaying());
    assertEquals(DataSource.toDataSource(app.getString(R.string.url_straming)),
        shadowOf(StartApp.player).getDataSource());
    // awaitBind's idle also runs the load callback that InterstitialAd posts to the main looper,
    // which is why the show log can be checked here.
    assertTrue(logged("Ads", "interstitial show"));
  }

  @Test
  public void offlineToastsAndFinishesWithoutBinding() {
    // With a null active network, InternetConnectionDetector reports no connection, so the
    // activity must show the toast, finish and never bind.
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    LiveStreamingActivity live = Robolectric.setupActivity(LiveStreamingActivity.class);
    assertEquals(app.getString(R.string.no_internet_connecvtion), ShadowToast.getTextOfLatestToast());
    assertTrue(live.isFinishing());
    assertFalse(ServiceObjectContainer.isPlaying());
    assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
  }

  @Test
  public void playButtonPausesThenResumes() throws Exception {
    LiveStreamingActivity live = open();
    live.findViewById(R.id.playButton).performClick();
    assertFalse(StartApp.player.isPlaying());
    // The icon reads lplay while paused and lpause while playing, and the playing flag in
    // ServiceObjectContainer follows each tap.
    assertEquals("lplay", StartApp.icon(live));
    assertFalse(ServiceObjectContainer.isPlaying());

    live.findViewById(R.id.playButton).performClick();
    assertTrue(StartApp.player.isPlaying());
    assertEquals("lpause", StartApp.icon(live));
    assertTrue(ServiceObjectContainer.isPlaying());
  }

  @Test
  public void tapsBeforeTheServiceConnectsDoNothing() throws Exception {
    // An unbindable component means no connection ever arrives. Taps on play and exit must then be
    // ignored: the icon stays lpause and the activity keeps running.
    shadowOf(app).declareComponentUnbindable(new ComponentName(app, PlayStreamingService.class));
    LiveStreamingActivity live = open();
    live.findViewById(R.id.playButton).performClick();
    assertEquals("lpause", StartApp.icon(live));
    live.findViewById(R.id.exitButton).performClick();
    assertFalse(live.isFinishing());
  }

  @Test
  public void exitUnbindsPausesClearsAndFinishes() throws Exception {
    LiveStreamingActivity live = open();
    // The connection is taken before exit because exit clears it from the container. The test then
    // checks that this same connection was unbound.
    ServiceConnection connection = ServiceObjectContainer.getStreamingServiceConnection();
    live.findViewById(R.id.exitButton).performClick();
    assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
    assertFalse(StartApp.player.isPlaying());
    assertNull(ServiceObjectContainer.getStreamingObject());
    assertNull(ServiceObjectContainer.getStreamingServiceConnection());
    assertFalse(ServiceObjectContainer.isPlaying());
    assertTrue(live.isFinishing());
  }

  @Test
  public void backAsksForAppBrainInterstitialWhenFinishing() throws Exception {
    LiveStreamingActivity live = open();
    live.onBackPressed();
    assertTrue(live.isFinishing());
    // Back while finishing must request an AppBrain interstitial, which is seen through the log
    // line that showInterstitial writes.
    assertTrue(logged("AppBrain", "showInterstitial"));
  }

  @Test
  public void reopenWithRegisteredServiceDoesNotBindAndIconFollowsPlayState() throws Exception {
    // With a service already registered and paused, opening the activity must show lplay, and one
    // tap must resume the same player.
    ServiceObjectContainer.putStreamingObject(StartApp.service);
    StartApp.service.pauseLiveStreaming();
    LiveStreamingActivity paused = open();
    assertEquals("lplay", StartApp.icon(paused));
    paused.findViewById(R.id.playButton).performClick();
    assertTrue(StartApp.player.isPlaying());

    // Setting the flag directly shows that the icon follows ServiceObjectContainer's playing
    // state. Neither open binds, because a service is already registered.
    ServiceObjectContainer.setPlaying(true);
    assertEquals("lpause", StartApp.icon(open()));
    assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    assertSame(StartApp.service, ServiceObjectContainer.getStreamingObject());
  }
}
