/*
 * Holds one stage's pending tasks for a TaskScheduler. attach, execute and clear take that
 * scheduler's lock, which every queue built for the same scheduler shares. New tasks go on the end
 * and poll takes them back from the end, while execute discards from the front.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;

public class TaskQueue extends TaskContext.ExecutionStage implements Disposable
{
    private ItemSequence<TaskContext> contexts;
    private TaskScheduler scheduler;

    public TaskQueue(final int stageCode, final TaskScheduler scheduler)
    {
        super(stageCode);
        this.setScheduler(scheduler);
        this.contexts = new ItemSequence<TaskContext>();
    }

    public TaskScheduler getScheduler()
    {
        return this.scheduler;
    }

    private void setScheduler(final TaskScheduler scheduler)
    {
        this.scheduler = scheduler;
    }

    @Override
    public void attach(final TaskContext task)
    {
        synchronized (this.getScheduler().lock)
        {
            this.contexts.add(task);
            super.attach(task);
        }
    }

    public TaskContext poll()
    {
        if (this.contexts.size() == 0)
        {
            return null;
        }
        // Returns the most recently attached task, so tasks come out newest first; an empty queue
        // gives null.
        return this.contexts.removeLast();
    }

    // Discards queued tasks up to and including the given one.
    @Override
    public void execute(final TaskContext task)
    {
        synchronized (this.getScheduler().lock)
        {
            // The loop condition does all the work and compares by reference: for a queue A, B, C,
            // execute(B) removes A and B and leaves C, and a task that is not in the queue empties
            // it.
            while (this.contexts.size() > 0 && this.contexts.removeFirst() != task)
            {
            }
        }
    }

    public void clear()
    {
        synchronized (this.getScheduler().lock)
        {
            this.contexts.clear();
        }
    }

    protected void release(final boolean disposing)
    {
        if (disposing)
        {
            this.setScheduler(null);
        }
    }

    @Override
    public void dispose()
    {
        this.release(true);
        DisposeHelper.dispose(this);
    }
}
