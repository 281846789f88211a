/*
 * Timestamped record holding three short fields and a DibImage reference, with the same
 * size-versus-position check as RecordA.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;

public class RecordG extends TimestampedRecord
{
	private short type;
	private short length;
	private short offset;
	private DibImage renderer;

	public RecordG(FormatRecord i)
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
		// The position, taken unsigned, must equal bits 8 to 15 of the size plus 3; a size of
		// 0x0100 expects position 4.
		long size = getSize() & 0xFFFFL;

		return (getPosition() & 0xFFFFFFFFL) != ((size >> 8) + 3);
	}
}
