/*
 * Wraps a java.lang.Thread with start, abort, suspend, join, sleep, priority, culture and naming
 * operations, and tracks its condition in an int of bit flags. The constructors wrap the caller's
 * ThreadStart or AsyncAction and create an unstarted thread in the creating thread's group. The
 * thread's body registers this wrapper in a ThreadLocal, so current() on that thread returns it;
 * other threads get a wrapper built on their first call. The state field starts at 8 and becomes 0
 * on start. join, sleep, suspend, setBackground and abort set or clear flags in it, and getState
 * adjusts the value for dead threads.
 */
package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.remoting.IRemotingSink;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.NotNull2;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SecurityException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ThreadStatic;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;

import java.util.Locale;

/**
 * Creates, controls, and gets information about threads. 
 * As internal wrapper around java Thread
 *
 */
public final class ManagedThread extends ConstructorLoader implements IRemotingSink
{
    private Thread thread;
    private CultureInfo2 culture;
    private CultureInfo2 uiCulture;
    /**
     * Only stored: setApartmentState accepts 0 to 2, the default is 2, and only getApartmentState
     * reads it.
     */
    private int apartmentState = 2;
    private boolean nameSet = false;
    private String name;
    /**
     * Bit flags. 8 marks not yet started and start writes 0. join and sleep set 0x20, suspend sets
     * 0x40 (which resume checks as suspended), abort sets 0x80 and setBackground sets 4. interrupt
     * writes 16 and a completed abort writes 256.
     */
    private int state = 8;
    /**
     * Used only to guard the threadCount increment in nextThreadName.
     */
    private Object stateLock = new Object();
    /**
     * Argument for AsyncAction bodies. start(Object) assigns it before thread.start, and
     * Thread.start makes that write visible to the new thread.
     */
    private Object parameter = null;
    /**
     * Set when abort finds the thread not alive; start then throws, and start(Object) does
     * nothing.
     */
    private boolean aborted = false;
    
    /**
     * Static, so thread names are numbered across all instances.
     */
    private static int threadCount = 0;
    
    /**
     * Per thread: the wrapper for the running thread, set by the thread body or lazily by
     * current().
     */
    @ThreadStatic
    private volatile static ThreadLocal<ManagedThread> currentHolder = new ThreadLocal<ManagedThread>();
    
    /**
     * Per thread, not per instance, so getLocalData on any wrapper returns the calling thread's
     * context.
     */
    @ThreadStatic
    private volatile static ThreadLocal<ExecutionContext> threadData = new ThreadLocal<ExecutionContext>();
    
    /**
     * Slot written by setData and by abortWithData before it aborts.
     */
    private Object data;
    
    /**
     * Kept so start(Object) can tell a ThreadStart-built thread, which takes no parameter, from an
     * AsyncAction-built one.
     */
    private AbstractResultTask startDelegate;
    
    /**
     * Adopts a thread that is already running; current() uses it. startDelegate stays null and
     * state stays 8.
     */
    private ManagedThread(Thread value)
    {
        this.thread = value;
        this.name = value.getName();
    }
    
    /**
     * The thread is created but not started; start() later runs start.run on it. A null start is
     * rejected before anything is built.
     */
    public ManagedThread(final ThreadStart start)
    {
        if (start == null)
        {
            throw new ArgumentNullException2("Null ThreadStart");
        }
       
        ThreadStart dlg = new ThreadStart()
        {        
            @Override
            public void run()
            {
                start.run();
            }
        };
        
        this.startDelegate = dlg;
        
        this.thread = createThread(dlg);
    }
    
    /**
     * Same as the ThreadStart constructor, but maxStackSize goes to the Thread constructor as its
     * stack size request.
     */
    public ManagedThread(final ThreadStart start, int maxStackSize)
    {
        if (start == null)
        {
            throw new ArgumentNullException2("start");
        }
        
        ThreadStart dlg = new ThreadStart()
        {        
            @Override
            public void run()
            {
                start.run();
            }
        };
        
        this.startDelegate = dlg;
        
        this.thread = createThread(dlg, maxStackSize);
    }
    
    /**
     * The body later receives the object given to start(Object), or null when start() is used.
     */
    public ManagedThread(final AsyncAction start)
    {
        if (start == null)
        {
            throw new ArgumentNullException2("start");
        }
        
        AsyncAction dlg = new AsyncAction()
        {        
            @Override
            public void execute(Object parameter)
            {
                start.execute(parameter);                
            }
        };
        
        this.startDelegate = dlg;
        
        this.thread = createThread(dlg);
    }
    
