/*
 * Base for asynchronous rendering: a subclass implements render, and beginRender runs it through
 * TaskRunner inside a TaskAction bound to this operation, the callback and the state object,
 * returning an AsyncResult. endRender waits for that result through TaskRunner.waitAndThrow.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class DrawingOperation extends AbstractResultTask {
    public abstract void render(int frameNumber, int pageNumber, int dpi, ByteArrayRef data);

    public final AsyncResult beginRender(final int frameNumber, final int pageNumber, final int dpi, final ByteArrayRef data, ScheduledAction callback, Object state){
        return TaskRunner.run(new TaskAction(this, callback, state) {
            @Override
            public void execute() {
                // The arguments are captured as final locals, and data is passed on as the same
                // ByteArrayRef the caller gave.
                DrawingOperation.this.render(frameNumber, pageNumber, dpi, data);
            }
        });
    }

    public final void endRender(AsyncResult asyncResult){
        TaskRunner.waitAndThrow(this, asyncResult);
    }
}
