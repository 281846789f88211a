/*
 * Lets a subclass supply process for one strip of raster data and run it through TaskRunner.
 * schedule wraps the call in a TaskAction that carries the callback and state, and await passes
 * the returned TaskHandle to TaskRunner.endInvoke.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.c.a.i.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.i.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

public abstract class RasterTask extends Delegate {
    public abstract void process(int x, int y, int stripHeight, final Handle data);

    public final TaskHandle schedule(final int x, final int y, final int stripHeight, final Handle data, AsyncCallback callback, Object state) {
        // The anonymous TaskAction captures the arguments and passes them to process when it is
        // invoked.
        return TaskRunner.beginInvoke(new TaskAction(this, callback, state) {
            @Override
            public void invoke() {
                RasterTask.this.process(x, y, stripHeight, data);
            }
        });
    }

    public final void await(TaskHandle taskHandle) {
        TaskRunner.endInvoke(this, taskHandle);
    }
}
