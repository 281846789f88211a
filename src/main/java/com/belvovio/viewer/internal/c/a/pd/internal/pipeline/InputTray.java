package com.belvovio.viewer.internal.c.a.pd.internal.pipeline;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 Inbox which takes item from the pipe and dump items into the processor's input queue.
*/
public abstract class InputTray<T>
{
	/**
	 Constructor which accepts an output pipe and report to it when finished.
	
	 @param outputPipe
	 The pipe the items are taken from.
	 */
	public InputTray(Pipe<T> outputPipe)
	{
		this.outputPipe = outputPipe;
		this.queue = new LinkedList<T>();
	}

	private final Pipe<T> outputPipe;

	private final Queue<T> queue;

	protected T pollItem()
	{
		return queue.poll();
	}

	protected int getQueueSize()
	{
		return queue.size();
	}

	protected void notifyProducers()
	{
		outputPipe.notifyController();
	}

	protected void notifyConsumers()
	{
		outputPipe.closeConsumer();
	}

	/**
	 Returns entry from an input queue.
	
	 @return The key and the item; the key is -1 when there are no more items.
	*/
	public abstract Map.Entry<Integer, T> nextEntry();

	void enqueue(T item)
	{
		queue.offer(item);
	}

	private boolean finished;

	protected boolean isFinished()
	{
		return finished;
	}

	/**
	 * Reflects the pipe's finished state, separate from this tray's own finished flag.
	 */
	protected boolean isPipeAborted()
	{
		return outputPipe.isFinished();
	}

	/**
	 Composes the input queue what is available in the pipe as a new batch of items.
	
	 @return Whether the pipe was drained into the queue.
	*/
	protected boolean refill()
	{
		// The finished flag is reset from the pipe's aborted state on every refill.
		finished = outputPipe.isAborted(); // producer has failed
		// Nothing moves while the pipe is neither full nor aborted. An aborted pipe is still
		// drained, so its remaining items reach the queue.
		if (!outputPipe.isFull() && !finished)
		{
			return false;
		}

		outputPipe.drainTo(this);
		return true;
	}
}
