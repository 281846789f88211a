/*
 * Runs an operation on its own thread and returns a completion handle. Subclasses supply execute.
 * executeAsync starts it and afterwards invokes the callback. finish blocks the caller until the
 * handle reports completion.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.threading2.AsyncResult2;

abstract class AsyncOperation
{
	public abstract void execute(PdfPageRenderer renderer);

	public AsyncResult executeAsync(final PdfPageRenderer renderer, final ScheduledAction scheduledAction, Command2 command)
	{
		final AsyncResult2 result = new AsyncResult2(this);
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					execute(renderer);
				}
				finally
				{
					// The handle is marked completed in finally, so this happens even when execute
					// throws. The callback on the next line runs only after execute returns
					// normally.
					result.setCompleted(true);
				}
				scheduledAction.invoke(result);
			}
		});
		t.start();
		return result;
	}

	public void finish(AsyncResult asyncResult)
	{
		if (!asyncResult.isCompleted())
		{
			asyncResult.getAsyncWaitHandle().waitOne();
		}
	}
}
