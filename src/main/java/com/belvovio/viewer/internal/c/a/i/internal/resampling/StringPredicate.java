package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.detection.MagicNumbers;
import com.belvovio.viewer.internal.models.UsageCounter;
import com.belvovio.viewer.internal.c.a.i.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.i.internal.tasks.TaskRunner;

/**
 * Delegate with asynchronous support built-in. Subclasses implement the test method, which can then be run asynchronously.
 */
public abstract class StringPredicate extends Delegate
{
	public abstract boolean test(String data, UsageCounter counter, MagicNumbers magicNumbers);

	/**
	 * Runs test method asynchronously.
	 *
	 * @param data data for predicate test
	 * @param counter counter for predicate test
	 * @param magicNumbers magic numbers for predicate test
	 * @param callback callback
	 * @param state state
	 * @return handle
	 */
	public final TaskHandle beginTest(final String data, final UsageCounter counter, final MagicNumbers magicNumbers, AsyncCallback callback, Object state)
	{
		// The parameters are final so the anonymous task can capture them.
		TaskHandle task = TaskRunner.begin(new TaskAction<Object>(this, callback, state)
		{
			@Override
			public void execute()
			{
				// The result is stored on this delegate with pushResult rather than on the handle.
				StringPredicate.this.pushResult(StringPredicate.this.test(data, counter, magicNumbers));
			}
		});

		return task;
	}

	/**
	 * Method which completes the asynchronous operation & allows to fetch the result back to caller.
	 *
	 * @param handle handle
	 * @return result of the test started by {@link #beginTest(String, UsageCounter, MagicNumbers, AsyncCallback, Object)}.
	 */
	public final boolean endTest(TaskHandle handle)
	{
		// TaskRunner.end must run before peekResult, and the stored result is cast to boolean.
		TaskRunner.end(this, handle);
		return TypeHelper.castValue(peekResult(), boolean.class);
	}
}
