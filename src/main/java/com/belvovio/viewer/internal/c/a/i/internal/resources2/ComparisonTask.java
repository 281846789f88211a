/*
 * Wraps a synchronous compare in an asynchronous begin/end pair. beginCompare hands TaskRunner an
 * action that runs compare(x, y) and stores the int through pushResult on this same delegate.
 * endCompare must then get the returned handle; it calls TaskRunner.endInvoke before reading the
 * stored value with peekResult and converting it to int.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.core.runtime.system.internal.conversion.ObjectConverter;
import com.belvovio.viewer.internal.core.runtime.system.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.core.runtime.system.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

public abstract class ComparisonTask<T>  extends Delegate {

    public abstract int compare(T x, T y);

    /**
     * The anonymous action captures x and y; callback and state pass to TaskAction unchanged.
     */
    public final TaskHandle beginCompare(final T x, final T y, AsyncCallback callback, Object state) {
        return TaskRunner.beginInvoke(new TaskAction(this, callback, state) {
            @Override
            public void invoke() {
                ComparisonTask.this.pushResult(ComparisonTask.this.compare(x, y));
            }
        });
    }

    public final int endCompare(TaskHandle asyncResult) {
        TaskRunner.endInvoke(this, asyncResult);
        return ObjectConverter.convert(peekResult(), Integer.TYPE).intValue();
    }
}
