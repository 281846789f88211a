/*
 * Runs a boolean-returning invoke either directly or as a background task. beginInvoke hands the
 * call to TaskRunner and stores its result on this task. endInvoke takes the AsyncResult from
 * beginInvoke, waits, rethrows any failure, and reads the stored result back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;

abstract public class DeferredCall extends AbstractResultTask
{
	abstract public boolean invoke(RuntimeType type, Object obj);
	
	public final AsyncResult beginInvoke(final RuntimeType type, final Object obj, ScheduledAction action, Object state)
	{
		return TaskRunner.run(new TaskAction(this, action, state)
		{
			@Override
			public void execute()
			{
				// The boolean goes into this task's own result slot, which endInvoke later reads
				// with peekResult.
				DeferredCall.this.pushResult(DeferredCall.this.invoke(type, obj));
			}
		});
	}
	
	public final boolean endInvoke(AsyncResult state)
	{
		TaskRunner.waitAndThrow(this, state);
		Object result = peekResult();
		return TypeHelper.convert(result, boolean.class);
	}
}