    public ManagedThread(final AsyncAction start, int maxStackSize)
    {
        if (start == null)
        {
            throw new ArgumentNullException2("start");
        }
        
        AsyncAction dlg = new AsyncAction()
        {        
            @Override
            public void execute(Object parameter)
            {
                start.execute(parameter);                
            }
        };
        
        this.startDelegate = dlg;
        
        this.thread = createThread(dlg, maxStackSize);
    }
    
    /**
     * The body publishes this wrapper in currentHolder before the delegate runs, so
     * ManagedThread.current() inside the delegate returns this object rather than a new wrapper.
     */
    private Thread createThread(final ThreadStart start)
    {
        return new Thread(currentThreadGroup(), new Runnable()
        {
            @Override
            public void run()
            {
                currentHolder.set(ManagedThread.this);
                start.run();
            }
        }, nextThreadName());
    }
    
    /**
     * For threads not created by this class, the first call wraps Thread.currentThread() and
     * caches the wrapper for that thread. Later calls return the same object until
     * releaseThreadData runs.
     */
    public static ManagedThread current()
    {
        ManagedThread current = currentHolder.get();
        
        if (current == null)
        {
            current = new ManagedThread(Thread.currentThread());
            currentHolder.set(current);
        }
        
        return current;
    }
    
    /**
     * Clears both per-thread slots for the calling thread; the next current() or getLocalData
     * builds fresh objects.
     */
    public static void releaseThreadData()
    {
        currentHolder.remove();
        threadData.remove();
    }
    
    private Thread createThread(final AsyncAction start)
    {
        return new Thread(currentThreadGroup(), new Runnable()
        {
            @Override
            public void run()
            {
                currentHolder.set(ManagedThread.this);
                // Reads parameter only when the new thread runs, so start(Object) must assign it
                // before calling thread.start.
                start.execute(parameter);
            }
        }, nextThreadName());
    }
    
    private Thread createThread(final AsyncAction start, int maxStackSize)
    {
        return new Thread(currentThreadGroup(), new Runnable()
        {
            @Override
            public void run()
            {
                currentHolder.set(ManagedThread.this);
                start.execute(parameter);
            }
        }, nextThreadName(), maxStackSize);
    }
    
    private Thread createThread(final ThreadStart start, final int maxStackSize)
    {
        return new Thread(currentThreadGroup(), new Runnable()
        {
            @Override
            public void run()
            {
                currentHolder.set(ManagedThread.this);
                start.run();
            }
        }, nextThreadName(), maxStackSize);
    }
    
    /**
     * Uses the group of whichever thread calls it, so new threads join their creator's group.
     */
    private ThreadGroup currentThreadGroup()
    {
        return Thread.currentThread().getThreadGroup();
    }
    
    /**
     * Example: the third name issued is the group's string form, an underscore and 3.
     */
    private String nextThreadName()
    {
        synchronized (stateLock)
        {
            threadCount++;
        }
        
        return StringHelper.format("{0}_{1}", new Object[]{currentThreadGroup(), Integer.valueOf(threadCount)});
    }

    /**
     * Sets the 0x80 flag first; checkAccess may then throw SecurityException, which becomes
     * SecurityException2. A thread that is not alive is marked aborted and the call returns. A
     * suspended thread (0x40) gets ThreadStateException2. Otherwise the thread is stopped, state
     * becomes 256 and ThreadAbortException is thrown to the caller.
     */
    public void abort()
    {
        try
        {    
            state = state | 0x80;
            this.thread.checkAccess();
            
            if (!this.thread.isAlive())
            {
                aborted = true;
                return;
            }
            else if ((state & 0x40) == 64)
            {
                throw new ThreadStateException2();
            }            
            
            this.thread.stop();
            this.state = 256;
            
            throw new ThreadAbortException();
        }
        catch (SecurityException exp)
        {
            throw new SecurityException2(exp.getMessage());
        }
    }
    
    /**
     * Stores stateInfo in data first, so it is kept even when the call throws. Unlike abort, a
     * thread that is not alive is marked aborted and the call then still goes on to the suspended
     * check and stop.
     */
    public void abortWithData(Object stateInfo)
    {
        setData(stateInfo);
        
        try
        {
            state = state | 0x80;
            this.thread.checkAccess();
            
            if (!this.thread.isAlive())
            {
                aborted = true;
            }
            
            if ((state & 0x40) == 64)
            {
                throw new ThreadStateException2();
            }    
            
            this.thread.stop();
            this.state = 256;
            throw new ThreadAbortException();            
        }
        catch (SecurityException exp)
        {
            throw new SecurityException2(exp.getMessage());
        }        
    }
    
