/*
 * Reads and writes four unsigned 32-bit values, 16 bytes in all, in the stream order bottom, top,
 * right, left; both directions use this order, so a round trip puts each value back in its slot.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

// Rectangle coordinates
public class OfficeArtRectangle extends AbstractMlWriter
{
	private long left;
	/**
	 * OfficeArtFdggBlock derives the length it writes from this value.
	 */
	private long top;
	private long right;
	private long bottom;

	public long getLeft()
	{
		return left;
	}

	public void setLeft(long value)
	{
		left = value;
	}

	public long getTop()
	{
		return top;
	}

	public void setTop(long value)
	{
		top = value;
	}

	public long getRight()
	{
		return right;
	}

	public void setRight(long value)
	{
		right = value;
	}

	public long getBottom()
	{
		return bottom;
	}

	public void setBottom(long value)
	{
		bottom = value;
	}

	public OfficeArtRectangle()
	{
	}

	@Override
	protected void writeText(BinaryReader reader)
	{
		// No header precedes the values, so the caller must have positioned the stream at them.
		setBottom(BitConverter2.readUInt32(reader));
		setTop(BitConverter2.readUInt32(reader));
		setRight(BitConverter2.readUInt32(reader));
		setLeft(BitConverter2.readUInt32(reader));
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		BitConverter2.writeUInt32(writer, getBottom());
		BitConverter2.writeUInt32(writer, getTop());
		BitConverter2.writeUInt32(writer, getRight());
		BitConverter2.writeUInt32(writer, getLeft());
	}
}
