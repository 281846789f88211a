/*
 * Keeps distinct long values in ascending order in values[0..size), using binary search for lookup
 * and insertion and doubling the array when it is full.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Arrays;

class SortedLongSet
{
	int kind;
	short rank;
	short span;
	int size;
	long[] values;

	public SortedLongSet(int kind, short rank, short span)
	{
		this.kind = kind;
		this.rank = rank;
		this.span = span;
		this.size = 0;
		// The capacity of 2 is what lets the size-0 and size-1 paths in add write without a growth
		// check.
		this.values = new long[2];
	}

	public SortedLongSet(SortedLongSet other)
	{
		this.kind = other.kind;
		this.rank = other.rank;
		this.span = other.span;
		this.size = other.size;
		this.values = new long[other.values.length];
		// The whole array is copied, including slots past size.
		System.arraycopy(other.values, 0, this.values, 0, this.values.length);
	}

	public boolean add(long value)
	{
		int i;
		long l;
		if (this.size == 0)
		{
			this.size = 1;
			this.values[0] = value;
			return true;
		}
		if (this.size == 1)
		{
			l = this.values[0];
			if (l == value)
			{
				return false;
			}
			this.size = 2;
			if (l < value)
			{
				this.values[1] = value;
			}
			else
			{
				this.values[0] = value;
				this.values[1] = l;
			}
			return true;
		}
		i = Arrays.binarySearch(this.values, 0, 0 + this.size, value);
		if (i > -1)
		{
			return false;
		}
		// Decodes the insertion point; adding 5 to [3,8] at full capacity gives i = 1 and a grown
		// array [3,5,8,_].
		i = -i - 1;
		long[] grown;
		if (this.size == this.values.length)
		{
			// The new array doubles the capacity and leaves a gap at i while copying both halves.
			grown = new long[this.size << 1];
			if (i > 0)
			{
				System.arraycopy(this.values, 0, grown, 0, i);
			}
			if (i < this.size)
			{
				System.arraycopy(this.values, i, grown, i + 1, this.size - i);
			}
			this.values = grown;
		}
		else if (i < this.size)
		{
			System.arraycopy(this.values, i, this.values, i + 1, this.size - i);
		}
		this.size += 1;
		this.values[i] = value;
		return true;
	}

	// Returns true when the set is empty afterwards.
	public boolean remove(long value)
	{
		int i;
		switch (this.size)
		{
		case 0:
			return true;
		case 1:
			if (this.values[0] != value)
			{
				// A one-element set that lacks the value stays non-empty.
				return false;
			}
			this.size = 0;
			return true;
		default:
			i = Arrays.binarySearch(this.values, 0, 0 + this.size, value);
			if (i < 0)
			{
				return false;
			}
			this.size -= 1;
			System.arraycopy(this.values, i + 1, this.values, i, this.size - i);
			// With two or more elements at least one remains, so this path always returns false.
			return false;
		}
	}

	public void visitDescending(SortedLongList list, LongArrayList results)
	{
		// Values are visited from largest to smallest, so each result from insertValue becomes the
		// upper bound of the next search.
		int i = list.count();
		for (int j = this.size - 1; j > -1; j--)
		{
			i = list.insertValue(this.values[j], 0, i);
			if (i < 0)
			{
				// A negative result is decoded to a position, and that value is not added to
				// results.
				i = -i - 1;
			}
			else
			{
				results.add(this.values[j]);
			}
		}
	}
}
