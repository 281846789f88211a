/*
 * Runs a whole-job printing callback as an asynchronous task. beginInvoke wraps printJob with the
 * given sender and PrintEventArgs in a TaskAction that TaskRunner runs, and it returns the
 * AsyncResult. endInvoke blocks on that result through TaskRunner.waitAndThrow, which lets a
 * failure from the task reach the caller.
 */
package com.belvovio.viewer.internal.printing;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class PrintJobAction extends AbstractResultTask {

    public final AsyncResult beginInvoke(final Object s, final PrintEventArgs e, ScheduledAction action, Object state) {
		return TaskRunner.run(new TaskAction(this, action, state) {
			@Override
			public void execute() {
                printJob(s, e);
			}
		});
	}

    public final void endInvoke(AsyncResult asyncResult) {
        TaskRunner.waitAndThrow(this, asyncResult);
    }
    public abstract void printJob(Object sender, PrintEventArgs e);
}
