/*
 * Growable array list of objects that keeps a live count, while subclasses supply the typed
 * backing array through elements, setElements and allocate. Only the first count slots are live.
 * Every mutator shifts slots with System.arraycopy and adjusts count, and the growth paths install
 * a new array through setElements. binarySearch passes the list itself, as an IndexMap, to
 * SortedSearch.
 */
package com.belvovio.viewer.internal.shapes;

abstract class ObjectArrayList implements IndexMap
{
	/**
	 * Number of live elements; backing slots at and past it are spare.
	 */
	int count;

	protected abstract Object[] elements();
	protected abstract void setElements(Object[] value);

	protected abstract Object[] allocate(int size);

	@Override
	public int size()
	{
		return this.count;
	}

	public int binarySearch(int key, int startIndex, int endIndex)
	{
		int i;

		// An empty list gives -1, a start at or past the end gives -count-1, and a negative end
		// means the last element.
		if (this.count < 1)
			return -1;

		if (startIndex < 0)
			startIndex = 0;
		else if (startIndex >= this.count)
			return -this.count - 1;

		if (endIndex < 0)
			endIndex = this.count - 1;

		i = SortedSearch.binarySearch(this, key, startIndex, endIndex);
		return i;
	}

	public void insertOrRemove(int index, int offset)
	{
		// Both branches remove elements. A negative offset drops the -offset elements ending at
		// index, so index 4 with offset -2 removes slots 3 and 4. A non-negative offset drops
		// offset elements starting at index, so count 10, index 2, offset 3 copies slots 5..9 to
		// 2..6 and leaves count 7.
		if (offset < 0)
		{
			++index;

			if (this.count > index)
				System.arraycopy(this.elements(), index, this.elements(), index + offset, this.count - index);

			this.count += offset;
		}
		else
		{
			this.count -= offset;

			if (this.count > index)
				System.arraycopy(this.elements(), index + offset, this.elements(), index, this.count - index);
		}
	}

	public int removeRange(int index, int offset)
	{
		int to;
		int numRemoved;

		if (index < 0)
			index = 0;

		// A negative offset truncates everything from index on; otherwise offset is the inclusive
		// last index, so count 10, index 2, offset 4 removes three elements.
		if (offset < 0)
			to = this.count;
		else
		{
			to = offset + 1;

			if (this.count > to)
				System.arraycopy(this.elements(), to, this.elements(), index, this.count - to);
		}

		numRemoved = to - index;

		this.count -= numRemoved;

		return numRemoved;
	}

	public void reset(int newCapacity)
	{
		this.count = 0;

		// -1, or a capacity not below the current length, keeps the existing array.
		if (newCapacity > -1 && newCapacity < this.elements().length)
			this.setElements(this.allocate(newCapacity));
	}

	public boolean reserve(int temp, int capacity)
	{
		Object[] elements;
		Object[] newElements;

		elements = this.elements();

		// Values below -1 are a percentage of the current length
		if (temp < -1)
			temp = (int)((elements.length / 100.0F) * (-temp - 1));
		else if (temp < 0)
			return false;

		// This shrinks rather than grows: the array is reallocated to count + capacity only when
		// more than temp slots are spare. Length 100, count 40, temp 10 and capacity 5 give a
		// 45-slot array and return true.
		if (elements.length <= this.count + temp)
			return false;

		if (capacity < 0)
			return false;

		capacity += this.count;

		if (elements.length <= capacity)
			return false;

		newElements = this.allocate(capacity);
		System.arraycopy(elements, 0, newElements, 0, this.count);

		this.setElements(newElements);
		return true;
	}

	public int insert(int index, Object item)
	{
		Object[] elements;
		Object[] newElements;

		if (index < 0)
			index = this.count;

		elements = this.elements();

		// When the array is full it doubles (16 if empty), and the head and tail are copied around
		// a one-slot gap; a negative index appends.
		if (this.count == elements.length)
		{
			newElements = this.allocate(this.count > 0 ? (this.count << 1) : 16);

			if (index > 0)
				System.arraycopy(elements, 0, newElements, 0, index);

			if (index < this.count)
				System.arraycopy(elements, index, newElements, index + 1, this.count - index);

			elements = newElements;
			this.setElements(newElements);
		}
		else
		{
			if (index < this.count)
				System.arraycopy(elements, index, elements, index + 1, this.count - index);
		}

		elements[index] = item;
		++this.count;

		return index;
	}

	public int insertArray(int index, Object[] items, int from, int count)
	{
		Object[] elements;
		Object[] newElements;

		if (index < 0)
			index = this.count;

		elements = this.elements();

		if (this.count + count > elements.length)
		{
			// With an empty array, doubling gives 0, so the needed size wins.
			newElements = this.allocate(Math.max(this.count + count, elements.length << 1));

			if (index > 0)
				System.arraycopy(elements, 0, newElements, 0, index);

			if (index < this.count)
				System.arraycopy(elements, index, newElements, index + count, this.count - index);

			elements = newElements;
			this.setElements(newElements);
		}
		else
		{
			if (index < this.count)
				System.arraycopy(elements, index, elements, index + count, this.count - index);
		}

		System.arraycopy(items, from, elements, index, count);
		this.count += count;

		return index;
	}
}
