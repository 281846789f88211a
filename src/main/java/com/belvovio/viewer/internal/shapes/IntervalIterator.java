/*
 * Walks a window of positions covered by sorted half-open intervals [starts[i], ends[i]). The
 * window starts at absolute index startIndex, and every position, seek target and index argument
 * is relative to it. computeBounds turns the window into the range of intervals it touches and the
 * first and last covered relative positions. setBounds stores that range and leaves the iterator
 * exhausted, so close must rewind it before moveNext is used. Copies share the starts and ends
 * arrays, while subRange recomputes bounds for a shifted window.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Arrays;

class IntervalIterator extends IndexedRangeIterator
{

	private final int[] ends;
	private int rangeStart;
	private int rangeEnd;
	private int position;
	private int segmentEnd;

	public IntervalIterator(Expression errorCode, Expression field, int count, int[] starts, int[] ends, int start, int length, boolean transposed, int rowOffset, boolean skipBlanks)
	{
		super(errorCode, field, count, starts, transposed, start, length, rowOffset, skipBlanks, computeBounds(starts, ends, start, length));

		this.ends = ends;
	}

	public IntervalIterator(Expression errorCode, Expression field, int count, int[] starts, int[] ends, int start, int length, boolean transposed, int rowOffset, boolean skipBlanks, int[] bounds)
	{
		super(errorCode, field, count, starts, transposed, start, length, rowOffset, skipBlanks, bounds);

		this.ends = ends;
	}

	/**
	 * Initializes a new instance of the {@link IntervalIterator} class as a copy of another one.
	 *
	 * @param src Source object.
	 */
	IntervalIterator(IntervalIterator src)
	{
		super(src);

		this.ends = src.ends;
		this.rangeStart = src.rangeStart;
		this.rangeEnd = src.rangeEnd;
		this.position = src.position;
		this.segmentEnd = src.segmentEnd;
	}

	@Override
	protected void reset()
	{
		// Rebuilds the bounds from the current window, which also leaves the iterator exhausted
		// until close is called.
		setBounds(computeBounds(this.starts, this.ends, this.startIndex, this.length));
	}

	@Override
	protected void setBounds(int[] bounds)
	{
		super.setBounds(bounds);
		this.rangeStart = bounds[2];
		this.rangeEnd = bounds[3];
		// currentIndex at endIndex marks the iterator as exhausted.
		this.currentIndex = this.endIndex;
		this.segmentEnd = this.rangeEnd + 1;
	}

	@Override
	protected IndexedRangeIterator subRange(int start, int length)
	{
		return new IntervalIterator(this.errorValue, this.fieldValue, this.count, this.starts, this.ends, this.startIndex + start, length, this.transposed, this.rowOffset, this.skipBlanks);
	}

	@Override
	public ValueSequence copyPath()
	{
		return new IntervalIterator(this);
	}

	@Override
	public ValueSequence transformWith(FormulaEvaluator evaluator)
	{
		return new IntervalIterator(this);
	}

	@Override
	public Expression getPathAtIndex(int index)
	{
		// rangeEnd of -1 marks a window that no interval touches.
		if (this.rangeEnd < 0)
		{
			return this.errorValue;
		}
		index = index + this.startIndex;
		if (index >= this.rangeStart + this.startIndex && index <= this.rangeEnd + this.startIndex)
		{
			if (this.firstIndex + 1 == this.endIndex)
			{
				return this.fieldValue;
			}
			// A hit means an interval starts exactly at this index. Otherwise the insertion point
			// tells which interval precedes it.
			int r = Arrays.binarySearch(this.starts, this.firstIndex, this.firstIndex + (this.endIndex - this.firstIndex), index);
			if (r > -1)
			{
				return this.fieldValue;
			}
			int insPos = -r - 1;
			// Example: starts {0,10,20}, ends {5,15,25}, absolute 7 gives insertion 1; ends[0]=5
			// <= 7 puts it in a gap, so errorValue. Absolute 12 gives insertion 2; ends[1]=15 >
			// 12, so fieldValue.
			if (insPos <= this.firstIndex || this.ends[insPos - 1] <= index)
			{
				return this.errorValue;
			}
			return this.fieldValue;
		}
		return this.errorValue;
	}

	@Override
	public void close()
	{
		this.currentIndex = this.firstIndex;
		if (this.rangeEnd < 0)
		{
			this.position = 0;
			return;
		}
		// Starting one before rangeStart makes the first moveNext land on rangeStart.
		this.position = this.rangeStart - 1;
		if (this.firstIndex + 1 < this.endIndex)
		{
			// With a single interval, segmentEnd keeps the rangeEnd+1 value set by setBounds.
			this.segmentEnd = this.ends[this.firstIndex] - this.startIndex;
		}
	}

	@Override
	public boolean moveNext()
	{
		this.position += 1;
		if (this.position < this.segmentEnd)
		{
			return true;
		}
		this.currentIndex += 1;
		if (this.currentIndex >= this.endIndex)
		{
			return false;
		}
		this.position = this.starts[this.currentIndex] - this.startIndex;
		// Clipping to rangeEnd+1 stops the last interval at the window's end.
		this.segmentEnd = Math.min(this.ends[this.currentIndex] - this.startIndex, this.rangeEnd + 1);
		return true;
	}

	@Override
	public boolean seek(int index)
	{
		if (index > this.rangeEnd)
		{
			this.currentIndex = this.endIndex;
			return false;
		}
		if (this.firstIndex + 1 == this.endIndex)
		{
			this.currentIndex = this.firstIndex;
			this.position = Math.max(this.rangeStart, index);
			return true;
		}
		if (index <= this.rangeStart)
		{
			this.currentIndex = this.firstIndex;
			this.position = this.rangeStart;
			this.segmentEnd = this.ends[this.currentIndex] - this.startIndex;
			return true;
		}
		if (this.currentIndex < this.endIndex)
		{
			if (index < this.segmentEnd)
			{
				if (index >= this.starts[this.currentIndex] - this.startIndex)
				{
					this.position = index;
					return true;
				}
				// The index lies in the gap before the current interval, so the cursor jumps to
				// that interval's start.
				if (this.currentIndex == this.firstIndex || index >= this.ends[this.currentIndex - 1] - this.startIndex)
				{
					this.position = this.starts[this.currentIndex] - this.startIndex;
					return true;
				}
				// Searches only the earlier intervals.
				this.currentIndex = Arrays.binarySearch(this.starts, this.firstIndex, this.firstIndex + (this.currentIndex - this.firstIndex), index + this.startIndex);
			}
			else if (index == this.segmentEnd)
			{
				this.currentIndex += 1;
				if (this.currentIndex >= this.endIndex)
				{
					return false;
				}
				this.position = this.starts[this.currentIndex] - this.startIndex;
				this.segmentEnd = Math.min(this.ends[this.currentIndex] - this.startIndex, this.rangeEnd + 1);
				return true;
			}
			else
			{
				this.currentIndex = this.currentIndex + 1;
				if (this.currentIndex == this.endIndex)
				{
					return false;
				}
				// Searches only the intervals after the current one.
				this.currentIndex = Arrays.binarySearch(this.starts, this.currentIndex, this.currentIndex + (this.endIndex - this.currentIndex), index + this.startIndex);
			}
		}
		else
		{
			this.currentIndex = Arrays.binarySearch(this.starts, this.firstIndex, this.firstIndex + (this.endIndex - this.firstIndex), index + this.startIndex);
		}
		if (this.currentIndex > -1)
		{
			this.position = this.starts[this.currentIndex] - this.startIndex;
			this.segmentEnd = Math.min(this.ends[this.currentIndex] - this.startIndex, this.rangeEnd + 1);
			return true;
		}
		// For a miss, the interval before the insertion point either still covers index, in which
		// case the cursor stays in it at index, or else the cursor moves to the start of the next
		// interval.
		this.currentIndex = -this.currentIndex - 1;
		this.segmentEnd = Math.min(this.ends[this.currentIndex - 1] - this.startIndex, this.rangeEnd + 1);
		if (this.segmentEnd > index)
		{
			this.currentIndex--;
			this.position = index;
		}
		else
		{
			this.position = this.starts[this.currentIndex] - this.startIndex;
			this.segmentEnd = Math.min(this.ends[this.currentIndex] - this.startIndex, this.rangeEnd + 1);
		}
		return true;
	}

	@Override
	public int getPosition()
	{
		return this.position;
	}

	@Override
	public int getStart()
	{
		return this.rangeStart;
	}

	@Override
	public int getEnd()
	{
		return this.rangeEnd;
	}

	static int[] computeBounds(int[] starts, int[] ends, int start, int length)
	{
		int[] bounds = new int[4];
		computeRange(starts, ends, start, length, bounds);
		return bounds;
	}

	static void computeRange(int[] starts, int[] ends, int start, int length, int[] result)
	{
		// The first two slots hold the touched interval index range, and the last two the first
		// and last covered relative positions.
		locateRange(starts, start, length, result);
		int firstIndex = result[0];
		if (firstIndex == result[1])
		{
			// No interval starts inside the window, but an earlier one may run into it. Example:
			// ends[first-1]=8, start=3, length=20 gives positions 0..min(5,20)-1 = 0..4.
			if (firstIndex > 0 && ends[firstIndex - 1] > start)
			{
				firstIndex--;
				result[0]--;
				result[2] = 0;
				result[3] = Math.min(ends[firstIndex] - start, length) - 1;
			}
			else
			{
				result[2] = -1;
				result[3] = -1;
			}
		}
		else
		{
			// Example: starts {0,10,20}, ends {5,15,25}, start 3, length 20 with intervals 1..2
			// found: rangeEnd = min(22,20)-1 = 19. Because ends[0]=5 > 3, interval 0 is included
			// and rangeStart is 0.
			result[3] = Math.min(ends[result[1] - 1] - start, length) - 1;
			if (firstIndex > 0 && ends[firstIndex - 1] > start)
			{
				result[0]--;
				result[2] = 0;
			}
			else
			{
				result[2] = starts[firstIndex] - start;
			}
		}
	}
}
