/*
 * Base for delegates taking a single state object: beginInvoke starts a TaskRunner task whose
 * execute calls invoke with that state, which also goes to TaskAction with the callback, and
 * endInvoke returns the handle to TaskRunner.end.
 */
package com.belvovio.viewer.internal.sync.impl;

import com.belvovio.viewer.internal.shared.core.runtime.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.shared.core.runtime.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

public abstract class StateAsyncAction extends Delegate
{
    public abstract void invoke(Object state);

    public final TaskHandle beginInvoke(Object state, AsyncCallback callback)
    {
        return TaskRunner.start(new TaskAction(this, callback, state)
        {
            @Override
            public void execute()
            {
                StateAsyncAction.this.invoke(state);
            }
        });
    }

    public final void endInvoke(TaskHandle result)
    {
        TaskRunner.end(this, result);
    }
}
