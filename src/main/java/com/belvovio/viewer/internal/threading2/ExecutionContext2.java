/*
 * Keeps a per-thread current context in a static ThreadLocal and runs operations either directly
 * or through the task scheduler. getCurrent, setCurrent, clearCurrent and fork all act only on the
 * calling thread's slot. waitAny always ends in NotSupportedException4.
 */
package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

public class ExecutionContext2
{
    private boolean completed;
    static ThreadLocal<ExecutionContext2> current = new ThreadLocal<>();
        
    public ExecutionContext2()
    {
    }

    /**
     * Stores parent, not the new object, as the calling thread's current context; fork passes
     * this, so forking makes the forking context current and returns a fresh one.
     */
    ExecutionContext2(ExecutionContext2 parent)
    {
        current.set(parent);
    }
    
    public static ExecutionContext2 getCurrent()
    {
        return current.get();
    }

    public ExecutionContext2 fork()
    {
        return new ExecutionContext2(this);
    }

    public boolean isCompleted()
    {
        return completed;
    }
    
    public void onExit()
    {
    }
    
    public void onEnter()
    {
    }
    
    /**
     * The operation runs later through TaskScheduler.submit4 with value as its sender; invoke is
     * the synchronous counterpart on the caller's thread.
     */
    public void runInContext(final AsyncOperation operation, final Object value)
    {
        TaskScheduler.submit4(new AsyncSignalAction()
        {        
            @Override
            public void execute(Object sender)
            {
              operation.execute(sender);              
            }
        }, value);
    }
    
    public void invoke(final AsyncOperation operation, Object value)
    {
        operation.execute(value); 
    }
    
    public static void setCurrent(ExecutionContext2 value)
    {
        current.set(value);
    }

    /**
     * remove drops the slot, so getCurrent on this thread returns null again until setCurrent or
     * fork runs.
     */
    public static void clearCurrent()
    {
        current.remove();
    }
    
    protected  void markCompleted()
    {
        this.completed=true;
    }

    public int waitAny(ByteArrayRef[] waitableObjects, boolean waitAll, int millisecondsTimeout)
    {
        return waitAnyCore(waitableObjects, waitAll, millisecondsTimeout);
    }

    /**
     * Always throws, so waitAny never returns normally.
     */
    protected static int waitAnyCore(ByteArrayRef[] waitableObjects, boolean waitAll, int millisecondsTimeout)
    {
        throw new NotSupportedException4();
    }
}
