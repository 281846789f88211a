/*
 * Abstract message sink whose subclasses implement write. enqueue schedules one write of the
 * message through TaskRunner.run, using a TaskAction bound to this logger, the given action and
 * argument, and returns the resulting AsyncResult. waitFor passes such a result, together with
 * this logger, to TaskRunner.waitAndThrow.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics.state;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class TaskLogger extends AbstractResultTask {
    public abstract void write(String text);

    public final AsyncResult enqueue(
            final String message,
            ScheduledAction action,
            Object arg) {
        return TaskRunner.run(new TaskAction(this, action, arg) {
            @Override
            public void execute() {
                // message is captured when enqueue is called, so the scheduled action writes that
                // exact text.
                TaskLogger.this.write(message);
            }
        });
    }

    public final void waitFor(AsyncResult result) {
        TaskRunner.waitAndThrow(this, result);
    }
}
