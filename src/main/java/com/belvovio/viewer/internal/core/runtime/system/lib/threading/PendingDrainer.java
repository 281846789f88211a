/*
 * Background loop that drops finished futures from the scheduler's pending list every 100 ms. Once
 * the list is empty it shuts the executor down and then clears the running flag.
 */
package com.belvovio.viewer.internal.core.runtime.system.lib.threading;

final class PendingDrainer extends Task {

	@Override
	public void execute() {
		while (TaskScheduler.pendingTasks.size() > 0) {
			synchronized (TaskScheduler.queueLock) {
				TaskScheduler.pendingTasks.removeMatching(new DoneFilter(this));
				if (TaskScheduler.pendingTasks.size() == 0) {
					if (TaskScheduler.executor != null) {
						TaskScheduler.executor.shutdown();
					}
					TaskScheduler.executor = null;
					break;
				}
			}
			ManagedThread.sleep(100);
		}
		TaskScheduler.drainRunning.set(false);
	}
}
