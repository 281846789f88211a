/*
 * Holds an operation's state and a completion flag that callers set through setCompleted. Its wait
 * handle blocks by polling that flag, so the flag is the only link between the side that finishes
 * the work and any waiter.
 */
package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;

public class AsyncResult2 implements AsyncResult {
    private WaitHandle waitHandle = new CompletionWaitHandle();
    private Object state = null;
    private boolean completed = false;


    /// <summary>
    ///     Creates the result for the given state.
    /// </summary>
    /// <param name="key">The state of the operation.</param>
    public AsyncResult2(Object key) {
        state = key;
    }

    /// <inheritdoc />
    @Override
    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean v) {
        completed = v;
    }

    /// <inheritdoc />
    @Override
    public Object getState() {
        return state;
    }

    /// <inheritdoc />
    @Override
    public WaitHandle getWaitHandle() {
        return waitHandle;
    }

    /// <inheritdoc />
    @Override
    public boolean completedSynchronously() {
        // Reports the same flag as isCompleted, so it reads true for any finished operation.
        return completed;
    }

    private class CompletionWaitHandle extends WaitHandle {
        private boolean disposed2 = false;

        /// <inheritdoc />
        @Override
        public void dispose() {
            disposed2 = true;
        }

        /// <inheritdoc />
        @Override
        public boolean waitOne() {
            // Polls every 100 ms until completion is marked or the handle is disposed. It returns
            // true in both cases, so a true result does not prove completion.
            while (!completed && !disposed2) {
                ManagedThread.sleep(100);
            }
            return true;
        }

    }

}
