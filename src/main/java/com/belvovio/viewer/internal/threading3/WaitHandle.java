package com.belvovio.viewer.internal.threading3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.LongId;

import java.util.concurrent.CountDownLatch;

public abstract class WaitHandle implements Disposable
{
    protected final Object syncRoot = new Object();
    protected boolean signaled = false;
    /**
     * Zero makes a successful wait clear the signal. Any other value leaves it set until reset.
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
     * A timeout of -1 waits without limit, 0 waits one millisecond, and anything below -1 throws.
     * Returns whether the handle was signaled.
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
                        syncRoot.wait(); autoReset();
                        return true;
                    }
                    else{
                        syncRoot.wait(timeout == 0 ? 1L : timeout);
                        boolean s = signaled; autoReset();
                        return s;
                    }
                }
                catch (InterruptedException ex){
                    // Interruption surfaces as ThreadInterruptedException2 carrying the original
                    // message.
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
                // A fresh latch is needed because a counted-down CountDownLatch cannot be reset.
                signaled = false; setLatch(new CountDownLatch(1));
            }
        }
    }
}
