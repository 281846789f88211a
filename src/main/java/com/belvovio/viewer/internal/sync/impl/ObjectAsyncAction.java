/*
 * Base for one-argument delegates run through TaskRunner: beginInvoke starts a TaskAction whose
 * execute calls invoke with the captured argument, passing along the callback and state, and
 * endInvoke gives the handle from beginInvoke back to TaskRunner.end with this delegate.
 */
package com.belvovio.viewer.internal.sync.impl;

import com.belvovio.viewer.internal.shared.core.runtime.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.shared.core.runtime.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

public abstract class ObjectAsyncAction extends Delegate
{
    public abstract void invoke(Object arg);

    public final TaskHandle beginInvoke(final Object arg, AsyncCallback callback, Object state)
    {
        return TaskRunner.start(new TaskAction(this, callback, state)
        {
            @Override
            public void execute()
            {
                ObjectAsyncAction.this.invoke(arg);
            }
        });
    }

    public final void endInvoke(TaskHandle result)
    {
        TaskRunner.end(this, result);
    }
}
