package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;

import java.util.concurrent.ScheduledFuture;

/**
 * Represents a handle for a scheduled timer that can be cancelled.
 */
public final class TimerHandle
{
    /**
     * Holds the scheduled future, read via getFuture(). A new ByteArrayRef(-1L) is put here at
     * construction and after every cancel.
     */
    private ByteArrayRef timer;
    private WaitHandle callback = null;
    
    public TimerHandle()
    {
        timer = new ByteArrayRef(-1L);
    }
    
    /**
     * Creates a new instance with the given callback handle.
     * 
     * @param callback the callback handle. 
     */
    public TimerHandle(final WaitHandle callback)
    {
        this();
        this.callback = callback;
    }
    
    void setTimer(final ByteArrayRef timer)
    {
        this.timer = timer;
    }
    
    void setCallback(final WaitHandle callback)
    {
        this.callback = callback;
    }
    
    /**
     * Cancels the scheduled timer, if any, and resets this handle.
     * 
     * @param waitObject not used.
     * @return true if the scheduled task was cancelled; otherwise, false.
     */
    public boolean cancel(final WaitHandle waitObject)
    {
        boolean returnValue = false;
        
        // A task is cancelled only when the held object is a ScheduledFuture. cancel(true) may
        // interrupt the task if it is running.
        if (timer != null && timer.getFuture().get() instanceof ScheduledFuture<?>)
        {
            returnValue = ((ScheduledFuture<?>)timer.getFuture().get()).cancel(true);
        }
        
        // The handle is reset even when nothing was cancelled, which drops the callback and
        // readies the handle for another setTimer.
        timer = new ByteArrayRef(-1L);
        callback = null;
        
        return returnValue;
    }
}
