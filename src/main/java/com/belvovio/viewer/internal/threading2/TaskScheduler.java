/*
 * Static front for running work off the caller's thread. submit puts an AsyncSignalAction on a
 * lazily built ThreadPoolExecutor and records its Future in pendingTasks under pendingLock.
 * ensureDraining keeps at most one thread pruning that list, and when the list empties it shuts
 * the executor down and nulls it, so the next submit builds a new one. enqueue hands wait-handle
 * callbacks to a separate TaskScheduler2.
 */
package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TaskScheduler {
  private static int maxThreads = 500;
  private static int coreThreads = 2;
  private static int defaultQueueCapacity = 1000;
  private static int spareThreads = 2;
  
  static ThreadPoolExecutor executor;
  private static TaskScheduler2 scheduler = new TaskScheduler2(coreThreads);
  
  private static ThreadPoolExecutor getExecutor() {
    if (executor == null) {
      // Core and maximum sizes are both maxThreads (500) and the queue is unbounded, so up to 500
      // threads are created before tasks start to queue.
      executor = new ThreadPoolExecutor(maxThreads, maxThreads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
    }
    return executor;
  }
  
  static com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Future<?>> pendingTasks = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Future<?>>();
  static AtomicBoolean draining = new AtomicBoolean(false);
  
  static final Object pendingLock = new Object();
  
  private TaskScheduler() {}
  
  public static void getAvailableThreads(int[] workerThreads, int[] completionPortThreads) {
	  // Only index 0 is written, and completionPortThreads is ignored here and in the other
	  // getters; for example, a maximum of 500 with 3 active gives 497.
	  workerThreads[0] = getExecutor().getMaximumPoolSize() - getExecutor().getActiveCount();
  }
  
  public static void getBusyThreads(int[] workerThreads, int[] completionPortThreads) {
	  workerThreads[0] = getExecutor().getActiveCount();
  }
  
  public static void getCoreThreads(int[] workerThreads, int[] completionPortThreads) {
    workerThreads[0] = coreThreads;
  }
  
  public static boolean submit(final AsyncSignalAction action) {
    return submit(action, null);
  }
  
  public static boolean submit(final AsyncSignalAction action, final Object state) {
    // Submitting and recording the Future under the lock the drain thread also holds keeps that
    // thread from shutting the executor down between these two steps.
    synchronized (pendingLock) {
       final Future<?> f = getExecutor().submit(new Runnable() {
          @Override
          public void run() {
              action.execute(state);
          }
      });
      pendingTasks.add(f);
    }
    ensureDraining();
    // Returns true in every case that does not throw.
    return true;
  }
  
  public static boolean setPoolSize(int workerThreads, int completionPortThreads) {
    getExecutor().setCorePoolSize(workerThreads);
    // Only the executor's core size changes, and its maximum stays at maxThreads.
    scheduler.setMaximumPoolSize(workerThreads);
    return true;
  }
  
  public static boolean setCoreSize(int workerThreads, int completionPortThreads) {
    // Updates the value getCoreThreads reports and the scheduler's core size, and leaves the
    // executor untouched.
    coreThreads=workerThreads;
    scheduler.setCorePoolSize(workerThreads);
    return true;
  }
  
  public static boolean submitQuietly(AsyncSignalAction func, Object state) {
    submit(func, state);
    return true;
  }
  
  public static TimerHandle enqueue(WaitHandle waitHandle, AsyncBoolAction custom, Object state, int millisTimeout, boolean executeOnlyOnce) {
    return scheduler.scheduleTask(waitHandle, custom, state, millisTimeout, executeOnlyOnce);
  }
  
  public static TimerHandle enqueue(WaitHandle waitHandle, AsyncBoolAction custom, Object state, long millisTimeout, boolean executeOnlyOnce) {
    return scheduler.scheduleTask(waitHandle, custom, state, millisTimeout, executeOnlyOnce);
  }
  
  public static TimerHandle enqueue(WaitHandle waitHandle, AsyncBoolAction custom, Object state, TimeSpan2 timeout, boolean executeOnlyOnce) {
    return scheduler.scheduleTask(waitHandle, custom, state, timeout, executeOnlyOnce);
  }
  
  // Starts a background thread that drops finished tasks and shuts the executor down once none are pending.
  private static void ensureDraining() {
    // Returns at once while a drain thread runs; only the caller that sets the flag starts one.
    if (!draining.compareAndSet(false, true)) return;
    new ManagedThread(new ThreadStart() {
      @Override
      public void run() {
        draining.set(true);
        // Loops while entries remain; each pass prunes under pendingLock and then sleeps 100 ms.
        while (pendingTasks.size() > 0) {
          synchronized (TaskScheduler.pendingLock) {
            pendingTasks.removeAll(new TaskMatcher(this));
            if (pendingTasks.size() == 0 && executor != null) {
              // shutdown lets queued and running tasks finish but takes no new ones, and nulling
              // the field makes getExecutor build a fresh pool for the next submit.
              executor.shutdown();
              executor = null;
              break;
            }
          }
          ManagedThread.sleep(100);
        }
        // Clearing the flag lets the next submit start a new drain thread.
        draining.set(false);
      }
    }).start();
  }
}
