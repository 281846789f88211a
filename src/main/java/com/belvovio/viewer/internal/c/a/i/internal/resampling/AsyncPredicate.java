package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.i.internal.tasks.TaskRunner;

/**
 * Delegate with asynchronous support built-in. Subclasses implement the test method, which can then be run asynchronously.
 */
public abstract class AsyncPredicate<T> extends Delegate
{

	public abstract boolean test(T data);

	/**
	 * Runs test method asynchronously.
	 *
	 * @param data data for predicate test
	 * @param callback callback
	 * @param state state
	 * @return handle
	 */
	public final TaskHandle beginTest(T data, AsyncCallback callback, Object state)
	{
		// test runs through TaskRunner. Its result is pushed onto this delegate, not returned
		// through the handle.
		TaskHandle task = TaskRunner.begin(new TaskAction(this, callback, state)
		{
			@Override
			public void execute()
			{
				AsyncPredicate.this.pushResult(AsyncPredicate.this.test(data));
			}
		});

		return task;
	}

	/**
	 * Method which completes the asynchronous operation & allows to fetch the result back to caller.
	 *
	 * @param handle handle
	 * @return result of the test started by {@link #beginTest(Object, AsyncCallback, Object)}.
	 */
	public final boolean endTest(TaskHandle handle)
	{
		// The result is read with peekResult only after end has been called for the handle.
		TaskRunner.end(this, handle);
		return TypeHelper.castValue(peekResult(), boolean.class);
	}
}
