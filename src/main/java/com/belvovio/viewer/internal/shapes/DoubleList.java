/*
 * A growable list of primitive doubles that avoids boxing. add and fill grow the array by a fixed
 * step, or by doubling when that step is below 1. insert grows through ensureCapacity, which
 * doubles the required length. getData exposes the backing array, which can be longer than the
 * size.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.cells.shapes.common.util.ItemCollection3;

class DoubleList
{
	private double[] data;
	private int size;
	/**
	 * A growth value below 1 means "grow by the current size", which doubles the array. The
	 * one-argument constructor leaves it at 0.
	 */
	private int growth;

	public DoubleList(int capacity, int gr)
	{
		size = 0;
		data = new double[capacity];
		growth = gr;
	}

	DoubleList(int capacity)
	{
		size = 0;
		data = new double[capacity];
	}

	public int getSize()
	{
		return size;
	}

	public void add(double item)
	{
		if (size == data.length)
		{
			// For example, with size 8 and growth 0 the new array has length 16. With growth 3 it
			// has length 11.
			int grow = growth < 1 ? size : growth;
			double[] tmp = new double[size + grow];

			System.arraycopy(data, 0, tmp, 0, size);
			data = tmp;
		}

		data[size++] = item;
	}

	public void fill(double val, int dataLength)
	{
		if (size + dataLength > data.length)
		{
			int grow = growth < 1 ? size : growth;
			// This makes sure the extra room covers the run. For example, size 4, growth 2 and
			// dataLength 5 give grow 7 and a new length of 11.
			if (grow <= dataLength)
			{
				grow += dataLength;
			}

			double[] tmp = new double[size + grow];

			System.arraycopy(data, 0, tmp, 0, size);
			data = tmp;
		}

		// Only the slots from size up to size+dataLength are written.
		ItemCollection3.fill(data, size, size + dataLength, val);

		size += dataLength;
	}

	public double get(int idx)
	{
		return data[idx];
	}

	void insert(int idx, double item)
	{
		ensureCapacity(1);

		// Later elements are shifted up one place. An idx equal to size appends.
		if (idx < size)
		{
			System.arraycopy(data, idx, data, idx + 1, size - idx);
		}

		data[idx] = item;
		size++;
	}

	void ensureCapacity(int space)
	{
		int reqLen = size + space;
		if (reqLen > data.length)
		{
			// For example, size 10 with space 1 allocates 22 slots.
			double[] tmp = new double[reqLen << 1];
			System.arraycopy(data, 0, tmp, 0, size);
			data = tmp;
		}		
	}

	public double[] getData()
	{
		return data;
	}
}
