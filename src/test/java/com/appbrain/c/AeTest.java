/*
 * Robolectric tests for ae and its g_2 executor. The first test drives a blocking Task through one
 * run and checks which threads did the work and got the result. The second queues four sleeping
 * commands on g_2 and records their order and the highest number running at once.
 */
package com.appbrain.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AeTest {

  /**
   * Task's a() blocks on release until the test counts it down, so a repeat call can be tried
   * while the run is still in flight. It records the thread that a() ran on, and the thread and
   * value of the result callback.
   */
  private static final class Task extends ae {
    final CountDownLatch release = new CountDownLatch(1);
    volatile Thread worker;
    Thread resultThread;
    Object result;

    @Override
    protected Object a() {
      worker = Thread.currentThread();
      try {
        release.await();
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
      return "done";
    }

    @Override
    protected void a(Object result) {
      resultThread = Thread.currentThread();
      this.result = result;
    }
  }

  @Test
  public void taskRunsInBackgroundDeliversOnMainThreadAndRunsOnce() throws Exception {
    Task task = new Task();
    task.a(new Object[0]);
    assertThrows(IllegalStateException.class, () -> task.a(new Object[0]));
    task.release.countDown();
    // Polls up to 200 times at 10 ms each, idling the paused main looper every round so that
    // anything queued there, such as the result callback, gets to run.
    for (int i = 0; i < 200 && task.result == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals("done", task.result);
    assertSame(Looper.getMainLooper().getThread(), task.resultThread);
    assertNotSame(Looper.getMainLooper().getThread(), task.worker);
    // Calling again after the run has finished must still throw, with a message saying it was
    // already executed.
    assertTrue(assertThrows(IllegalStateException.class, () -> task.a(new Object[0]))
        .getMessage().contains("already been executed"));
  }

  @Test
  public void serialExecutorRunsOneAtATimeInOrderPastAThrowingCommand() throws Exception {
    List<Integer> order = Collections.synchronizedList(new ArrayList<>());
    AtomicInteger running = new AtomicInteger();
    AtomicInteger most = new AtomicInteger();
    CountDownLatch last = new CountDownLatch(1);
    for (int i = 0; i < 4; i++) {
      int n = i;
      ae.g_2.execute(() -> {
        // most keeps the highest count of commands running at once, so a final value of 1 means
        // they never overlapped.
        most.accumulateAndGet(running.incrementAndGet(), Math::max);
        try {
          Thread.sleep(20);
        } catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
        order.add(n);
        running.decrementAndGet();
        // Command 1 throws after recording itself, so 2 and 3 still arriving in order shows that
        // the executor carries on past a failure.
        if (n == 1) {
          throw new IllegalStateException("command 1 fails");
        }
        if (n == 3) {
          last.countDown();
        }
      });
    }
    assertTrue(last.await(5, TimeUnit.SECONDS));
    assertEquals(List.of(0, 1, 2, 3), order);
    assertEquals(1, most.get());
  }
}
