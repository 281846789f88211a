package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

public class ParentDirectoryRecord extends PropertyValue
{
	/**
	 Unsigned 32-bit value of the record.
	*/
	private long value;

	/**
	 Gets unique container object's identifier.
	*/
	@Override
	public StyleGuid getType()
	{
		// Reports MonikerFactory.urlMonikerId as the type.
		return MonikerFactory.urlMonikerId;
	}

	/**
	 Gets the unsigned 32-bit value of the record.
	*/
	public final long getValue()
	{
		return value;
	}

	/**
	 Gets size of the current container.
	*/
	@Override
	public long getSize()
	{
		// Four bytes, the single unsigned 32-bit value.
		return 4;
	}

	/**
	 Reads additional data for record.
	 
	 @param reader BinaryReader object used for data reading.
	*/
	@Override
	public void readBody(BinaryReader reader)
	{
		// Held in a long so the unsigned 32-bit value stays non-negative.
		value = reader.readUInt32();
	}

	/**
	 Writes a body part of the container into stream.
	 
	 @param writer
	 RecordWriter object used for writing data.
	*/
	@Override
	public void writeBody(RecordWriter writer)
	{
		writer.writeUInt32(getValue());
	}

	/**
	 Gets name of the current container.
	*/
	@Override
	public String getName()
	{
		// The Java literal is a backslash followed by two dots.
		return "\\..";
	}
}
