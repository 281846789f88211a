/*
 * Runs an action over a long array and a stream on the TaskRunner. When execute completes, the
 * task stores the array as out-parameter 0 for invoke to read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.lib.imaging.core.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.lib.imaging.core.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public abstract class LongArrayStreamTask extends Delegate {
    public abstract void execute(long[] numArray, Stream2 stream);

    public final TaskHandle createTask(final long[] numArray, final Stream2 stream, AsyncCallback callback, Object callbackState) {
        return TaskRunner.start(new TaskAction<Object>(this, callback, callbackState) {
            @Override
            public void run() {
                LongArrayStreamTask.this.execute(numArray, stream);
                LongArrayStreamTask.this.pushOutRefParams(new Object[]{numArray});
            }
        });
    }

    public final void invoke(long[] numArray, TaskHandle task) {
        TaskRunner.waitFor(this, task);
        // This read happens after waitFor, because the array is pushed only once execute has
        // returned. Element 0 is the only value copied, and the target must not be empty.
        numArray[0] = ((long[]) peekOutRefParam(0))[0];
    }

}
