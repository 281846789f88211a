/*
 * Holds a record of type 4045 whose 8-byte body is a signed 32-bit value followed by a flags byte,
 * a style byte, a shade byte and one padding byte. readBody and writeBody walk these fields in the
 * same order, and getDataSize reports that fixed length.
 */
package com.belvovio.viewer.internal.vendor.office.slides.model.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ColorInfoRecord extends Record
{
	private int value;

	private byte flags;

	private byte style;

	private byte shade;

	public ColorInfoRecord()
	{
		getHeader().setRecordType(4045);
		value = 0;
		flags = 0;
		style = 0;
		shade = 0;
	}

	@Override
	protected void readBody(BinaryReader reader)
	{
		value = reader.readInt32();
		flags = reader.readByte();
		style = reader.readByte();
		shade = reader.readByte();
		// The padding byte is read and dropped so the reader ends at the end of the body; writing
		// always emits zero in its place.
		reader.readByte(); //(padding)
	}

	@Override
	public void writeBody(RecordWriter writer)
	{
		writer.writeInt32(value);
		writer.writeByte(flags);
		writer.writeByte(style);
		writer.writeByte(shade);
		writer.writeByte((byte) 0); //(padding)
	}

	@Override
	public int getDataSize()
	{
		// Four bytes for value plus one byte each for flags, style, shade and padding.
		return 8;
	}

	//region Accessors/Mutators
	public final void setValue(int value)
	{
		this.value = value;
	}

	public final byte getFlags()
	{
		return flags;
	}

	public final void setFlags(byte flags)
	{
		this.flags = flags;
	}

	public final byte getStyle()
	{
		return style;
	}

	public final void setStyle(byte style)
	{
		this.style = style;
	}

	public final byte getShade()
	{
		return shade;
	}

	public final void setShade(byte shade)
	{
		this.shade = shade;
	}
	//endregion
}
