/*
 * Delegate type for a boolean process callback, with beginProcess and endProcess running it
 * through TaskRunner the same way AsyncCall runs invoke. The task's run pushes the result of
 * process onto the delegate. endProcess ends the task on the given handle and then reads that
 * result back.
 */
package com.belvovio.viewer.internal.c.a.i.internal.wrappers;

import com.belvovio.viewer.internal.core.api.drawing3.internal.operands.PairOperands;
import com.belvovio.viewer.internal.core.api.drawing3.internal.operands.ConditionalOperand;
import com.belvovio.viewer.internal.core.api.drawing3.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.core.api.drawing3.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

/**
 * @noinspection UnusedDeclaration
 */
public abstract class AsyncValidator extends Delegate {

    public abstract boolean process(Object obj, PairOperands values, ConditionalOperand section,
            int itemIndex);

    public final TaskHandle beginProcess(final Object obj, final PairOperands values,
            final ConditionalOperand section, final int itemIndex, AsyncCallback asyncCallback, Object asyncState) {
        return TaskRunner.begin(new TaskAction(this, asyncCallback, asyncState) {

            @Override
            public void run() {
                // The result of process is stored with pushResult because run itself returns
                // nothing; endProcess recovers it after TaskRunner.end.
                AsyncValidator.this.pushResult(AsyncValidator.this.process(obj, values, section, itemIndex));
            }
        });
    }

    public final boolean endProcess(TaskHandle asyncResult) {
        TaskRunner.end(this, asyncResult);
        // peekResult is untyped, so TypeHelper.castTo turns the stored value back into a primitive
        // boolean.
        return TypeHelper.castTo(peekResult(), boolean.class);
    }
}
