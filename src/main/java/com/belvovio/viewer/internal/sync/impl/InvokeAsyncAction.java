/*
 * Base for one-argument delegates that can run asynchronously: beginInvoke wraps invoke in a
 * TaskAction carrying this delegate, the callback and the user state and starts it through
 * TaskRunner, and endInvoke hands the returned handle back to TaskRunner.end.
 */
package com.belvovio.viewer.internal.sync.impl;

import com.belvovio.viewer.internal.shared.core.runtime.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.shared.core.runtime.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

public abstract class InvokeAsyncAction extends Delegate
{
    public abstract void invoke(Object args);

    public final TaskHandle beginInvoke(final Object args, AsyncCallback callback, Object userState)
    {
        return TaskRunner.start(new TaskAction(this, callback, userState)
        {
            @Override
            public void execute()
            {
                InvokeAsyncAction.this.invoke(args);
            }
        });
    }

    public final void endInvoke(TaskHandle asyncState)
    {
        TaskRunner.end(this, asyncState);
    }
}
