/*
 * Base for delegates that take a state object and a timed-out flag, the form TimerCallback calls.
 * beginInvoke starts a TaskRunner task that calls invoke with both values, and the same state also
 * goes to TaskAction with the callback. endInvoke passes the handle to TaskRunner.end.
 */
package com.belvovio.viewer.internal.sync.impl;

import com.belvovio.viewer.internal.shared.core.runtime.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.shared.core.runtime.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

public abstract class ParameterizedAsyncAction extends Delegate
{
    public abstract void invoke(Object state, boolean timedOut);

    public final TaskHandle beginInvoke(final Object state, final boolean timedOut, AsyncCallback callback)
    {
        return TaskRunner.start(new TaskAction(this, callback, state)
        {
            @Override
            public void execute()
            {
                ParameterizedAsyncAction.this.invoke(state, timedOut);
            }
        });
    }

    public final void endInvoke(TaskHandle result)
    {
        TaskRunner.end(this, result);
    }
}
