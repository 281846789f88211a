/*
 * Scheduled thread pool with a fixed core size that also holds a map of ManagedThread objects;
 * when finalized, it interrupts each mapped thread and clears the map before the executor's own
 * finalize.
 */
package com.belvovio.viewer.internal.common.ported.runtime.lib.threading;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ScheduledThreadPoolExecutor;

class ThreadTrackingExecutor extends ScheduledThreadPoolExecutor
{
    private HashMap<Object, ManagedThread> threads;

    public ThreadTrackingExecutor(int corePoolSize)
    {
        super(corePoolSize);
        threads = new HashMap<Object, ManagedThread>(1000);
    }

    @Override
    protected void finalize()
    {
        Iterator<ManagedThread> iter = threads.values().iterator();
        while (iter.hasNext())
        {
            ManagedThread next = iter.next();
            next.interrupt();
        }
        threads.clear();
        super.finalize();
    }
}
