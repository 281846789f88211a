package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
* This record specifies various types of boolean information about a shape.
*/
public class ShapeAtomRecord extends Record
{
	private long shapeId;
	private int flags;
	private int shapeType;

	/**
	 Initializes a new instance of the ShapeAtomRecord class.
	*/
	public ShapeAtomRecord()
	{
		getHeader().setRecordType(4100);

		flags = 0x0000;
		// Defaults for a newly built record. shapeId stays 0 until set.
		shapeType = 0x0435;
	}

	/**
	 Reads additional data for concrete record.
	 
	 @param reader BinaryReader object used for data reading.
	*/
	@Override
	protected void readBody(BinaryReader reader)
	{
		// Four bytes of id, then two of flags, then two of type, giving the 8 bytes that
		// getDataSize reports. writeBody must keep this order.
		shapeId = reader.readUInt32();
		flags = reader.readUInt16() & 0xFFFF;
		shapeType = reader.readUInt16() & 0xFFFF;
	}

	/**
	 Writes a body part of the record into stream.
	 
	 @param writer
	 RecordWriter object used for writing data.
	*/
	@Override
	public void writeBody(RecordWriter writer)
	{
		// Only the low 32 bits of shapeId are written.
		writer.writeUInt32(shapeId & 0xFFFFFFFFL);
		writer.writeUInt16(flags & 0xFFFF);
		writer.writeUInt16(shapeType & 0xFFFF);
	}

	/**
	 Gets size of the current record.
	 
	 @return Current record size.
	*/
	@Override
	public int getDataSize()
	{
		return 8;
	}

	/**
	 Gets an identifier for the shape.
	*/
	public final long getShapeId()
	{
		return shapeId;
	}

	/**
	 Sets an identifier for the shape.
	*/
	public final void setShapeId(long value)
	{
		shapeId = value;
	}

	/**
	 Gets a value indicating whether the lowest flag bit is set.
	*/
	public final boolean isFlagSet()
	{
		// Only bit 0 is read or changed here. Other flag bits from the stream are kept and written
		// back.
		return (flags & 1) == 1;
	}

	/**
	 Sets a value indicating whether the lowest flag bit is set.
	*/
	public final void setFlag(boolean value)
	{
		if (value)
		{
			flags |= 1;
		}
		else
		{
			flags &= ~1;
		}
	}
}
