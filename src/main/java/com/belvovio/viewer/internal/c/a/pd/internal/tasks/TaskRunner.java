/*
 * Runs a TaskAction and returns an AsyncResult that callers can wait on. run either submits the
 * action to TaskScheduler or runs it on the calling thread, chosen by a static flag. Both paths
 * store a RuntimeException in the action's state and signal completion in a finally block, so a
 * waiter is released whether the action succeeds or fails. waitAndThrow pairs with run: it blocks
 * on the result's wait handle, then asks a wait handle to throw.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tasks;

import com.belvovio.viewer.internal.c.a.pd.internal.async.TaskResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.WaitHandle;
import com.belvovio.viewer.internal.threading2.AsyncSignalAction;
import com.belvovio.viewer.internal.threading2.TaskScheduler;

public class TaskRunner
{
    /**
     * Set to true and not reassigned in this class, so run takes the scheduler path.
     */
    private static boolean useTaskRunner = true;
    
    public static AsyncResult run(final TaskAction action)
    {
        final TaskResult result = new TaskResult(action);
        
        if (useTaskRunner)
        {
            // May return before the action runs, so the caller learns of completion only through
            // the returned result.
            runAsync(action, result);
        }
        else
        {
            runDirect(action, result);
        }
        
        return result;
    }
    
    private static void runDirect(final TaskAction action, final TaskResult result)
    {
        try
        {
            action.execute();
        }
        catch (RuntimeException e)
        {
            action.getState().setException(e);
            return;
        }
        finally
        {
            // Signals even when the action failed, after the exception is stored, so a waiter can
            // see the failure.
            result.signalCompleted();
        }
    }

    private static void runAsync(final TaskAction action, final TaskResult result)
    {
        TaskScheduler.submit5(new AsyncSignalAction()
        {
            @Override
            public void execute(Object o)
            {
                try
                {
                    action.execute();
                }
                catch (RuntimeException e)
                {
                    action.getState().setException(e);
                    return;
                }
                finally
                {
                    // Same rule as the direct path: the exception is recorded before completion is
                    // signalled.
                    result.signalCompleted();
                }
            }
        });
    }
    
    public static void waitAndThrow(WaitHandle waitHandle, AsyncResult asyncResult)
    {
        // Waiting must come first, so the action has finished and stored any exception before
        // throwException is called.
        asyncResult.getAsyncWaitHandle().waitOne();
        waitHandle.throwException();
    }
}
