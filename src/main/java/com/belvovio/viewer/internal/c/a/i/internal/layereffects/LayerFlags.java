/*
 * Keeps three lock flags as bits of one int: 1 for transparency, 2 for composite and 4 for
 * position. The class reads and writes them as a 4-byte block. The byte-array constructor accepts
 * two layouts: one byte per flag, or the flags packed into the last byte. Each setter sets or
 * clears only its own bit through setFlags. writeData writes the shared header, then one byte per
 * flag, then a byte converted from the whole flag int.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;

/**
 * The Class LayerFlags.
 */
public class LayerFlags extends PsdBlock
{
	public static final int TYPE_ID = 1819504742;
	private int flags;

	public LayerFlags(byte[] data)
	{
		// Any length other than 4 throws before any flag is set.
		if (data.length != 4)
			throw new InvalidOperationException2("Invalid lspf Resource data length");

		// Either one byte per flag, or all flags packed into the last byte:
		// bit 0 = transparency protected
		// bit 1 = composite protected
		// bit 2 = position protected
		if ((data[3] & 0xFF) == 0)
		{
			// A zero last byte means each of the first three bytes carries one flag, converted by
			// Convert2.toBoolean.
			setTransparencyLocked(Convert2.toBoolean(data[0]));
			setCompositeLocked(Convert2.toBoolean(data[1]));
			setPositionLocked(Convert2.toBoolean(data[2]));
		}
		else
		{
			// Otherwise the bits of the last byte decide and the first three bytes are ignored.
			// For example, 5 (binary 101) locks transparency and position and leaves composite
			// unlocked.
			setTransparencyLocked(Convert2.toBoolean((data[3] & 0xFF & 1) != 0));
			setCompositeLocked(Convert2.toBoolean((data[3] & 0xFF & 2) != 0));
			setPositionLocked(Convert2.toBoolean((data[3] & 0xFF & 4) != 0));
		}
	}

	public LayerFlags(boolean transparency, boolean composite, boolean position)
	{
		setTransparencyLocked(transparency);
		setCompositeLocked(composite);
		setPositionLocked(position);
	}

	public LayerFlags()
	{
		this(false, false, false);
	}

	public final boolean isTransparencyLocked()
	{
		return (getFlags() & 1) != 0;
	}

	public final void setTransparencyLocked(boolean value)
	{
		// Setting ORs the bit in and clearing ANDs with its complement, so bits 1 and 2 are left
		// untouched.
		if (value)
			setFlags(getFlags() | 1);
		else
			setFlags(getFlags() & ~1);
	}

	public final boolean isCompositeLocked()
	{
		return (getFlags() & 2) != 0;
	}

	public final void setCompositeLocked(boolean value)
	{
		if (value)
			setFlags(getFlags() | 2);
		else
			setFlags(getFlags() & ~2);
	}

	public final boolean isPositionLocked()
	{
		return (getFlags() & 4) != 0;
	}

	public final void setPositionLocked(boolean value)
	{
		if (value)
			setFlags(getFlags() | 4);
		else
			setFlags(getFlags() & ~4);
	}

	@Override
	public int getSignature()
	{
		return 943868237;
	}

	@Override
	public int getId()
	{
		return TYPE_ID;
	}

	@Override
	public int getLength()
	{
		// Fixed at 4 to match the four bytes that writeData puts after the header.
		return 4;
	}

	@Override
	public int getVersion2()
	{
		return 6;
	}

	public final int getFlags()
	{
		return flags;
	}

	public final void setFlags(int value)
	{
		flags = value;
	}

	@Override
	public void writeData(OffsetStream stream, int version)
	{
		writeDefault(stream);

		stream.write(new byte[]
		{
				Convert2.toByte(isTransparencyLocked()),
				Convert2.toByte(isCompositeLocked()),
				Convert2.toByte(isPositionLocked()), Convert2.toByte(getFlags())
		});
	}
}
