/*
 * Runs a subclass's typed execute as a task: deferExecution wraps target and value in a TaskAction
 * started by TaskRunner.begin, and schedule passes the returned TaskHandle back to TaskRunner.end
 * with this action.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

public abstract class AsyncAction<T extends AlphaSpec> extends Delegate
{
	public abstract void execute(Object target, T value);

	public final TaskHandle deferExecution(final Object target, final AlphaSpec value, AsyncCallback callback, Object state)
	{
		com.belvovio.viewer.internal.common.api.impl.internal.tasks.TaskAction action =
			new com.belvovio.viewer.internal.common.api.impl.internal.tasks.TaskAction(this, callback, state)
			{
				@Override
				public void invoke()
				{
					// The cast to T is unchecked under erasure, so a value of the wrong AlphaSpec
					// subtype fails only inside execute.
					AsyncAction.this.execute(target, (T) value);
				}
			};

		return com.belvovio.viewer.internal.common.api.impl.internal.tasks.TaskRunner.begin(action);
	}

	public final void schedule(TaskHandle task)
	{
		com.belvovio.viewer.internal.common.api.impl.internal.tasks.TaskRunner.end(this, task);
	}
}
