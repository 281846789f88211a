/*
 * Base for event objects. It holds a signaled flag guarded by the syncRoot monitor, a count that
 * decides whether a finished wait clears the flag, and a latch that ManualResetEvent counts down
 * on set. waitTimeout blocks on syncRoot until the flag is set or time runs out, then calls
 * autoReset.
 */
package com.belvovio.viewer.internal.threading3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.LongId;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class WaitHandle implements Disposable
{
    protected final Object syncRoot = new Object();
    protected boolean signaled = false;
    /**
     * With zero, every finished wait clears signaled; any other value leaves it set until reset.
     */
    protected int count = 0;
    
    private CountDownLatch latch = null;
    
    CountDownLatch getLatch(){
        return latch;
    }
    
    void setLatch(CountDownLatch c){
        latch = c;
    }
    
    /**
     * Infinite timeout
     */  
    protected static final LongId infiniteTimeout = new LongId(-1L);

    protected WaitHandle(){
        latch = new CountDownLatch(1);
    }
    
    
    public void close(){ dispose(); }
    
    private boolean disposed = false;
    @Override
    public void dispose(){ disposed = true; }

    public boolean waitOne(){
        return waitTimeout(-1, false);
    }
    
    /**
     * Timeout is in milliseconds: -1 waits without limit, 0 is treated as 1 ms, and anything below
     * -1 throws.
     */
    public boolean waitTimeout(int timeout, boolean exitContext)
    {
        if(timeout < -1)
            throw new com.belvovio.viewer.internal.core.lib.sys.exceptions.ArgumentOutOfRangeException2("timeout");

        synchronized(syncRoot)
        {
            if(!signaled)
            {
                try {
                    if(timeout == -1){
                        while(!signaled) syncRoot.wait();
                        autoReset();
                        return true;
                    }
                    else{
                        long remaining = TimeUnit.MILLISECONDS.toNanos(timeout == 0 ? 1L : timeout);
                        long deadline = System.nanoTime() + remaining;
                        // Remaining time is recomputed from a fixed deadline, so early or spurious
                        // wakeups don't stretch the wait; with timeout 250, a wakeup at 100 ms
                        // leaves about 150 ms.
                        while(!signaled && remaining > 0){
                            TimeUnit.NANOSECONDS.timedWait(syncRoot, remaining);
                            remaining = deadline - System.nanoTime();
                        }
                        // The result is captured before autoReset may clear the flag.
                        boolean s = signaled; autoReset();
                        return s;
                    }
                }
                catch (InterruptedException ex){
                    throw new ThreadInterruptedException2(ex.getMessage());
                }
            }
            else { autoReset(); return true; }
        }
    }

    private void autoReset()
    {
        synchronized(syncRoot){
            if(count == 0 && signaled){
                // A fresh latch replaces the one already counted down, so the next set has one to
                // release.
                signaled = false; setLatch(new CountDownLatch(1));
            }
        }
    }
}
