/*
 * Holds one integer rectangle. readBody fills it from a record body of four coordinates, and
 * writeBody stores it back as four 16-bit values. The accessors read or change that same rectangle
 * in place. After readBody, the smaller coordinates form the origin and width and height are
 * non-negative, whatever order the corners came in.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class BoundsRecord2 extends Record implements BoundsAccessor
{
	private com.belvovio.viewer.internal.drawing8.IntRect bounds = new com.belvovio.viewer.internal.drawing8.IntRect(0, 0, 0, 0);

	public BoundsRecord2()
	{
		super(61456, (byte)0);
	}

    @Override
	protected void readBody(com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader reader)
	{
		int p1;
		int p2;
		int p3;
		int p4;
		// version 16 stores left, top, right, bottom as 32-bit values; otherwise top, left, right, bottom as 16-bit values
		if (getHeader().getVersion() == 16)
		{
			p1 = reader.readInt32();
			p2 = reader.readInt32();
			p3 = reader.readInt32();
			p4 = reader.readInt32();
		}
		else
		{
			p2 = reader.readInt16();
			p1 = reader.readInt16();
			p3 = reader.readInt16();
			p4 = reader.readInt16();
		}
		// min and abs make reversed corners give the same result: with p1 = 10 and p3 = 4, x is 4
		// and the width is 6.
		bounds = new com.belvovio.viewer.internal.drawing8.IntRect(com.belvovio.viewer.internal.arrays2.MathUtils.minInt(p1, p3), com.belvovio.viewer.internal.arrays2.MathUtils.minInt(p2, p4),
				com.belvovio.viewer.internal.arrays2.MathUtils.absInt(p3 - p1), com.belvovio.viewer.internal.arrays2.MathUtils.absInt(p4 - p2));
	}

	@Override
	public void writeBody(com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter writer)
	{
		// Writes top, left, right, bottom in the order the non-16 branch of readBody reads them.
		// The casts keep only the low 16 bits, so coordinates outside the short range do not
		// survive a round trip.
		writer.writeInt16((short)bounds.getY());
		writer.writeInt16((short)bounds.getX());
		writer.writeInt16((short)(bounds.getX() + bounds.getWidth()));
		writer.writeInt16((short)(bounds.getY() + bounds.getHeight()));
	}

	@Override
	public int getDataSize()
	{
		// Four 16-bit values, matching what writeBody emits.
		return 8;
	}

	@Override
	public final int getX()
	{
		return bounds.getX();
	}

	/**
	 * Sets the X coordinate, the value getX returns.
	 */
	public final void setTop(int value)
	{
		bounds.setX(value);
	}

	@Override
	public final int getY()
	{
		return bounds.getY();
	}

	/**
	 * Sets the Y coordinate, the value getY returns.
	 */
	public final void setLeft(int value)
	{
		bounds.setY(value);
	}

	@Override
	public final int getWidth()
	{
		return bounds.getWidth();
	}

	public final void setWidth(int value)
	{
		bounds.setWidth(value);
	}

	@Override
	public final int getHeight()
	{
		return bounds.getHeight();
	}

	public final void setHeight(int value)
	{
		bounds.setHeight(value);
	}

	/**
	 * Returns the record's own rectangle, so changes made through it alter this record.
	 */
	public final com.belvovio.viewer.internal.drawing8.IntRect getBounds()
	{
		return bounds;
	}

	public final void setBounds(com.belvovio.viewer.internal.drawing8.IntRect value)
	{
		bounds = new com.belvovio.viewer.internal.drawing8.IntRect(value.getLocation().toPoint(), value.getSize().toSize());
	}

}
