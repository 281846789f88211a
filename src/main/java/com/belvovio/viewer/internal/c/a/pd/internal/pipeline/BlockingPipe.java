package com.belvovio.viewer.internal.c.a.pd.internal.pipeline;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public final class BlockingPipe<T> extends Pipe<T>
{
	/**
	 Creates new Pipe instance
	 
	 @param size
	 Initial pipe size.
	*/
	BlockingPipe(int size, Pipeline<T> pipeline)
	{
		super(size, pipeline);
	}

	BlockingPipe(Pipeline<T> pipeline)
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

	@Override
	public void supplyWithContext(ItemSlot slot, T item, String itemName, Object itemContext)
	{
		while (true)
		{
			// Once the pipe is finished the item is dropped and the producer returns.
			if (isFinished())
			{
				Trace.log("abnormally terminated at Add() method", this); // consumer has aborted
				return;
			}

			try
			{
				// Check and store share one lock, so two producers cannot both take the last free
				// space.
				synchronized (lock)
				{
					if (getConsumer() == null || fits(slot.getSize())) // there is enough space
					{
						if (!StringHelper.isNullOrEmpty(itemName) && itemContext != null)
							Trace.log(itemName, itemContext);
						// put item into the pipe
						store(slot.getKey(), item);
						// if the consumer is terminated or the pipe is not full
						if (getConsumer() == null || size() < getCapacity())
						{
							// just go on
							return;
						}
						// pause
						closeConsumer();
						// The pipe became full with this item, so the consumer side is signalled
						// and the producer sleeps. On interrupt it returns, since its item is
						// already stored.
						try
						{
							Trace.log("suspended at Add() method when filled up the pipe", this);
							// Sleeping for Long.MAX_VALUE acts as waiting for an interrupt.
							Thread.sleep(Long.MAX_VALUE);
						}
						catch (InterruptedException e)
						{
							Trace.log("resumed at Add() method", this);
							return;
						}
					}
					// when the next item is in the other batch
					if (size() == 0)
					{
						// switch to the other batch
						Trace.log("incremented batch number", this);
						// Only an empty pipe moves to the next batch, and then the store is
						// retried.
						advanceGeneration();
						continue;
					}
				}
				Trace.log("suspended at Add() method", this);
				// The item neither fits nor starts a new batch, so the producer waits outside the
				// lock until interrupted, then retries.
				Thread.sleep(Long.MAX_VALUE);
			}
			catch (InterruptedException e)
			{
				Trace.log("resumed at Add() method", this);
			}
		}
	}

	private final Object lock = new Object();
}
