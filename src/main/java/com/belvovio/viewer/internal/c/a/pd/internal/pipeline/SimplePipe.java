/*
 * Pipe that guards each supply with the BatchTracker's counting mutex instead of a monitor.
 * supplyWithContext stores the item when it fits or when there is no consumer. When the item does
 * not fit and the pipe is empty, it advances the generation and retries. Otherwise it releases the
 * mutex, closes the consumer and sleeps until interrupted, then tries again.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pipeline;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.threading2.ManagedThread;
import com.belvovio.viewer.internal.threading2.ThreadInterruptedException2;
import com.belvovio.viewer.internal.threading2.TimerConstants;

final class SimplePipe<T> extends Pipe<T>
{
	private final BatchTracker batchTracker = new BatchTracker();

	/**
	 Creates new Pipe instance
	 
	 @param size
	 Initial pipe size.
	*/
	SimplePipe(int size, Pipeline<T> pipeline)
	{
		super(size, pipeline);
	}

	SimplePipe(Pipeline<T> pipeline)
	{
		super(pipeline);
	}

	@Override
	public void supply(ItemSlot slot, T item)
	{
		supplyNamed(slot, item, null);
	}

	@Override
	public void supplyNamed(ItemSlot slot, T item, String itemName)
	{
		supplyWithContext(slot, item, itemName, null);
	}

	BatchTracker getBatchTracker()
	{
		return batchTracker;
	}

	@Override
	public void supplyWithContext(ItemSlot slot, T item, String itemName, Object itemContext)
	{
		while (true)
		{
			try
			{
				// An interrupt while waiting here only restarts the loop: no count was recorded,
				// so no decrement is due.
				batchTracker.increment();
			}
			catch (ThreadInterruptedException2 e)
			{
				Trace.log("resumed at Add() method", this);
				continue;
			}
			// the consumer is gone or the item still fits
			if (getConsumer() == null || fits(slot.getSize()))
			{
				if (!StringHelper.isNullOrEmpty(itemName) && itemContext != null)
					Trace.log(itemName, itemContext);
				store(slot.getKey(), item);
				// Every path after a successful increment calls decrement before it returns,
				// retries or sleeps, so this thread never holds the mutex while it waits.
				batchTracker.decrement();
				return;
			}
			// the next item is in the other batch
			if (size() == 0)
			{
				// then switch to the new batch
				advanceGeneration();
				batchTracker.decrement();
				continue;
			}
			batchTracker.decrement();
			if (getConsumer() == null)
			{ // aborted
				return;
			}
			closeConsumer();
			try
			{
				Trace.log("suspended at Add() method", this);
				ManagedThread.sleep(TimerConstants.INFINITE);
			}
			catch (ThreadInterruptedException2 e)
			{
				Trace.log("resumed at Add() method", this);
			}
		}
	}

}
