/*
 * Tracks the first and last linked nodes and issues sequential ids.
 */
package com.belvovio.viewer.internal.layout7;

final class NodeTracker
{
	private LinkedNode first;
	private LinkedNode last;

	private int counter;

	final LinkedNode getFirst()
	{
		return first;
	}

	final void setFirst(LinkedNode value)
	{
		this.first = value;
	}

	final LinkedNode getLast()
	{
		return last;
	}

	final void setLast(LinkedNode value)
	{
		this.last = value;
	}

	/**
	 * Returns the counter, then increments it, so ids run 0, 1, 2.
	 */
	final int nextId()
	{
		return counter++;
	}

}
