/*
 * Runs on its own thread, pruning TaskScheduler's pending futures every 100 ms; once none remain,
 * it shuts down and clears the executor and releases the cleanup flag.
 */
package com.belvovio.viewer.internal.sync.impl;

 final class PoolCleanupTask extends AsyncDelegate {
	@Override
	public void invoke() {
		TaskScheduler.cleanupRunning.set(true);

		while (true) {
			synchronized (TaskScheduler.pendingLock) {
				// drops the tasks that have already finished
				TaskScheduler.pendingTasks.removeAll(new DoneTaskPredicate(this));
				if (TaskScheduler.pendingTasks.size() == 0) {
					if (TaskScheduler.executor != null)
						TaskScheduler.executor.shutdown();

					TaskScheduler.executor = null;
					TaskScheduler.cleanupRunning.set(false);
					break;
				}
			}

			ManagedThread.sleep(100);

		}
	}
}
