/*
 * Serializes a fixed 12-byte body: an unsigned 32-bit handle, then a flags integer and a version
 * integer, read and written in the same order so a round trip restores each field.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class BoundsRecord extends Record
{
	private long handle;
	private int flags;
	private int version = 2;

	BoundsRecord()
	{
		// Header version 2 agrees with the version field's default of 2.
		getHeader().setVersion((byte)0x2);
		getHeader().setOptions(0x400);
	}

	protected @Override void readBody(BinaryReader reader) 
	{
		handle = reader.readUInt32();
		flags = reader.readInt32();
		version = reader.readInt32();
	}

	public @Override void writeBody(RecordWriter writer) 
	{
		// Only the low 32 bits of handle are written, matching the unsigned 4-byte read.
		writer.writeUInt32(handle & 0xFFFFFFFFL);
		writer.writeInt32(flags);
		writer.writeInt32(version);
	}

	public @Override int getDataSize() 
	{
		return 12;
	}

	public final long getHandle()
	{
		return handle;
	}
	public final void setHandle(long value)
	{
		handle = value;
	}

	public final void setEnabled(boolean value)
	{
		this.flags = value ? 1 : 0;
	}
}
