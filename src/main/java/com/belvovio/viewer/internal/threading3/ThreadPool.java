/*
 * Runs ActionCallbacks on a lazily created pool of 500 threads and keeps each Future in pending.
 * One drain thread at a time removes finished futures. When none remain, it shuts the executor
 * down and clears it, so the next queue call builds a new one.
 */
package com.belvovio.viewer.internal.threading3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadPool {
	
	private static int poolSize = 500, schedulerSize = 2;
	private static int defaultCapacity = 1000, concurrency = 2;
	
	static ThreadPoolExecutor executor;
	private static SchedulerPool scheduler = new SchedulerPool(schedulerSize);
	
	static ItemList<Future<?>> pending = new ItemList<Future<?>>();
	
	static AtomicBoolean draining = new AtomicBoolean(false);
	
	static final Object queueLock = new Object();
	
	private static ThreadPoolExecutor getExecutor(){
		if (executor == null) {
			executor = new ThreadPoolExecutor(
					poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		}
		
		return executor;
	}
	
	public static boolean queue(ActionCallback action) {
		return queue(action, null);
    }
	
	public static boolean queue(final ActionCallback action, final Object state) {
		synchronized (queueLock) {
			// Submitting and recording under queueLock keeps the drain loop from shutting the
			// executor down between these two steps.
			Future<?> future = getExecutor().submit(new Runnable(){ @Override public void run(){ action.execute(state); } });

			pending.add(future);
		}
		
		// The method returns true whenever it returns; an exception thrown by the action is held
		// in the Future.
		startDrain();
		
		return true;
	}
	
	// starts a background thread that drops finished tasks and shuts the executor down once none are left
	private static void startDrain()
	{
		if(draining.compareAndSet(false, true)){

			new ManagedThread(new Task() { @Override public void invoke() {
				while(true){
					synchronized(queueLock){
						pending.removeWhere(new DoneFilter(this));

						if(pending.size() == 0)
						{
							if(executor != null) executor.shutdown();
							executor = null;
							// The flag is cleared inside the lock, so a queue call that adds after
							// this point sees false and starts a new drain, while one that added
							// before keeps this loop running.
							draining.set(false);
							break;
						}
					}

					ManagedThread.sleep(100);
				}
			}
			}).start();
		}

	}
	
}
