/*
 * Runs a subclass's background work a() once on a shared thread pool and hands its result to
 * a(Object) on the main thread. a(Object...) moves status from d.a to d.b and submits a FutureTask
 * around the worker. The worker sets taskInvoked, lowers its thread priority, runs a() and posts
 * the result through a main-looper handler, which calls a(Object) unless cancelled and then sets
 * status to d.c. done() posts only when call() never began, so a cancelled task still reaches d.c.
 */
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
   * Threads are named "_AsyncTask #1", "#2" and so on; the AtomicInteger keeps the numbers
   * distinct when pool threads are created concurrently.
   */
  private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable r) {
      return new Thread(r, "_AsyncTask #" + count.getAndIncrement());
    }
  };

  private static final class AsyncTaskResult {
    final ae task;
    final Object[] data;

    AsyncTaskResult(ae task, Object... params) {
      this.task = task;
      this.data = params;
    }
  }

  /**
   * Bound to the main looper whichever thread builds it, so handleMessage always runs on the main
   * thread.
   */
  private static final class InternalHandler extends Handler {
    public InternalHandler() {
      super(Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(Message msg) {
      // what 1 carries a result from postResult, with the value in data[0]; what 2 calls the
      // static b(); any other code is ignored.
      AsyncTaskResult result = (AsyncTaskResult) msg.obj;
      switch (msg.what) {
        case 1:
          // The result callback is skipped while cancelled is set, but the state still moves to
          // d.c either way.
          if (!result.task.cancelled.get()) {
            result.task.a(result.data[0]);
          }
          result.task.status = d.c;
          return;

        case 2:
          ae.b();
          return;
      }
    }
  }

  /**
   * Pool size is twice b.a().c(), held between 4 and 16: a value of 1 gives 4 threads, 3 gives 6
   * and 10 gives 16.
   */
  public static final ExecutorService f_2 = Executors.newFixedThreadPool(
      Math.min(16, Math.max(4, com.appbrain.c.b.a().c() * 2)), THREAD_FACTORY);
  /**
   * Runs one command at a time, in submission order, each on defaultExecutor.
   */
  public static final Executor g_2 = new SerialExecutor();
  /**
   * volatile, so every thread sees the pool that a(Runnable), a(Object...) and the serial executor
   * submit to.
   */
  private static volatile ExecutorService defaultExecutor = f_2;
  private static InternalHandler handler;

  protected abstract Object a();

  protected void a(Object result) {
  }

  protected static void b() {
  }

  public static void a(Runnable r) {
    defaultExecutor.execute(r);
  }

  /**
   * A second call throws: d.b means the task is still running and d.c means it has finished.
   * Params are stored on the worker before the future is submitted.
   */
  public final ae a(Object... params) {
    if (status != d.a) {
      switch (status) {
        case d.b:
          throw new IllegalStateException("Cannot execute task:"
              + " the task is already running.");

        case d.c:
          throw new IllegalStateException("Cannot execute task:"
              + " the task has already been executed "
              + "(a task can be executed only once)");
      }
    }

    status = d.b;
    worker.params = params;
    defaultExecutor.execute(future);
    return this;
  }

  private volatile int status = d.a;
  private final AtomicBoolean cancelled = new AtomicBoolean();
  private final AtomicBoolean taskInvoked = new AtomicBoolean();

  /**
   * Returns its argument, so call() can post and return the same value in one expression.
   */
  private Object postResult(Object result) {
    getHandler().obtainMessage(1, new AsyncTaskResult(this, result)).sendToTarget();
    return result;
  }

  private final static class SerialExecutor implements Executor {
    final LinkedList tasks = new LinkedList();
    Runnable active;

    protected final synchronized void scheduleNext() {
      // active holds the command now running. When it is null the queue is idle, so execute()
      // starts it.
      if ((active = (Runnable) tasks.poll()) != null) {
        defaultExecutor.execute(active);
      }
    }

    @Override
    public final synchronized void execute(final Runnable command) {
      // The finally block starts the next queued command even if this one throws.
      this.tasks.offer(new Runnable() {
        @Override
        public final void run() {
          try {
            command.run();
          } finally {
            SerialExecutor.this.scheduleNext();
          }
        }
      });
      // Starts work only when nothing is active; otherwise the running wrapper's finally picks up
      // the new command.
      if (active == null) {
        scheduleNext();
      }
    }
  }

  private abstract static class WorkerCallable implements Callable {
    Object[] params;

    private WorkerCallable() {
    }
  }

  private final WorkerCallable worker = new WorkerCallable() {
    @Override
    public final Object call() {
      // Marks that call() began. done() then skips posting, because call() already posted through
      // postResult().
      taskInvoked.set(true);
      android.os.Process
          .setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
      return postResult(a());
    }
  };

  private final FutureTask future = new FutureTask(worker) {
    @Override
    protected final void done() {
      try {
        // get() does not block here, because done() runs only after the future has completed.
        Object result = get();
        if (!taskInvoked.get()) {
          postResult(result);
        }
      } catch (InterruptedException e) {
      } catch (ExecutionException e) {
        // An exception from a() surfaces here, rethrown with its original cause kept.
        throw new RuntimeException("An error occurred while executing "
            + "doInBackground()", e.getCause());
      } catch (CancellationException e) {
        if (!taskInvoked.get()) {
          postResult(null);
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
    private static final int[] VALUES = {a, b, c};

    public static int[] a() {
      return VALUES.clone();
    }

    protected d() {
    }
  }

  /**
   * The handler is created on first use under the class lock, so concurrent first posts share one
   * instance.
   */
  private static Handler getHandler() {
    synchronized (ae.class) {
      if (handler == null) {
        handler = new InternalHandler();
      }
      return handler;
    }
  }
}
