/*
 * Runs a subclass's boolean work as an asynchronous task: beginOperation schedules an action that
 * calls performOperation and pushes its result onto this task, and endOperation waits on the
 * returned handle through TaskRunner before reading that result back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class FontOperation extends AbstractResultTask {
    public abstract boolean performOperation();

    public final AsyncResult beginOperation(final ScheduledAction callback, final Object state) {
        return TaskRunner.run(new TaskAction(this, callback, state) {
            @Override
            public void invoke() {
                FontOperation.this.pushResult(FontOperation.this.performOperation());
            }
        });
    }

    public final boolean endOperation(final AsyncResult asyncResult) {
        TaskRunner.waitAndThrow(this, asyncResult);

        // The cast holds because the only value pushed above is the boxed boolean from
        // performOperation.
        return ((Boolean) peekResult()).booleanValue();
    }
}