    public Object getData()
    {
        return data;
    }
    
    public void setData(Object value)
    {
        data = value;
    }
    
    @Override
    public void finalize() throws Throwable
    {
        super.finalize();        
    }
    
    /**
     * Overwrites state with 16 instead of adding a flag. isAlive reports false while the thread's
     * interrupt flag stays set.
     */
    public void interrupt()
    {    
        try
        {
            state = 16;
            this.thread.interrupt();
        }
        catch (SecurityException exp)
        {
            throw new SecurityException2(exp.getMessage());
        }
    }

    /**
     * Waits with no limit; an interrupt during the wait becomes ThreadInterruptedException2.
     */
    public void join() 
    {
        try
        {
            state = state | 0x20;
            this.thread.join();
        } 
        catch (java.lang.InterruptedException exp)
        {
            throw new ThreadInterruptedException2();
        }
    }

    /**
     * Returns true if the thread has ended when the wait stops, and false on timeout. Values below
     * -1 are rejected.
     */
    public boolean join(final int millisecondsTimeout)
    {
        if (millisecondsTimeout < -1)
        {
            throw new ArgumentOutOfRangeException2("timeout");
        }
        
        try
        {
            int millis = millisecondsTimeout;
            
            // -1 (infinite) maps to Java's 0; 0 maps to the shortest real wait
            if (millis == -1)
                millis = 0;
            else if (millis == 0)
                millis = 1;
            
            state = state | 0x20;
            this.thread.join(millis);
        } 
        catch (java.lang.InterruptedException exp)
        {
            throw new ThreadInterruptedException2();
        }
        
        return (!this.thread.isAlive());
    }

    public boolean join(final TimeSpan2 timeout)
    {
        try
        {
            // The fractional milliseconds are dropped, and the accepted range is 0 to Int max.
            // Unlike join(int), -1 is rejected, and 0 is passed to Thread.join as 0, which waits
            // with no limit.
            long lmillis = (long)timeout.getTotalMilliseconds();
            if ((lmillis < 0) || (lmillis > 0x7fffffff))
            {
                throw new ArgumentOutOfRangeException2("timeout", "timeout out of range");
            }
            
            state = state | 0x20;
            this.thread.join(lmillis);
        }
        catch (java.lang.InterruptedException exp)
        {
            throw new ThreadInterruptedException2();
        }
        
        return (!this.thread.isAlive());
    }

    /**
     * Only a live thread with the 0x40 flag can be resumed. The flag is cleared by XOR after
     * resume if the thread is still alive.
     */
    @Deprecated
	public void resume()
    {
    
        try
        {          
            if (!this.thread.isAlive() || ((state & 0x40) != 64))
            {
                throw new ThreadStateException2("The thread has not been started, is dead, or is not in the suspended state.");
            }
            this.thread.resume();
            
            if (this.thread.isAlive())
            {
                state = state ^ 0x40;
            }
            
        }
        catch (SecurityException exp)
        {
            throw new SecurityException2(exp.getMessage());
        } 
    }
    
    /**
     * Acts on the calling thread. -1 sleeps for Long.MAX_VALUE milliseconds, in effect without
     * end. The 0x20 flag is set before sleeping and toggled off after a normal wake; current() may
     * create the wrapper on first use.
     */
    public static void sleep(int millisecondsTimeout)
    {
        if (millisecondsTimeout < -1)
        {
            throw new ArgumentOutOfRangeException2("timeout");
        }
        
        try 
        {
            ManagedThread.current().state = ManagedThread.current().state | 0x20;
            
            if (millisecondsTimeout == -1)
            {
                Thread.sleep(Long.MAX_VALUE);
            }
            else
            {            
                Thread.sleep(millisecondsTimeout);
            }
            
            ManagedThread.current().state = ManagedThread.current().state ^ 0x20;
        }
        catch (SecurityException exp)
        {
            throw new SecurityException2(exp.getMessage());
        }
        catch (java.lang.InterruptedException exp)
        {
            throw new ThreadInterruptedException2(exp.getMessage());
        }
    }

