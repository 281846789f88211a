/*
 * Runs an abstract execute(state, callback) either directly or as an asynchronous task.
 * beginInvoke wraps the call in a TaskAction whose invoke forwards the captured arguments to
 * execute, and TaskRunner.run starts it and returns the AsyncResult. endInvoke hands that same
 * result back to TaskRunner.waitAndThrow to finish the call.
 */
package com.belvovio.viewer.internal.printing;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class AsyncDelegate extends AbstractResultTask
{
	public abstract void execute(Object state, PrintHandlerEventArgs callback);

	/**
	 * The state and callback arguments are final so the anonymous TaskAction can capture them;
	 * action and asyncState go to the TaskAction constructor unchanged.
	 */
	public final AsyncResult beginInvoke(final Object state, final PrintHandlerEventArgs callback, ScheduledAction action, Object asyncState)
	{
		return TaskRunner.run(new TaskAction(this, action, asyncState)
		{
			@Override
			public void invoke()
			{
				AsyncDelegate.this.execute(state, callback);
			}
		}
		);
	}
	
	public final void endInvoke(AsyncResult asyncResult)
	{
		TaskRunner.waitAndThrow(this, asyncResult);
	}
}
