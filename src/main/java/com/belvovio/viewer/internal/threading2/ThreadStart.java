/*
 * Defines the abstract work that a ManagedThread runs, which can also be run asynchronously:
 * beginInvoke schedules run through TaskRunner, and endInvoke waits for it.
 */
package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

/**
 * Represents the method that executes on a managed thread. 
 *
 */
public abstract class ThreadStart extends AbstractResultTask
{
    public abstract void run();

    /**
     * callback and object are handed to a TaskAction together with this task. The returned
     * AsyncResult is what endInvoke expects.
     */
    public final AsyncResult beginInvoke(ScheduledAction callback, java.lang.Object object)
    {
        return TaskRunner.run(new TaskAction(this, callback, object)
        {            
            @Override
            public void run()
            {
                ThreadStart.this.run();                
            }
        });   
    }

    /**
     * Leaves the wait for result to TaskRunner.waitAndThrow, passing this task with it.
     */
    public final void endInvoke(final AsyncResult result)
    {
        TaskRunner.waitAndThrow(this, result);
    }
}
