/*
 * Runs a Task on a separate DateTime worker and waits on its completion handle, plus an optional
 * WaitState handle, for up to the given milliseconds. The worker stores any throwable in a shared
 * one-element array and sets the completion handle either way, and the caller reads that array
 * after the wait.
 */
package com.belvovio.viewer.internal.c.a.cd.g.threading;

import com.belvovio.viewer.internal.core.platform.compat.runtime.sync.AdaptiveResampler;
import com.belvovio.viewer.internal.core.platform.compat.runtime.sync.Countable;
import com.belvovio.viewer.internal.core.platform.compat.runtime.sync.DateTime;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TimedRunner
{
	/**
	 * Executes action with a timeout. If action wasn't completed during timeout,
	 * it is forcibly aborted.
	 */
	public static void runWithTimeout(Task task, int msTimeout, WaitState state)
	{
        final AdaptiveResampler done = new AdaptiveResampler(false);
        // One-element array so the anonymous worker can write its throwable through a captured
        // final reference.
        final Throwable[] failure = new Throwable[]{null};

        AdaptiveResampler stateHandle = null;
        if (state != null)
            stateHandle = state.getWaitHandle();

        AdaptiveResampler[] waitAny;
        if (stateHandle != null)
            waitAny = new AdaptiveResampler[] { done, stateHandle };
        else
            waitAny = new AdaptiveResampler[] { done };

        DateTime worker;
        Countable start = new Countable()
        {
        	@Override
        	public void invoke()
        	{
				try
				{
					task.execute();
					done.set();
				}
				catch (Throwable ex)
				{
					failure[0] = ex;
					done.set();
				}
        	}
        };
        
		worker = new DateTime(start);
		worker.start();
        
        int result = AdaptiveResampler.waitAny(waitAny, msTimeout);

        // A RuntimeException is rethrown as is; any other throwable becomes an
        // InvalidOperationException2 carrying only its message. A failure is only seen here if the
        // worker stored it before the wait returned.
        RuntimeException exRuntime = TypeHelper.isInstanceOf(failure[0], RuntimeException.class) ? 
                TypeHelper.castTo(failure[0], RuntimeException.class): null;
        if (exRuntime != null)
        	throw exRuntime;
        if (failure[0] != null)
        	throw new InvalidOperationException2(failure[0].getMessage());

        boolean isFinished = false;
        // The worker is aborted and joined for up to 1000 ms when waitAny returns -1, or returns 1
        // while a state handle is in the array.
        if(result == -1)
        	isFinished = true;
		if(stateHandle != null){
        	if(result == 1)
        		isFinished = true;
        }
        
		if(isFinished){
	        worker.abort();
	        worker.join(1000);
		}

	}
}
