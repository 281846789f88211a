/*
 * Delegate type whose subclasses implement invoke, with a begin/end pair that runs invoke as a
 * task. beginInvoke hands a TaskAction to TaskRunner.begin, and that action stores invoke's result
 * on the delegate with pushResult. endInvoke calls TaskRunner.end on the handle before reading the
 * result back with peekResult, so it must be given the handle returned by beginInvoke.
 */
package com.belvovio.viewer.internal.c.a.i.internal.wrappers;

import com.belvovio.viewer.internal.core.api.drawing3.internal.operands.PairOperands;
import com.belvovio.viewer.internal.core.api.drawing3.internal.operands.PairOperandsB;
import com.belvovio.viewer.internal.core.api.drawing3.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.core.api.drawing3.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

@SuppressWarnings("UnusedDeclaration")
public abstract class AsyncCall extends Delegate {

    public abstract PairOperands invoke(final Object target, final String methodName, final PairOperandsB inArgs, 
                                        final PairOperands outArgs, final String[] argNames);

    public final TaskHandle beginInvoke(final Object target, final String methodName, final PairOperandsB inArgs, 
                                        final PairOperands outArgs, final String[] argNames, AsyncCallback asyncCallback, Object asyncState) {
        return TaskRunner.begin(new TaskAction(this, asyncCallback, asyncState) {

            @Override
            public void run() {
                // The arguments are captured as final parameters so run can pass them to invoke
                // later. Its result goes through pushResult, not a return value, which is why
                // endInvoke reads it back from the delegate.
                AsyncCall.this.pushResult(AsyncCall.this.invoke(target, methodName, inArgs, outArgs, argNames));
            };
        });
    }

    public final PairOperands endInvoke(TaskHandle asyncResult) {
        TaskRunner.end(this, asyncResult);
        // The stored value is cast to PairOperands, matching what run pushed from invoke.
        return (PairOperands) peekResult();
    }

}
