/*
 * Runs a browsing context's tasks through a TaskQueueSet, driven by a ResourceScope whose action
 * is processQueues. An AtomicInteger state gates the work: it starts at 5, start moves it to 1,
 * resume moves 1 back to 5, and dispose sets 2. enqueue, dispatch and the processQueues loop act
 * only while bit 0x1 is set, that is in state 1 or 5. processQueues repeatedly dequeues and runs a
 * task and then drains the primary queue. addToQueue and removeFromQueue go to whatever
 * TaskQueueProvider.getCurrent returns rather than to this scheduler's queues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async2;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc0;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.Stopwatch;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;
import com.belvovio.viewer.internal.c.a.pd.internal.threading2.AsyncResult;
import com.belvovio.viewer.internal.threading2.ExecutionContext2;
import com.belvovio.viewer.internal.threading2.ManagedThread;

import java.util.concurrent.atomic.AtomicInteger;

public class TaskScheduler implements Disposable
{
    /**
     * Public so that each TaskQueue created with this scheduler can synchronize on it; it is the
     * single monitor behind all their attach, execute and clear calls.
     */
    public final Object lock;
    /**
     * The state field is read and written with the literal values 1, 2 and 5; FLAG_ACTIVE equals
     * the 0x1 bit that is tested to decide whether work is accepted.
     */
    private static final int STATE_RUNNING = 1;
    private static final int STATE_DISPOSED = 2;
    private static final int STATE_SUSPENDED = 4;
    private static final int FLAG_ACTIVE = 1;
    private static final int STATE_STOPPED = 5;
    private AtomicInteger state;
    private TaskQueueSet queues;
    private BrowsingContext context;
    private ResourceScope scope;
    private Stopwatch stopwatch;
    /**
     * Set while drainPending runs, so a nested call from a task it executes returns at once
     * instead of polling the same queue again.
     */
    private boolean draining;
    private static final TimeSpan2 INFINITE;
    private ExecutionContext2 executionContext;

    public TaskScheduler(final BrowsingContext context)
    {
        this.lock = new Object();
        this.state = new AtomicInteger(5);
        this.draining = false;
        this.setExecutionContext(new ExecutionContext2());
        this.context = context;
        this.queues = new TaskQueueSet(this);
        this.stopwatch = Stopwatch.startNew();
        this.scope = ResourceScope.create(new Action()
        {
            @Override
            public void invoke(final Object arg)
            {
                TaskScheduler.this.processQueues();
            }
        });
    }

    public void start()
    {
        if (this.state.compareAndSet(5, 1))
        {
            this.scope.pause();
        }
    }

    public void resume()
    {
        if (this.state.compareAndSet(1, 5))
        {
            this.scope.resume();
        }
    }

    // An infinite timeout waits until every queue has run empty.
    public void waitFor(final TimeSpan2 timeout)
    {
        // The caller blocks here until an action on the current provider's queue sees hasTasks
        // return false, which it checks every 10 ms.
        if (TimeSpan2.areEqual(timeout, TaskScheduler.INFINITE))
        {
            final AsyncResult[] signal = { new AsyncResult(false) };
            this.addToQueue(new Action()
            {
                @Override
                public void invoke(final Object arg)
                {
                    while (TaskScheduler.this.queues.hasTasks())
                    {
                        ManagedThread.sleep(10);
                    }
                    signal[0].set();
                }
            });
            signal[0].waitOne();
        }
        else if (TimeSpan2.isGreaterThan(timeout, TimeSpan2.ZERO))
        {
            // A positive finite timeout is simply slept; zero, or a negative value other than
            // INFINITE, skips waiting. In every case resume follows.
            ManagedThread.sleep(timeout.normalize());
        }
        this.resume();
    }

    public TaskContext createTask(final Action action)
    {
        return new TaskContext(action);
    }

    public TaskContext createTask(final Action... actions)
    {
        return new TaskContext(actions);
    }

    public TaskContext enqueue(final Action action, final int source)
    {
        return this.enqueue(this.createTask(action), source);
    }

    public TaskContext enqueue(final TaskContext task, final int source)
    {
        if ((this.state.get() & 0x1) == 0x1)
        {
            this.queues.enqueue(task, source);
            // The scope is reset only in state 1; in state 5 the task is queued but the scope is
            // left as it is.
            if (this.state.get() == 1)
            {
                this.scope.reset();
            }
        }
        return task;
    }

    public TaskContext removeFromQueue(final Action action)
    {
        return this.removeFromQueue(this.createTask(action));
    }

    public TaskContext removeFromQueue(final Action... actions)
    {
        return this.removeFromQueue(this.createTask(actions));
    }

    public TaskContext removeFromQueue(final TaskContext task)
    {
        TaskQueueProvider.getCurrent().execute(task);
        return task;
    }

    public TaskContext addToQueue(final Action action)
    {
        return this.addToQueue(this.createTask(action));
    }

    public TaskContext addToQueue(final TaskContext task)
    {
        TaskQueueProvider.getCurrent().attach(task);
        return task;
    }

    public TaskContext dispatch(final Action action)
    {
        return this.dispatch(this.createTask(action));
    }

    public TaskContext dispatch(final TaskContext task)
    {
        if ((this.state.get() & 0x1) == 0x1)
        {
            // The task is parked in the default queue, which dequeue never reads, and is then
            // handed to the current provider's execute.
            this.queues.enqueue(task);
            return this.removeFromQueue(task);
        }
        return task;
    }

    public void waitWhile(final AsyncFunc0<Boolean> condition)
    {
        this.waitWhile(condition, 2);
    }

    public void waitWhile(final AsyncFunc0<Boolean> condition, final int mode)
    {
        // The current task is captured before waiting so that it can be resumed later; pending
        // primary tasks run first, and the task is reset before the wait is queued.
        final TaskContext[] task = { TaskContext.current() };
        this.drainPending();
        task[0].reset();
        this.addToQueue(new Action()
        {
            @Override
            public void invoke(final Object arg)
            {
                while (condition.invoke() == true)
                {
                    ManagedThread.sleep(10);
                }
                // Mode 2 requeues the resumed task under its own stage code, which must be 1 to 6
                // or TaskQueueSet.enqueue throws. Mode 1 runs it directly inside the waiting
                // action, and mode 0 does neither.
                if (mode == 2)
                {
                    TaskScheduler.this.enqueue(new Action()
                    {
                        @Override
                        public void invoke(final Object arg)
                        {
                            task[0].execute();
                        }
                    }, task[0].getStageCode());
                }
                else if (mode == 1)
                {
                    task[0].execute();
                }
            }
        });
    }

    public void clearQueues()
    {
        this.queues.clear();
    }

    public TimeSpan2 getElapsed()
    {
        return this.stopwatch.getElapsed();
    }

    public ExecutionContext2 getExecutionContext()
    {
        return this.executionContext;
    }

    private void setExecutionContext(final ExecutionContext2 executionContext)
    {
        this.executionContext = executionContext;
    }

    private void processQueues()
    {
        final TaskQueue primary = this.queues.getPrimaryQueue();
        while ((this.state.get() & 0x1) == 0x1)
        {
            final TaskContext task = this.queues.dequeue();
            // The primary queue is consulted only when no other queue yielded a task and the state
            // is not 5, so in state 5 primary tasks are run only by drainPending.
            final TaskContext pending = (task == null && this.state.get() != 5)
                    ? primary.poll() : null;
            // Stops the scope when nothing was dequeued and the primary queue is empty, or when
            // the state is back at 5 and no primary task was taken.
            if ((task == null && pending == null) || (pending == null && this.state.get() == 5))
            {
                this.scope.stop();
            }
            else
            {
                if (task != null)
                {
                    // A canceled task skips its action but still gets runStage.
                    if (!task.isCanceled())
                    {
                        task.execute();
                    }
                    task.runStage();
                }
                if (pending != null)
                {
                    pending.execute();
                    pending.runStage();
                }
                // After each round, every task left in the primary queue runs before the next
                // dequeue.
                this.drainPending();
            }
        }
    }

    private void drainPending()
    {
        final TaskQueue primary = this.queues.getPrimaryQueue();
        if (!this.draining)
        {
            this.draining = true;
            TaskContext task;
            while ((task = primary.poll()) != null)
            {
                task.execute();
                task.runStage();
            }
            this.draining = false;
        }
    }

    @Override
    public void dispose()
    {
        // getAndSet makes the teardown run once. State 2 clears bit 0x1, so later enqueue and
        // dispatch calls are ignored and processQueues ends its loop.
        if (this.state.getAndSet(2) != 2)
        {
            this.queues.clear();
            this.scope.dispose();
            this.scope = null;
            this.stopwatch.stop();
            this.stopwatch = null;
            this.context = null;
        }
    }

    static
    {
        // waitFor compares timeouts against this value with TimeSpan2.areEqual to choose its
        // unbounded wait.
        INFINITE = TimeSpan2.fromSeconds(-1.0).normalize();
    }

    /**
     * Values for the mode argument of waitWhile.
     */
    public static final class ExecutionMode extends EnumBase
    {
        public static final int NONE = 0;
        public static final int CONTINUE_ASYNC = 1;
        public static final int CONTINUE_IN_QUEUE = 2;

        private ExecutionMode()
        {
        }

        static
        {
            EnumBase.register(new EnumBuilder(ExecutionMode.class, Integer.class)
            {
                {
                    this.addMember("None", 0L);
                    this.addMember("ContinueAsync", 1L);
                    this.addMember("ContinueInQueue", 2L);
                }
            });
        }
    }
}
