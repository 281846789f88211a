/*
 * Polls BackgroundRunner's pending futures every 100 ms and drops finished ones. Once none remain,
 * it shuts the pool down and clears it, so the next submission builds a fresh pool.
 */
package com.belvovio.viewer.internal.common.ported.runtime.lib.threading;

final class DrainTask extends ThreadStart
{
    @Override
    public void run()
    {
        while (BackgroundRunner.pendingTasks.size() > 0)
        {
            synchronized (BackgroundRunner.queueLock)
            {
                BackgroundRunner.pendingTasks.removeWhere(new DoneFutureFilter(this));

                if (BackgroundRunner.pendingTasks.size() == 0)
                {
                    if (BackgroundRunner.pool != null)
                    {
                        BackgroundRunner.pool.shutdown();
                    }

                    BackgroundRunner.pool = null;
                    break;
                }
            }

            ManagedThread.sleep(100);
        }

        // Clearing the flag lets the next submission start a new drainer.
        BackgroundRunner.draining.set(false);
    }
}
