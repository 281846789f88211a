/*
 * Wraps an int-argument action so it can run inline or as a task. run executes with a count of 1.
 * createTask starts execute with the given count on the TaskRunner, passing the callback and state
 * along, and invoke blocks until that task finishes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.lib.imaging.core.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.lib.imaging.core.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

public abstract class IntArgOperation extends Delegate {
    public abstract void execute(int taskCount);

    public void run() {
        execute(1);
    }

    public final TaskHandle createTask(final int taskCount, AsyncCallback callback, Object callbackState) {
        return TaskRunner.start(new TaskAction(this, callback, callbackState) {
            @Override
            public void run() {
                IntArgOperation.this.execute(taskCount);
            }
        });
    }

    public final void invoke(TaskHandle task) {
        TaskRunner.waitFor(this, task);
    }

}
