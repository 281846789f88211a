package com.belvovio.viewer.internal.c.a.pd.internal.pipeline;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.threading2.ManagedThread;
import com.belvovio.viewer.internal.threading2.NamedMutex;

/**
 Counts, per thread, how many times the shared lock was taken, so that one call of decrement()
 releases it as many times as the current thread took it.
*/
public class BatchTracker
{
	private NamedMutex counter = new NamedMutex();
	private Dictionary3<Long, Long> countsByThread = new Dictionary3<Long, Long>();

	boolean increment()
	{
		// The count is raised whatever waitOne returns.
		boolean result = counter.waitOne();
		if (countsByThread.containsKey(ManagedThread.current().getManagedThreadId()))
		{
			countsByThread.set_Item(ManagedThread.current().getManagedThreadId(), countsByThread.get_Item(ManagedThread.current().getManagedThreadId()) + 1);
		}
		else
		{
			countsByThread.set_Item(ManagedThread.current().getManagedThreadId(), 1L);
		}
		return result;
	}

	void decrement()
	{
		if (!countsByThread.containsKey(ManagedThread.current().getManagedThreadId()))
		{
			// A thread with no recorded count releases exactly once.
			counter.autoReset();
		}
		else
		{
			long count = countsByThread.get_Item(ManagedThread.current().getManagedThreadId());
			// Releases as many times as this thread took the lock: three increments and one
			// decrement give three releases. Then the thread's entry is dropped.
			for (; count > 0; count--)
			{
				counter.autoReset();
			}
			countsByThread.removeItemByKey(ManagedThread.current().getManagedThreadId());
		}
	}

	boolean isEmpty()
	{
		// True when no thread holds a count.
		return countsByThread.size() == 0;
	}
}
