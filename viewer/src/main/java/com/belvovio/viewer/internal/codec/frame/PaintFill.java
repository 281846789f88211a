/*
 * Node of a singly linked list: next points to the following node or is null at the end, and each
 * node carries two ints with getters and setters and an offset with only a setter.
 */
package com.belvovio.viewer.internal.codec.frame;

public class PaintFill
{
	private PaintFill next = null;
	private int first;
	private int second;
	private long offset;

	public PaintFill getNext()
	{
		return this.next;
	}

	public void setNext(PaintFill value)
	{
		this.next = value;
	}

	public int getFirst()
	{
		return first;
	}

	public void setFirst(int value)
	{
		this.first = value;
	}

	public int getSecond()
	{
		return second;
	}

	public void setSecond(int value)
	{
		this.second = value;
	}

	public void setOffset(long value)
	{
		this.offset = value;
	}
}
