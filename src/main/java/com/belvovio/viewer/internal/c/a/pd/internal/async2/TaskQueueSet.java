/*
 * Routes tasks into per-source TaskQueue instances owned by one scheduler and picks the next task
 * to run from them. Sources 1, 3, 4, 5 and 6 have queues kept in the queues array, which dequeue,
 * clear and hasTasks walk. Source 2 goes to a separate primary queue that the scheduler polls on
 * its own. Tasks added without a source go to a default queue that none of those methods reads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class TaskQueueSet
{
    private final TaskQueue primaryQueue;
    private final TaskQueue defaultQueue;
    private final TaskQueue queue1;
    private final TaskQueue queue6;
    private final TaskQueue queue5;
    private final TaskQueue queue4;
    private final TaskQueue queue3;
    /**
     * The order 1, 5, 4, 3, 6 decides which queue wins a tie in dequeue.
     */
    private final TaskQueue[] queues;
    private int queueCount;

    public TaskQueueSet(final TaskScheduler scheduler)
    {
        this.primaryQueue = new TaskQueue(2, scheduler);
        this.defaultQueue = new TaskQueue(2, scheduler);
        this.queues = new TaskQueue[] { this.queue1 = new TaskQueue(1, scheduler), this.queue5 = new TaskQueue(5, scheduler), this.queue4 = new TaskQueue(4, scheduler), this.queue3 = new TaskQueue(3, scheduler), this.queue6 = new TaskQueue(6, scheduler) };
        this.queueCount = this.queues.length;
    }

    public TaskQueue getPrimaryQueue()
    {
        return this.primaryQueue;
    }

    public void enqueue(final TaskContext task, final int source)
    {
        switch (source)
        {
        case 2:
            this.primaryQueue.attach(task);
            return;
        case 5:
            this.queue5.attach(task);
            return;
        case 6:
            this.queue6.attach(task);
            return;
        case 4:
            this.queue4.attach(task);
            return;
        case 3:
            this.queue3.attach(task);
            return;
        case 1:
            this.queue1.attach(task);
            return;
        default:
            // Any source outside 1 to 6 is rejected with an ArgumentException3.
            throw new ArgumentException3(StringHelper.format("The task source '{0}' is not valid.", new Object[] { Integer.valueOf(source) }));
        }
    }

    public void enqueue(final TaskContext task)
    {
        this.defaultQueue.attach(task);
    }

    public TaskContext dequeue()
    {
        TaskContext best = null;
        for (int i = 0; i < this.queueCount; ++i)
        {
            final TaskContext context = this.queues[i].poll();
            // Keeps the polled task with the lowest thread id, and the strict comparison lets an
            // earlier queue win ties: a queue1 task with id 3 beats a queue5 task with id 3, and a
            // queue4 task with id 2 beats both.
            if (context != null && (ObjectHelper.referenceEquals(best, null) || (best != null && context.getThreadId() < best.getThreadId())))
            {
                best = context;
            }
        }
        return best;
    }

    public void clear()
    {
        for (int i = 0; i < this.queueCount; ++i)
        {
            this.queues[i].clear();
        }
    }

    public boolean hasTasks()
    {
        // Stops at the first array queue whose poll yields a task; the primary and default queues
        // are not checked.
        for (int i = 0; i < this.queueCount; ++i)
        {
            if (this.queues[i].poll() != null)
            {
                return true;
            }
        }
        return false;
    }
}
