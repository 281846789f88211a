/*
 * Tracks an id, a state counter and an offset measured in 1024-unit blocks, and keeps the offset
 * in step with the AttributeHolder's helper.
 */
package com.belvovio.viewer.internal.shapes;

class Cursor
{
	private int id;
	private int offset;
	private int state;

	Cursor(int index)
	{
		this.id = index;
		this.state = 1;
		// Block after the id's own: id 2 gives (2 + 1) * 1024 = 3072.
		this.offset = this.id * 1024 + 1024;
	}

	Cursor(int index, int offset)
	{
		this.id = index;
		this.state = 1;
		this.offset = offset;
	}

	void initialize(ShapeRecord owner, AttributeHolder sst, int offset)
	{
		this.state = 1;
		this.offset = owner.indexOfType();
		if (this.offset == -1)
		{
			this.offset = (this.id & 0xffff);
		}
		else
		{
			this.offset++;
		}
		this.offset *= 1024;
		sst.getHelper().updateOffset(this.id & 0xffff, offset);
	}

	void copyFrom(Cursor other)
	{
		this.id = other.id;
		this.offset = other.offset;
		this.state = other.state;
	}

	int getId()
	{
		return this.id;
	}

	int getState()
	{
		return this.state;
	}

	void setState(int value)
	{
		this.state = value;
	}

	int getOffset()
	{
		return this.offset;
	}

	void setOffset(int value)
	{
		this.offset = value;
	}

	void shift(AttributeHolder sst, int shift)
	{
		this.state += shift;
		this.offset += shift;
		int shifted = sst.getHelper().getShiftedOffset(this.id & 0xffff, shift);
		// -1 from the helper keeps the locally shifted offset.
		if (shifted != -1)
		{
			this.offset = shifted;
		}
	}

	int getSize()
	{
		return 8;
	}
}
