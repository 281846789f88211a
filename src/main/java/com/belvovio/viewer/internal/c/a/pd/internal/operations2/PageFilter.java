/*
 * Base for field selectors: subclasses decide in accept whether a form field is chosen, and the
 * processor calls accept directly for each field. beginAccept runs the same test through
 * TaskRunner and pushes the boolean onto the filter's own result, which endAccept reads after
 * waiting.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operations2;

import com.belvovio.viewer.internal.pdf.FormField;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class PageFilter extends AbstractResultTask {

    public abstract boolean accept(FormField annotation);

    public final AsyncResult beginAccept(final FormField annotation, ScheduledAction callback, Object stateObj) {
        return TaskRunner.run(new TaskAction(this, callback, stateObj) {
            @Override
            public void invoke() {
                PageFilter.this.pushResult(PageFilter.this.accept(annotation));
            }
        });
    }

    /**
     * Call this with the AsyncResult returned by beginAccept. It waits on the task through
     * TaskRunner.waitAndThrow before the stored result is unboxed.
     */
    public final boolean endAccept(AsyncResult data) {
        TaskRunner.waitAndThrow(this, data);

        return TypeHelper.unbox(peekResult(), boolean.class).booleanValue();
    }
}
