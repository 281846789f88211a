/*
 * Runs an action over a long array and a scalar as a task and hands back the array's first
 * element. The task runs execute and then stores the array as out-parameter 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.lib.imaging.core.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.lib.imaging.core.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

public abstract class LongArrayScalarOperation extends Delegate {
    public abstract void execute(long[] numArray, long value);

    public final TaskHandle createTask(final long[] numArray, final long value, AsyncCallback callback, Object callbackState) {
        return TaskRunner.start(new TaskAction<Object>(this, callback, callbackState) {
            @Override
            public void run() {
                LongArrayScalarOperation.this.execute(numArray, value);
                LongArrayScalarOperation.this.pushOutRefParams(new Object[]{numArray});
            }
        });
    }

    public final void invoke(long[] numArray, TaskHandle task) {
        TaskRunner.waitFor(this, task);
        // The stored array is read only after the wait. Only element 0 is copied back, so the
        // caller's array needs at least one slot.
        numArray[0] = ((long[]) peekOutRefParam(0))[0];
    }

}
