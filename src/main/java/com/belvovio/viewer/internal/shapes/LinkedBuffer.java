/*
 * Collects distinct Expressions in an array that starts with at most 64 slots, doubles as needed
 * and is capped by a limit from setCapacity. setCapacity must run before layoutWith because it
 * allocates buffer. layoutWith binds each range to the formula, skips it if an equal one is
 * already held, and appends it otherwise; canApply and createIterator read the same buffer and
 * size.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Growable array of distinct expressions with an optional capacity limit.
 */
class LinkedBuffer implements ColumnLayout
{
	protected Expression[] buffer;
	protected int capacity = -1;
	protected int size;

	/**
	 * The limit is length for one dimension, dimensions * length otherwise, or -1 (no limit) for
	 * non-positive dimensions or a product that could overflow int; e.g. 3 and 10 give 30 and a
	 * 30-slot buffer.
	 */
	public void setCapacity(int dimensions, int length)
	{
		if (dimensions > 0)
		{
			if (dimensions == 1)
			{
				this.capacity = length;
			}
			else
			{
				if (length == 1)
				{
					this.capacity = dimensions;
				}
				else
				{
					if (length < Integer.MAX_VALUE / dimensions)
					{
						this.capacity = dimensions * length;
					}
					else
					{
						this.capacity = -1;
					}
				}
			}
		}
		else
		{
			this.capacity = -1;
		}
		
		this.buffer = new Expression[this.capacity < 0 ? 64 : Math.min(64, this.capacity)];
	}

	@Override
	public Expression getPrototype()
	{
		return createIterator(true);
	}

	public Expression createIterator(boolean forward)
	{
		return new BufferedPayload(new ValueArray(this.buffer), forward, 0, this.size, 0, 1, MomentResult.ZERO);
	}

	protected int indexOf(Expression item)
	{
		if (this.size > 0)
		{
			for (int i = this.size - 1; i > -1; i--)
			{
				if (this.buffer[i].isEqualTo(item))
				{
					return i;
				}
			}
		}

		return -1;
	}

	@Override
	public boolean canApply(Expression range, boolean recursively)
	{
		return this.indexOf(range) > -1;
	}

	@Override
	public Expression layoutWith(Expression range, FormulaEvaluator formula, boolean recursively)
	{
		range = range.bindTo(formula);

		if (this.indexOf(range) > -1)
		{
			return null;
		}

		int newSize = this.buffer.length; // current size

		if (this.size == newSize) // need to expand capacity
		{
			// Doubling is clamped to the limit, e.g. 64 slots with a limit of 100 grow to 100.
			newSize = this.size << 1; // times 2 (e.g. 64 * 2 = 128)

			if (this.capacity >= 0)
			{
				newSize = Math.min(newSize, this.capacity);
			}

			Expression[] oldArray = this.buffer;
			this.buffer = new Expression[newSize];
			System.arraycopy(oldArray, 0, this.buffer, 0, this.size);
		}

		this.buffer[this.size++] = range;
		return null;
	}
	
	@Override
	public Expression layoutWithIndex(Expression range, FormulaEvaluator formula, boolean recursively, int index)
	{
		return layoutWith(range, formula, recursively);
	}
}
