/*
 * Base for handlers of PositionEventArgs, called either directly through invoke or asynchronously.
 * beginInvoke wraps invoke in a TaskAction given to TaskRunner.run and returns its AsyncResult.
 * endInvoke passes that handle back to TaskRunner.waitAndThrow together with this dispatcher.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class PositionEventDispatcher extends AbstractResultTask {
	public abstract void invoke(Object sender, PositionEventArgs args);
	
	public final AsyncResult beginInvoke(final Object sender, final PositionEventArgs args, ScheduledAction callback, Object state) {
		// sender and args are final so the anonymous TaskAction can capture them for later
		// execution.
		return TaskRunner.run(new TaskAction(this, callback, state) {
			@Override
			public void execute() {
				PositionEventDispatcher.this.invoke(sender, args);
			}
		});
	}
	
	public final void endInvoke(AsyncResult asyncResult) {
		TaskRunner.waitAndThrow(this, asyncResult);
	}
}
