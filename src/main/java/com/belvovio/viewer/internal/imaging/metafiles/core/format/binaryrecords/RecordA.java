/*
 * Timestamped record holding five short fields and a DibImage reference, plus a consistency check
 * against the inherited size and position.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;

public class RecordA extends TimestampedRecord
{
	private short type;
	private short length;
	private short offset;
	private short count;
	private short extra;
	private DibImage renderer;

	public RecordA(FormatRecord i)
	{
		super(i);
	}

	public final short getType()
	{
		return this.type;
	}

	public final void setType(short value)
	{
		this.type = value;
	}

	public final short getRecordLength()
	{
		return this.length;
	}

	public final void setRecordLength(short value)
	{
		this.length = value;
	}

	public final short getRecordOffset()
	{
		return this.offset;
	}

	public final void setRecordOffset(short value)
	{
		this.offset = value;
	}

	public final short getRecordCount()
	{
		return this.count;
	}

	public final void setRecordCount(short value)
	{
		this.count = value;
	}

	public final short getExtra()
	{
		return this.extra;
	}

	public final void setExtra(short value)
	{
		this.extra = value;
	}

	public final DibImage getRenderer()
	{
		return this.renderer;
	}

	public final void setRenderer(DibImage value)
	{
		this.renderer = value;
	}

	public final boolean isVersionMismatch()
	{
		// Takes the low 16 bits of getSize, keeps their high byte and adds 3, then compares the
		// result with getPosition read as unsigned 32-bit. A size of 0x0502 expects position 8,
		// and any other position is a mismatch.
		long size = getSize() & 0xFFFFL;

		return (getPosition() & 0xFFFFFFFFL) != ((size >> 8) + 3);
	}
}
