/*
 * Base for value-changed event handlers that can be called directly through invoke or run
 * asynchronously. postInvoke hands invoke, with the given target and arguments, to
 * TaskRunner.beginInvoke, and enqueue passes the returned handle to TaskRunner.endInvoke.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

abstract class ValueChangeHandler extends AbstractResultTask
{
	public abstract void invoke(Object target, ValueChangedArgs e);

	/// <summary>
	/// Сримитив для вызова обработчика событий.
	/// </summary>
	public final AsyncResult postInvoke(final Object target, final ValueChangedArgs args, ScheduledAction callback, Object asyncState)
	{
		return TaskRunner.beginInvoke(new TaskAction(this, callback, asyncState)
		{
			@Override
			public void execute()
			{
				// target and args are captured as final parameters, so the queued task uses the
				// references given when postInvoke was called.
				ValueChangeHandler.this.invoke(target, args);
			}
		});
	}

	public final void enqueue(AsyncResult asyncResult)
	{
		TaskRunner.endInvoke(this, asyncResult);
	}
}
