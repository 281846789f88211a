/*
 * Pairs a 32-bit unsigned offset with a FontMetricsBase block. read and write handle the offset
 * first and the block after it, and getSize adds the offset's 4 bytes to the block's own size.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class Entry
{
	private long offset;

	public long getOffset()
	{
		return offset;
	}

	public void setOffset(long value)
	{
		offset = value;
	}

	private FontMetricsBase properties = new FontMetricsBase();

	public FontMetricsBase getProperties()
	{
		return properties;
	}

	public void setProperties(FontMetricsBase value)
	{
		properties = value;
	}

	void read(BinaryReader reader)
	{
		offset = reader.readUInt32();
		// Replaces properties with a fresh instance rather than reading into the existing one.
		properties = new FontMetricsBase();
		properties.read(reader);
	}

	void write(RecordWriter writer)
	{
		writer.writeUInt32(offset);
		properties.write(writer);
	}

	int getSize()
	{
		return  4 + properties.getSize();
	}

	/**
	 * Compares only the property blocks; the offsets are ignored.
	 */
	boolean equalsProperties(Entry other)
	{
		return properties.matches(other.properties);
	}
}
