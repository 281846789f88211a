/*
 * Implements timeout and interval timers for a browsing context on top of its TaskScheduler. Each
 * call to schedule registers the request under an id in requests, records a TimerEntry in entries,
 * and queues a waiting action. That action sleeps for the delay, waits for earlier timers whose
 * delay is no longer than its own, and then enqueues a TimerTask on source 6. The TimerTask runs
 * the handler or code only while its id is still in requests, and intervals reschedule themselves
 * under the same id. Cancellation and teardown work by removing requests, clearing the context and
 * setting entry handles.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async2;

import com.belvovio.viewer.internal.c.a.pd.internal.async.CompletionState;
import com.belvovio.viewer.internal.c.a.pd.internal.async.Disposables;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.stylesheet.ScriptLoadResult;
import com.belvovio.viewer.internal.c.a.pd.internal.stylesheet.ScriptProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.threading2.AsyncResult;
import com.belvovio.viewer.internal.threading2.ManagedThread;
import com.belvovio.viewer.internal.threading2.ResetEvent;
import com.belvovio.viewer.internal.threading2.WaitHandle;

import java.util.Iterator;

public class TimerQueue implements Disposable
{
    /**
     * schedule is called with -1 when a new id must be allocated; repeats pass their existing id.
     */
    private static final int NONE = -1;
    private final CompletionState completion;
    /**
     * Holds the last id handed out; nextId pre-increments it, so the first timer gets id 1.
     */
    private int nextId;
    /**
     * Maps a timer id to its request; a timer whose id is missing when it fires does nothing, and
     * cancellation relies on this.
     */
    private Dictionary3<Integer, TimerRequest> requests;
    private BrowsingContext context;
    /**
     * Holds live timer entries in scheduling order; that order decides which earlier timers a new
     * one waits on.
     */
    private GenericList<TimerEntry> entries;

    public TimerQueue(final BrowsingContext context)
    {
        this.completion = Disposables.createState();
        this.requests = new Dictionary3<Integer, TimerRequest>();
        this.entries = new GenericList<TimerEntry>();
        this.context = context;
    }

    public int setTimeout(final Object handler, final int timeout, final Object... args)
    {
        return this.schedule(new TimerRequest(handler, args, timeout), false, -1);
    }

    public int setTimeout(final String code, final int timeout)
    {
        return this.schedule(new TimerRequest(code, timeout), false, -1);
    }

    public int setInterval(final Object handler, final int timeout, final Object... args)
    {
        return this.schedule(new TimerRequest(handler, args, timeout), true, -1);
    }

    public int setInterval(final String code, final int timeout)
    {
        return this.schedule(new TimerRequest(code, timeout), true, -1);
    }

    public void clearTimeout(final int id)
    {
        // The id is checked once without the lock to skip locking for unknown ids, then again
        // inside it because another thread may remove the id in between. Removing it stops a
        // pending timeout from running and an interval from rescheduling, though the waiting
        // action still sleeps out its delay.
        if (this.requests.containsKey(id))
        {
            synchronized (this.requests)
            {
                if (this.requests.containsKey(id))
                {
                    this.requests.removeItemByKey(id);
                }
            }
        }
    }

    public void clearInterval(final int id)
    {
        // Follows the same steps as clearTimeout; both use one id map, so either method cancels
        // either kind of timer.
        if (this.requests.containsKey(id))
        {
            synchronized (this.requests)
            {
                if (this.requests.containsKey(id))
                {
                    this.requests.removeItemByKey(id);
                }
            }
        }
    }

    public void clear()
    {
        // Removes every request without taking the requests lock; timers already waiting still
        // sleep, but then find no request and do nothing.
        this.requests.clear();
    }

    private int schedule(final TimerRequest request, final boolean repeat, final int id)
    {
        // The document is taken once here, so a later fire uses it for error events and the base
        // URI even if the active document has changed.
        final Document2[] document = { this.context.getActiveDocument() };
        this.context.getWindow();
        // Arrays of length one let the anonymous actions below share these values.
        final int[] ids = { (id != -1) ? id : this.nextId() };
        final TimerEntry[] holder = { new TimerEntry(ids[0], request.getTimeout()) };
        synchronized (this.entries)
        {
            // A copy goes into the list; it shares holder's id, timeout and wait handle, so it
            // compares equal to holder and can be found and removed by value.
            this.entries.addItem(holder[0].copy());
        }
        // Only a first scheduling registers the request; an interval repeat reuses the entry
        // already mapped to its id.
        if (id == -1)
        {
            synchronized (this.requests)
            {
                this.requests.addItem(ids[0], request);
            }
        }
        final TimerTask[] tasks = { new TimerTask(new Action()
        {
            @Override
            public void invoke(final Object arg)
            {
                if (!TimerQueue.this.requests.containsKey(ids[0]))
                {
                    return;
                }
                // Kind 1 calls the handler through the event loop, casting any arguments to
                // PropertyValue, and turns an ArgumentException2 into an error event on the
                // captured document. Kind 2 compiles the code once, caches the result in the
                // request, and registers it on each run.
                switch (request.getKind())
                {
                    case 1:
                    {
                        try
                        {
                            if (request.getArgs().length == 0)
                            {
                                TimerQueue.this.context.getEventLoop().invoke((PropertyValue)request.getHandler());
                            }
                            else
                            {
                                TimerQueue.this.context.getEventLoop().invoke((PropertyValue)request.getHandler(), TypeHelper.cast(request.getArgs(), PropertyValue[].class));
                            }
                            break;
                        }
                        catch (ArgumentException2 ex)
                        {
                            document[0].dispatchEvent(Event.createError(ex));
                            break;
                        }
                    }
                    case 2:
                    {
                        final String baseURI = document[0].getBaseURI();
                        if (request.getScript() == null)
                        {
                            request.setScript(ScriptProcessor.loadInlineScript(TimerQueue.this.context, request.getCode(), baseURI));
                        }
                        ScriptProcessor.registerScript(request.getScript(), TimerQueue.this.context);
                        break;
                    }
                }
                if (repeat)
                {
                    // An interval schedules its next run only after this run has finished, passing
                    // its id so that requests is not touched again.
                    TimerQueue.this.schedule(request, true, ids[0]);
                }
            }
        }) };
        final int[] timeout = { request.getTimeout() };
        int depth = 0;
        // Depth counts how many timer tasks led to this one: a timer set from a TimerTask of depth
        // d gets depth d + 1, and one set elsewhere gets 1.
        if (TypeHelper.isInstance(TaskContext.current(), TimerTask.class))
        {
            depth = ((TimerTask)TaskContext.current()).getDepth();
        }
        if (timeout[0] < 0)
        {
            timeout[0] = 0;
        }
        // Deeply nested timers get a minimum delay.
        if (depth > 5 && timeout[0] < 4)
        {
            timeout[0] = 4;
        }
        tasks[0].setDepth(++depth);
        // The id is fixed before the finally block queues the waiting action, which runs before
        // the method actually returns; if addToQueue throws, that exception replaces the return.
        try
        {
            return ids[0];
        }
        finally
        {
            this.context.getScheduler().addToQueue(new Action()
            {
                @Override
                public void invoke(final Object arg)
                {
                    ManagedThread.sleep(timeout[0]);
                    // Wait for earlier timers whose delay is not longer than this one.
                    final GenericList<WaitHandle> signals = new GenericList<WaitHandle>();
                    synchronized (TimerQueue.this.entries)
                    {
                        final Iterator<TimerEntry> iterator = TimerQueue.this.entries.iterator();
                        try
                        {
                            while (iterator.hasNext())
                            {
                                final TimerEntry entry = iterator.next();
                                if (entry.equals(holder[0].copy()))
                                {
                                    break;
                                }
                                // Entries keep their unclamped request timeout, while this side
                                // uses the clamped delay. With earlier entries of 100 ms and 50
                                // ms, an 80 ms timer waits on the 50 ms handle only. The scan
                                // stops at its own entry, so timers added later are never waited
                                // on.
                                if (entry.timeout <= timeout[0])
                                {
                                    signals.addItem(entry.waitHandle);
                                }
                            }
                        }
                        finally
                        {
                            if (TypeHelper.isInstance(iterator, Disposable.class))
                            {
                                ((Disposable)iterator).dispose();
                            }
                        }
                    }
                    if (signals.size() != 0)
                    {
                        // Blocks until each collected handle is set, which happens when that
                        // entry's own action finishes or when dispose runs.
                        WaitHandle.waitAll((WaitHandle[])signals.toArray(new WaitHandle[0]));
                    }
                    final BrowsingContext current = TimerQueue.this.context;
                    // A null context means dispose has run, so the timer is dropped before it
                    // reaches the scheduler.
                    if (current == null)
                    {
                        return;
                    }
                    // Timer tasks always enter the scheduler on source 6.
                    current.getScheduler().enqueue(tasks[0], 6);
                    synchronized (TimerQueue.this.entries)
                    {
                        if (TimerQueue.this.context != null)
                        {
                            TimerQueue.this.entries.removeItem(holder[0].copy());
                            // Disposing sets the handle, which releases any later timers waiting
                            // on this one. It happens only while the context is still set, because
                            // dispose sets every handle itself.
                            holder[0].dispose();
                        }
                    }
                }
            });
        }
    }

    private int nextId()
    {
        return ++this.nextId;
    }

    @Override
    public void dispose()
    {
        // The completion state makes dispose run once; a call made after one has started returns
        // here.
        if (this.completion.isStarted() || this.completion.isFinished())
        {
            return;
        }
        final Disposable state = this.completion.startFor(TimerQueue.class);
        try
        {
            // Cleared first so that waiting actions that wake up see null and stop instead of
            // enqueueing their tasks.
            this.context = null;
            if (this.entries.size() != 0)
            {
                synchronized (this.entries)
                {
                    final Iterator<TimerEntry> iterator = this.entries.iterator();
                    try
                    {
                        while (iterator.hasNext())
                        {
                            final TimerEntry entry = iterator.next();
                            // Disposing each entry sets its handle, so actions blocked in
                            // WaitHandle.waitAll can continue.
                            entry.dispose();
                        }
                    }
                    finally
                    {
                        if (TypeHelper.isInstance(iterator, Disposable.class))
                        {
                            ((Disposable)iterator).dispose();
                        }
                    }
                    this.entries.clear();
                }
            }
            if (this.requests.size() != 0)
            {
                synchronized (this.requests)
                {
                    this.requests.clear();
                }
            }
        }
        finally
        {
            if (state != null)
            {
                state.dispose();
            }
        }
    }

    /**
     * Carries the nesting depth that schedule reads from the current task to clamp the delays of
     * nested timers.
     */
    private static class TimerTask extends TaskContext
    {
        private int depth;

        public TimerTask(final Action action)
        {
            super(action);
        }

        public int getDepth()
        {
            return this.depth;
        }

        public void setDepth(final int value)
        {
            this.depth = value;
        }
    }

    /**
     * Records one scheduled timer. Copies share the wait handle and compare equal field by field,
     * so a copy can stand for the original when searching or removing from entries.
     */
    private static class TimerEntry extends CloneableBase implements Disposable
    {
        public int id;
        public int timeout;
        public ResetEvent waitHandle;

        public TimerEntry()
        {
        }

        public TimerEntry(final int id, final int timeout)
        {
            this.id = id;
            this.timeout = timeout;
            this.waitHandle = new AsyncResult(false);
        }

        public static boolean areEqual(final TimerEntry a, final TimerEntry b)
        {
            return a.equals(b);
        }

        @Override
        public void dispose()
        {
            // The handle is set before it is disposed so that waiters are released.
            this.waitHandle.set();
            this.waitHandle.dispose();
        }

        public void copyTo(final TimerEntry value)
        {
            value.id = this.id;
            value.timeout = this.timeout;
            // The handle is copied by reference, so every copy signals the same event.
            value.waitHandle = this.waitHandle;
        }

        public TimerEntry copy()
        {
            final TimerEntry result = new TimerEntry();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object clone()
        {
            return this.copy();
        }

        private boolean matches(final TimerEntry other)
        {
            return other.id == this.id && other.timeout == this.timeout && ObjectHelper.areEqual(other.waitHandle, this.waitHandle);
        }

        @Override
        public boolean equals(final Object obj)
        {
            // Null is never equal and the same reference always is; otherwise id, timeout and wait
            // handle must all match.
            return !ObjectHelper.referenceEquals(null, obj) && (ObjectHelper.referenceEquals(this, obj) || (obj instanceof TimerEntry && this.matches((TimerEntry)obj)));
        }

        @Override
        public Object Clone()
        {
            return this.copy();
        }

        @Override
        public void CloneTo(final Object value0)
        {
            this.copyTo((TimerEntry)value0);
        }
    }

    /**
     * Holds one timer's work: kind 1 holds a handler and its arguments, and kind 2 holds source
     * code plus, after its first run, the loaded script.
     */
    private static class TimerRequest
    {
        public static final int KIND_HANDLER = 1;
        public static final int KIND_CODE = 2;
        private int kind;
        private int timeout;
        private Object handler;
        private Object[] args;
        private String code;
        private ScriptLoadResult script;

        public TimerRequest(final Object handler, final Object[] args, final int timeout)
        {
            this.setKind(1);
            this.setHandler(handler);
            this.setArgs(args);
            this.setTimeout(timeout);
        }

        public TimerRequest(final String code, final int timeout)
        {
            this.setKind(2);
            this.setCode(code);
            this.setTimeout(timeout);
        }

        public int getKind()
        {
            return this.kind;
        }

        private void setKind(final int value)
        {
            this.kind = value;
        }

        public int getTimeout()
        {
            return this.timeout;
        }

        private void setTimeout(final int value)
        {
            this.timeout = value;
        }

        public Object getHandler()
        {
            return this.handler;
        }

        private void setHandler(final Object value)
        {
            this.handler = value;
        }

        public Object[] getArgs()
        {
            return this.args;
        }

        private void setArgs(final Object[] value)
        {
            this.args = value;
        }

        public String getCode()
        {
            return this.code;
        }

        private void setCode(final String value)
        {
            this.code = value;
        }

        public ScriptLoadResult getScript()
        {
            return this.script;
        }

        public void setScript(final ScriptLoadResult value)
        {
            this.script = value;
        }
    }
}
