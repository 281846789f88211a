/*
 * Gives a buffer-style cursor over an int array. Reads and writes advance the position,
 * remaining() is measured against the limit, and the capacity equals the array length. Writes fill
 * from the position, flip turns the written range into a readable one, and reads consume it. Reads
 * and writes do not check the limit; only the array bounds throw.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class IntArraySegment
{
	private int capacity = 0;
	private int limit;
	private int position = 0;
	private int[] array;
	
	private IntArraySegment(int capacity)
	{
		this.capacity = capacity;

		this.limit = this.capacity;

		this.array = new int[capacity];
	}
	
	public static IntArraySegment create(int count)
	{
		return new IntArraySegment(count);
	}
	
	public static IntArraySegment wrap(int[] array, int position, int count)
	{
		// The allocated array is replaced by the caller's, which is shared rather than copied;
		// counting starts at position and ends at position + count.
		IntArraySegment segment = new IntArraySegment(array.length);

		segment.array = array;
		segment.position = position;
		segment.limit = position + count;

		return segment;
	}
	
	public int getPosition()
	{
		return position;
	}
	
	public int getCapacity()
	{
		return capacity;
	}
	
	public void reset()
	{
		position = 0;
	}
	
	public IntArraySegment write(int value)
	{
		array[(position++)] = value;
		
		return this;
	}
	
	public IntArraySegment write(int[] data)
	{
		write(data, 0, data.length);

		return this;
	}
	
	public IntArraySegment writeAt(int position, int value)
	{
		// The position is left one past the written index, not restored.
		this.position = position;
		write(value);

		return this;
	}
	
	public IntArraySegment write(int[] source, int offset, int count)
	{
		ArrayUtil.copy(ArrayUtil.asArrayRef(source), offset, ArrayUtil.asArrayRef(this.array), position, count);
		position += count;
		
		return this;
	}
	
	public IntArraySegment write(IntArraySegment buffer)
	{
		// Copies remaining() ints from the other segment, then moves it to limit, where its
		// remaining() is 0.
		int count = buffer.remaining();

		ArrayUtil.copy(ArrayUtil.asArrayRef(buffer.array), buffer.position, ArrayUtil.asArrayRef(array), position, count);
		buffer.position = buffer.limit;
		position += count;
		
		return this;
	}
	
	public int read()
	{
		return array[(position++)];
	}
	
	public int seekAndRead(int newPosition)
	{
		position = newPosition;

		return read();
	}
	
	public IntArraySegment readInto(int[] data, int offset, int count)
	{
		// Fills data[offset] through data[offset + count - 1] with consecutive reads.
		for (int i = offset; i < offset + count; ++i) {
			data[i] = read();
		}
		
		return this;
	}
	
	public void unread()
	{
		position -= 1;
	}
	
	public void setPosition(int pos)
	{
		position = pos;
	}
	
	/**
	 * Limit 10 and position 4 give 6.
	 */
	public int remaining()
	{
		return limit - getPosition();
	}
	
	public int remainingCount()
	{
		return remaining();
	}
	
	public void setLimit(int value)
	{
		limit = value;
		// Pulls the position back, so remaining() does not go negative after the limit is lowered.
		if (position > limit) {
			position = limit;
		}
	}
	
	public int getLimit()
	{
		return limit;
	}
	
	public void removeFirst()
	{
		// Removes the element just before the position, not index 0. For [5, 6, 7, 8] at position
		// 2, the result is [5, 7, 8] at position 1, and capacity and limit also drop by one.
		// Position must be at least 1.
		int[] newArray = new int[capacity - 1];
		
		ArrayUtil.copy(ArrayUtil.asArrayRef(array), 0, ArrayUtil.asArrayRef(newArray), 0, getPosition() - 1);
		
		ArrayUtil.copy(ArrayUtil.asArrayRef(array), getPosition(), ArrayUtil.asArrayRef(newArray), getPosition() - 1, capacity - getPosition());
		
		position -= 1;
		limit -= 1;
		capacity -= 1;
		array = newArray;
	}
	
	public boolean hasRemaining()
	{
		return remaining() > 0;
	}
	
	public void flip()
	{
		// After three writes from position 0, flip gives limit 3 and position 0, so remaining() is
		// 3.
		limit = position;
		position = 0;
	}
	
	public int[] getArray()
	{
		return array;
	}
	
	@Override
	public String toString()
	{
		int[] data = new int[remaining()];
		
		ArrayUtil.copy(ArrayUtil.asArrayRef(array), getPosition(), ArrayUtil.asArrayRef(data), 0, data.length);
		
		TextBuilder text = new TextBuilder();
		// Prints every element of the backing array, not only the range from position to limit.
		for (int i = 0; i < array.length; i++)
		{
			text.append(array[i]);
			if (i != array.length - 1) {
				text.append(", ");
			}
		}
		return text.toString();
	}
}