    /**
     * Same range rule as join(TimeSpan2): 0 to Int max, with fractions dropped; 0 sleeps for no
     * time.
     */
    public static void sleep(final TimeSpan2 timeout)
    {
        try
        {
            long lmillis = (long)timeout.getTotalMilliseconds();
            if ((lmillis < 0) || (lmillis > 0x7fffffff))
            {
                throw new ArgumentOutOfRangeException2("timeout", "timeout out of range");
            }
            
            ManagedThread.current().state = ManagedThread.current().state | 0x20;            
            Thread.sleep(lmillis);            
            ManagedThread.current().state = ManagedThread.current().state ^ 0x20;
        }
        catch (SecurityException exp)
        {
            throw new SecurityException2(exp.getMessage());
        }
        catch (java.lang.InterruptedException exp)
        {
            throw new ThreadInterruptedException2(exp.getMessage());
        }
    }
    
    /**
     * Rejects a thread marked aborted or already alive. Starting a thread that has already
     * finished fails inside Thread.start, and its IllegalThreadStateException becomes
     * ThreadStateException2.
     */
    public void start()
    {
        try
        {    
            if (this.aborted)
            {
                throw new ThreadStateException2("Thread was aborted");
            }
            
            if (this.thread.isAlive())
            {
                throw new ThreadStateException2();
            }
            
            this.thread.checkAccess();
            this.thread.start();
            
            this.state = 0;
        }
        catch (IllegalThreadStateException exp)
        {
            throw new ThreadStateException2(exp.getMessage());
        }
    }
    
    /**
     * parameter is assigned before the aborted check, so it is stored even when an aborted thread
     * is not started.
     */
    public void start(Object parameter)
    {
        if (this.startDelegate instanceof ThreadStart)
        {
            throw new InvalidOperationException2("The thread was created with a ThreadStart delegate that does not accept a parameter.");
        }
        
        this.parameter = parameter;
        
        try
        {    
            if (!this.aborted)
            {
                if (this.thread.isAlive())
                {
                    throw new ThreadStateException2();
                }
                this.thread.checkAccess();
                this.thread.start();
            
                this.state = 0;
            }
        }
        catch (IllegalThreadStateException exp)
        {
            throw new ThreadStateException2(exp.getMessage());
        }
    }

    /**
     * state is 2 while the suspend is requested and 64 once it returns; both writes replace any
     * other flags.
     */
    @Deprecated
	public void suspend()
    {
        try
        {
            this.state = 2;
            this.thread.suspend();
            this.state = 64;
        }
        catch (SecurityException exp)
        {
            throw new SecurityException2(exp.getMessage());
        }
    }

    public void setCulture(CultureInfo2 value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }
        
