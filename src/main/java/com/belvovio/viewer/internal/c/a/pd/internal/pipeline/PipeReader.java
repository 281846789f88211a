package com.belvovio.viewer.internal.c.a.pd.internal.pipeline;

import java.util.AbstractMap;
import java.util.LinkedList;
import java.util.Map;

/**
 Takes a producer's pipe and constructs a queue of tasks for the processor node.
*/
public final class PipeReader<T> extends InputTray<T>
{
	/**
	 Constructor which accepts an output pipe and report to it when finished.
	
	 @param outputPipe
	 The pipe the items are taken from.
	 */
	public PipeReader(BlockingPipe<T> outputPipe)
	{
		super(outputPipe);
	}

	/**
	 Returns entry from an input queue.
	
	 @return The result of type Entry<Integer, T>.
	*/
	@Override
	public Map.Entry<Integer, T> nextEntry()
	{
		long threadID = Thread.currentThread().getId();
		while (true)
		{
			// Checked before taking the lock, so an aborted pipe ends readers without waiting.
			if (isPipeAborted())
			{
				Trace.log("abnormally terminated at Dequeue() method", this);
				return new AbstractMap.SimpleEntry<Integer, T>(-1, null);
			}

			synchronized (lock)
			{
				// first check whether the buffer is not empty
				if (getQueueSize() > 0)
				{
					// Each thread is recorded once, on its first item.
					if (!activeThreads.contains(threadID))
						activeThreads.add(threadID);

					// Keys start at 1 and rise by one per item across all threads. The increment
					// runs under the lock.
					return new AbstractMap.SimpleEntry<Integer, T>(++sequence, pollItem());
				}
				// stop thread if batch is finished
				else if (isFinished())
				{
					// The queue is empty and the pipe was aborted, so this reader ends.
					return new AbstractMap.SimpleEntry<Integer, T>(-1, null);
				}
				// buffer is empty, refill it
				else if (refill())
				{
					// Signals the pipe after draining it, then loops to take from the refilled
					// queue.
					notifyConsumers();
					continue;
				}
				else if (isFinished())
				{
					return new AbstractMap.SimpleEntry<Integer, T>(-1, null);
				}
				else if (activeThreads.contains(threadID))
				{
					// the buffer is empty and no more data is coming: once the last active thread leaves,
					// notify the producer that nobody waits anymore
					if (activeThreads.remove(threadID) && activeThreads.size() == 0)
						notifyProducers();
				}
			}

			try
			{
				Trace.log("suspended at Dequeue() method", this);
				// Sleeps outside the lock until interrupted, then rechecks everything.
				Thread.sleep(Long.MAX_VALUE);
			}
			catch (InterruptedException e)
			{
				Trace.log("resumed at Dequeue() method", this);
			}
		}
	}

	private final Object lock = new Object();
	private volatile int sequence = 0;
	private final LinkedList<Long> activeThreads = new LinkedList<Long>();
}
