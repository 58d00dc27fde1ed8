/*
 * Robolectric test of SplashActivity's timing. It shows the title, and only once three seconds of
 * main-looper time have passed does it show the network-wait toast, start LiveStreamingActivity
 * and finish.
 */
package com.calteto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belrorix.utheimeenradio.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

  @Test
  public void showsTitleThenOpensLiveScreenAfterThreeSeconds() {
    SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
    assertEquals(splash.getString(R.string.title),
        ((TextView) splash.findViewById(R.id.tv_title)).getText().toString());

    // At 2.8 s nothing may have started yet. Another 200 ms brings the clock to exactly 3 s, by
    // which point the toast and the start must both have happened.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
    assertFalse(splash.isFinishing());
    assertEquals(null, shadowOf(splash).peekNextStartedActivity());

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    // The toast text is the two strings joined with no separator.
    assertEquals(splash.getString(R.string.please_wait_network) + splash.getString(R.string.soon),
        ShadowToast.getTextOfLatestToast());
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(LiveStreamingActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(splash.isFinishing());
  }
}