        culture = value;
    }

    /**
     * On first use picks CultureInfo2.invariant when it is set, else the culture of the JVM
     * default locale, and keeps that choice.
     */
    public CultureInfo2 getCulture()
    {
        if (culture == null)
        {
            culture = (CultureInfo2.invariant == null) ? CultureInfo2.fromLocale(Locale.getDefault()) : CultureInfo2.invariant;
        }
        
        return culture;
    }

    public void setUICulture(CultureInfo2 value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }
        
        uiCulture = value;
    }

    /**
     * On first use defaults to CultureInfo2.getInvariant() and keeps it.
     */
    public CultureInfo2 getUICulture()
    {
        if (uiCulture == null)
        {
            uiCulture = CultureInfo2.getInvariant();
        }
        
        return uiCulture;
    }
    
    /**
     * Creates the calling thread's ExecutionContext on first use and caches it in threadData.
     */
    @DefaultBlock(k__BackingFieldName = 3, k__BackingFieldOrder = 1)
    public ExecutionContext getLocalData()
    {
        ExecutionContext context = threadData.get();
        
        if (context == null)
        {
            context = new ExecutionContext();
            threadData.set(context);
        }
        
        return context;
    }

    /**
     * Returns stack.copy() of the stored stack, or null when no stack is stored or it is empty.
     */
    @Deprecated
    public CompressedStack getExecutionContext()
    {
        CompressedStack stack = getLocalData().getData().getStack();
        return (stack == null || stack.isEmpty()) ? null : stack.copy();
    }

    @Deprecated
    public void setExecutionContext(CompressedStack s)
    {
        getLocalData().getData().setStack(s);
    }
            
    @Deprecated            
    public int getApartmentState()
    {
        return apartmentState;
    }
    
    @Deprecated
    public void setApartmentState(int state)
    {
        if ((state >= 0) && (state <= 2))
        {
            apartmentState = state;
            return;
        }      
        
        throw new ArgumentException3("value");        
    }

    /**
     * A live thread whose interrupt flag is set counts as not alive here.
     */
    public boolean isAlive()
    {
        return ((this.thread.isAlive() && !this.thread.isInterrupted()));
    }       

    /**
     * Throws ThreadStateException2 when getState has the 16 flag, which a finished or interrupted
     * thread reports; otherwise returns the daemon flag.
     */
    public boolean isBackground()
    {
        if ((this.getState() & 0x10) != 16)
        { 
            return this.thread.isDaemon();
        }
        else
        {    
            throw new ThreadStateException2();
        }
    }
    
    /**
     * Java allows setDaemon only before start. Afterwards its IllegalThreadStateException becomes
     * ThreadStateException2 and the 4 flag is left as it was. Clearing uses XOR only when the flag
     * is set, so it cannot turn the flag on.
     */
    public void setBackground(boolean value)
    {    
        try
        {
            this.thread.setDaemon(value);
            
            if (value)   
            {
                this.state = (this.state | 4);
            }
            else if ((state & 4) == 4)
            {
                this.state = this.state ^ 4;
            }            
        }
        catch (SecurityException exp)
        {
            throw new SecurityException2(exp.getMessage());
        }
        catch (IllegalThreadStateException exp)
        {
            throw new ThreadStateException2(exp.getMessage());
        }
    }

    public boolean isThreadPoolThread()
    {
        return false;
    }

    public long getManagedThreadId()
    {
        return this.thread.getId();
    }

    public String getName()
    {    
        return this.name;
    }
    
    /**
     * The name can be set only once, even to null. null leaves the Java thread's name unchanged
     * but makes getName return null.
     */
    public void setName(String value)
    {
        if (nameSet)
        {
            throw new InvalidOperationException2("This property has already been set and cannot be modified.");
        }
        
        if (value != null)
        {
            this.thread.setName(value);
        }
        
        this.name = value;
        this.nameSet = true;
    }

    /**
     * Maps Java priorities 1 to 10 onto levels 0 to 4: 1 and 2 give 0, 3 and 4 give 1, 5 and 6
     * give 2, 7 and 8 give 3, 9 and 10 give 4.
     */
    public int getPriorityLevel()
    {
        switch (this.thread.getPriority())
        {
            case Thread.MIN_PRIORITY: 
            case Thread.MIN_PRIORITY + 1:
                return 0;
                
            case Thread.MAX_PRIORITY - 3:
            case Thread.MAX_PRIORITY - 2:
                return 3;
                
            case Thread.MAX_PRIORITY - 1:
            case Thread.MAX_PRIORITY:
                return 4;
                
            case Thread.MIN_PRIORITY + 2:
            case Thread.NORM_PRIORITY - 1:
                return 1;
                
            default:
                return 2;
        } 
    }
    
    /**
     * Level n becomes Java priority 2n+2, so 0 gives 2, 2 gives 6 and 4 gives 10. getPriorityLevel
     * maps each of these back to n.
     */
    public void setPriorityLevel(int value)
    {
        if ((value >= 0) && (value <= 4))
        {
            this.thread.setPriority(2 * value + 2);            
        }
        else
        {    
            throw new ArgumentException3("value");
        }
    }

    /**
     * For a thread that is not alive, returns 16 if it is interrupted or its 8 flag is clear. A
     * never-started thread therefore still reports 8 and a finished one reports 16; a live thread
     * reports the stored field.
     */
    public int getState()
    {  
        if (!this.thread.isAlive())
        {
            if (this.thread.isInterrupted())
                return 16;
            
            if ((this.state & 8) != 8)
                return 16;            
        }
        return this.state;
    }
    
    @Override
    public void handle(@NotNull2 final ByteSource[] streams, ByteArrayRef msg, long sequenceNr, long count, ByteArrayRef replyTo)
    {
        
    }

    @Override
    public void handle(long offset, long count, ByteArrayRef buffer)
    {
        
    }

    @Override
    public void handle(final long[] values)
    {
        
    }

    @Override
    public void handle(long longValue, @NotNull2 final ByteSource[] objRefs, long sequenceNr, short msg, ByteArrayRef buffer,
            ByteArrayRef length, ByteArrayRef arg4, ByteArrayRef sender)
    {
        
    }   
}
