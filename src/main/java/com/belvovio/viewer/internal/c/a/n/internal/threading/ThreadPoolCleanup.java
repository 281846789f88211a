/*
 * Cleanup loop for ThreadPoolHelper. Under the pool lock it drops finished futures; when none
 * remain, it shuts down and clears the executor and the running flag, then exits, and otherwise it
 * retries after 100 ms.
 */
package com.belvovio.viewer.internal.c.a.n.internal.threading;

final class ThreadPoolCleanup extends ItemCollection3 {


	@Override
	public void run() {

		ThreadPoolHelper.cleanupRunning.set(true);

		while (true) {

			synchronized (ThreadPoolHelper.lock) {
				ThreadPoolHelper.pendingTasks.removeAll(new FutureDoneFilter(this));

				if (ThreadPoolHelper.pendingTasks.size() == 0) {
					if (ThreadPoolHelper.executor != null)
						ThreadPoolHelper.executor.shutdown();
					ThreadPoolHelper.executor = null;
					ThreadPoolHelper.cleanupRunning.set(false);
					break;
				}
			}
			ManagedThread.sleep(100);
		}
	}

}
