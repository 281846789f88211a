/*
 * Generic function object that offers a synchronous process and an asynchronous begin/end pair.
 * beginProcess gives TaskRunner.beginInvoke an action that runs process on the input and stores
 * the output with pushResult. endProcess passes its handle to TaskRunner.endInvoke, then returns
 * peekResult cast to TOutput. It is meant to receive the handle that beginProcess returned.
 */
package com.belvovio.viewer.internal.core.runtime.system.internal.lang;

import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;
import com.belvovio.viewer.internal.core.runtime.system.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.core.runtime.system.internal.tasks.TaskRunner;

public abstract class ByteRecord<TInput, TOutput> extends Delegate {
    public abstract TOutput process(TInput stream);

    public final TaskHandle beginProcess(final TInput input, AsyncCallback callback, Object state) {
        return TaskRunner.beginInvoke(new TaskAction(this, callback, state) {
            @Override
            public void invoke() {
                ByteRecord.this.pushResult(process(input));
            }
        });
    }

    public final TOutput endProcess(TaskHandle asyncResult) {
        TaskRunner.endInvoke(this, asyncResult);

        // The cast is unchecked, so a stored value of another type fails only where the caller
        // uses it as TOutput.
        return (TOutput) peekResult();
    }
}
