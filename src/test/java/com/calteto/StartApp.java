package com.calteto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrorix.utheimeenradio.R;
import com.calteto.services.PlayStreamingService;
import com.calteto.services.ServiceObjectContainer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: does the host's part that Robolectric leaves out, runs the app from the launcher
 * that the manifest names and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  public static PlayStreamingService service;
  public static MediaPlayer player;

  /**
   * Empties ServiceObjectContainer as a new process would, gives the stream's URL media with no
   * end, runs PlayStreamingService and registers its binder for bindService.
   */
  public static void host() {
    ServiceObjectContainer.putStreamingObject(null);
    ServiceObjectContainer.putStreamingServiceConnection(null);
    ServiceObjectContainer.setPlaying(false);
    Application app = RuntimeEnvironment.getApplication();
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.getString(R.string.url_straming)),
        new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
    ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    service = Robolectric.setupService(PlayStreamingService.class);
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, PlayStreamingService.class), service.onBind(null));
  }

  /** Opens the activity that the intent names, as the system would. */
  public static Activity open(Intent intent) throws Exception {
    Class<? extends Activity> type =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /** Waits for the activity's bind thread, then lets the connection reach the main thread. */
  public static void awaitBind() throws InterruptedException {
    for (int i = 0; i < 200 && ServiceObjectContainer.getStreamingServiceConnection() == null; i++) {
      Thread.sleep(10);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The name of the drawable that the play button shows. */
  public static String icon(Activity activity) {
    ImageButton button = activity.findViewById(R.id.playButton);
    return activity.getResources().getResourceEntryName(
        shadowOf(button.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void start() throws Exception {
    ShadowLog.stream = System.out;
    host();
    Application app = RuntimeEnvironment.getApplication();
    Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    System.out.println("Splash shows: " + ((TextView) splash.findViewById(R.id.tv_title)).getText());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    Activity live = open(shadowOf(splash).getNextStartedActivity());
    awaitBind();
    System.out.println("Live screen shows: " + ((TextView) live.findViewById(R.id.text)).getText());
    System.out.println("Stream " + app.getString(R.string.url_straming) + " playing: "
        + (ServiceObjectContainer.getStreamingObject() == service && player.isPlaying()));
    System.out.println("Play button shows: " + icon(live));
  }
}
