package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvokerArgs;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

/**
 * Delegate that produces a provider from a sender and arguments, synchronously or asynchronously.
 */
public abstract class ReflectionInvoker extends AbstractResultTask {
    /**
     * Invokes the delegate.
     *
     * @param target The sender object.
     * @param args   The arguments.
     * @return Returns the resulting provider.
     */
    public abstract CustomAttributeProvider invokeMethod(Object target, InvokerArgs args);

    /**
     * Begins an asynchronous invocation of the delegate.
     *
     * @param target The sender object.
     * @param args   The arguments.
     * @return Returns the asynchronous result.
     */
    public final AsyncResult beginInvoke(final Object target, final InvokerArgs args, ScheduledAction callback, Object state) {
        // The task calls invokeMethod and stores its value with pushResult on this invoker, not on
        // the returned AsyncResult.
        return TaskRunner.run(new TaskAction(this, callback, state) {
            @Override
            public void execute() {
                // target and args are final so the anonymous task can capture them.
                ReflectionInvoker.this.pushResult(ReflectionInvoker.this.invokeMethod(target, args));
            }
        });
    }

    /**
     * Ends an asynchronous invocation of the delegate.
     *
     * @param result The result returned by the previous call to beginInvoke.
     * @return Returns the resulting provider.
     */
    public final CustomAttributeProvider endInvoke(AsyncResult result) {
        // This must come before peekResult, which reads the value the task pushed. The cast relies
        // on invokeMethod's return type.
        TaskRunner.waitAndThrow(this, result);
        return (CustomAttributeProvider) peekResult();
    }
}
