package com.appbrain.c;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Simplified variant of Android's AsyncTask without progress support.
 */
public abstract class ae {
  /**
   * Worker threads are numbered from 1, so they are named "_AsyncTask #1", "_AsyncTask #2", and so
   * on.
   */
  private static final ThreadFactory a_4 = new ThreadFactory() {
    private final AtomicInteger a = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable r) {
      return new Thread(r, "_AsyncTask #" + a.getAndIncrement());
    }
  };

  private static final class b {
    final ae a;
    final Object[] b;

    b(ae task, Object... params) {
      this.a = task;
      this.b = params;
    }
  }

  private static final class a extends Handler {
    public a() {
      super(Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(Message msg) {
      b result = (b) msg.obj;
      switch (msg.what) {
        case 1:
          // The result callback is skipped while i_2 is set, but the state still moves to d.c
          // either way.
          if (!result.a.i_2.get()) {
            result.a.a(result.b[0]);
          }
          result.a.h_2 = d.c;
          return;

        case 2:
          ae.b();
          return;
      }
    }
  }

  /**
   * The pool size is twice the reported count, clamped to 4..16. For example, 1 gives 4, 3 gives 6
   * and 10 gives 16.
   */
  public static final ExecutorService f_2 = Executors.newFixedThreadPool(
      Math.min(16, Math.max(4, com.appbrain.c.b.a().c() * 2)), a_4);
  /**
   * Runs one command at a time, in submission order, each on b_3.
   */
  public static final Executor g_2 = new c();
  private static volatile ExecutorService b_3 = f_2;
  private static a c_3;

  protected abstract Object a();

  protected void a(Object result) {
  }

  protected static void b() {
  }

  public static void a(Runnable r) {
    b_3.execute(r);
  }

  /**
   * A task runs only once. A second call throws whether the task is still running or already done.
   */
  public final ae a(Object... params) {
    Executor exec = b_3;
    if (h_2 != d.a) {
      switch (h_2) {
        case d.b:
          throw new IllegalStateException("Cannot execute task:"
              + " the task is already running.");

        case d.c:
          throw new IllegalStateException("Cannot execute task:"
              + " the task has already been executed "
              + "(a task can be executed only once)");
      }
    }

    // The state and params are set before submitting, so call() sees the params and a repeated
    // call throws.
    h_2 = d.b;
    d_2.b = params;
    exec.execute(e);
    return this;
  }

  private volatile int h_2 = d.a;
  private final AtomicBoolean i_2 = new AtomicBoolean();
  private final AtomicBoolean j = new AtomicBoolean();

  /**
   * Posts the result to the main-thread handler and returns it unchanged, so it also becomes the
   * future's value.
   */
  private Object b(Object result) {
    @SuppressWarnings("unchecked")
    Message message = d().obtainMessage(1,
        new b(this, result));
    message.sendToTarget();
    return result;
  }

  private final static class c implements Executor {
    final LinkedList a = new LinkedList();
    Runnable b;

    protected final synchronized void a() {
      // b holds the command now running. When it is null the queue is idle, so execute() starts
      // it.
      if ((b = (Runnable) a.poll()) != null) {
        b_3.execute(b);
      }
    }

    @Override
    public final synchronized void execute(final Runnable command) {
      this.a.offer(new Runnable() {
        @Override
        public final void run() {
          try {
            command.run();
          } finally {
            // This runs in finally, so a command that throws still lets the next one start.
            c.this.a();
          }
        }
      });
      if (b == null) {
        a();
      }
    }
  }

  private abstract static class e implements Callable {
    Object[] b;

    private e() {
    }
  }

  private final e d_2 = new e() {
    @Override
    public final Object call() {
      // Marks that call() began. done() then skips posting, because call() already posted through
      // b().
      j.set(true);
      android.os.Process
          .setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
      return b(a());
    }
  };

  private final FutureTask e = new FutureTask(d_2) {
    @Override
    protected final void done() {
      try {
        // done() runs only after completion, so get() does not wait here.
        Object result = get();
        if (!j.get()) {
          b(result);
        }
      } catch (InterruptedException e) {
      } catch (ExecutionException e) {
        // Errors thrown by a() are rethrown with the original cause.
        throw new RuntimeException("An error occurred while executing "
            + "doInBackground()", e.getCause());
      } catch (CancellationException e) {
        // If cancelled before call() ran, null is posted, so a(null) runs and the state still
        // reaches d.c.
        if (!j.get()) {
          b(null);
        }
      }
    }
  };

  public static final class d {
    /**
     * Indicates that the task has not been executed yet.
     */
    public static final int a = 1;
    /**
     * Indicates that the task is running.
     */
    public static final int b = 2;
    /**
     * Indicates that {@link ae#a(Object)} has finished.
     */
    public static final int c = 3;
    private static final int[] d = {a, b, c};

    public static int[] a() {
      // Returns a copy, so callers cannot change the shared array.
      return d.clone();
    }

    protected d() {
    }
  }

  /**
   * Created once under the class lock and bound to the main looper, so any thread may post to it.
   */
  private static Handler d() {
    synchronized (ae.class) {
      if (c_3 == null) {
        c_3 = new a();
      }
      return c_3;
    }
  }
}
