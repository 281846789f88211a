/*
 * Variant of LutTag in which each curve's entry count is read from the data as a 16-bit value
 * instead of the fixed 256. Curve entries are read as normalized 16-bit values. The table entry
 * size is two bytes, and LutTag.read passes that size into getClut.
 */
package com.belvovio.viewer.internal.core.imaging.color.engine.tags;

import com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException;
import com.belvovio.viewer.internal.core.imaging.color.engine.profile.ArcTo;

public class Curve16Tag extends LutTag
{
	public static final int Signature = 0x6D667432;

	protected int readEntryCount(ArcTo reader)
	{
		return reader.readUInt16();
	}

	protected float[] readValues(ArcTo reader, int entryCount)
	{
		return reader.readUInt16NormalizedArray(entryCount & 0xFFFF);
	}

	protected void checkSignature()
	{
		if (this.signature != Signature)
		{
			throw new TagMismatchException();
		}
	}

	protected byte getEntrySize()
	{
		return 2;
	}

	public boolean usesTable()
	{
		return true;
	}
}
