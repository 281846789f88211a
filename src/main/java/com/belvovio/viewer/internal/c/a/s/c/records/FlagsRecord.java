package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
* This record specifies hidden and locked flags.
*/
public class FlagsRecord extends Record
{
	/**
	 Whether record is hidden.
	*/
	private boolean hidden;
	/**
	 Whether record is locked for editing.
	*/
	private boolean locked;

	/**
	 Initializes a new instance of the FlagsRecord class.
	*/
	FlagsRecord()
	{
		// A new record is neither hidden nor locked. Its body is always 3 bytes.
		hidden = false;
		locked = false;
		getHeader().setRecordType(1022);
	}


	/**
	 Marks the record as hidden and not locked.
	*/
	final void markHidden()
	{
		// Hiding also clears the locked flag.
		hidden = true;
		locked = false;
	}

	/**
	 Reads additional data for concrete record.
	 
	 @param reader BinaryReader object used for data reading.
	*/
	@Override
	protected void readBody(BinaryReader reader)
	{
		//Read reserved byte
		reader.readByte();

		// Any nonzero byte reads as true, but writeBody emits 1. A stored 2 therefore round-trips
		// as 1.
		hidden = (reader.readByte() & 0xFF) != 0;
		locked = (reader.readByte() & 0xFF) != 0;
	}

	/**
	 Writes a body part of the record into stream.
	 
	 @param writer
	 RecordWriter object used for writing data.
	*/
	@Override
	public void writeBody(RecordWriter writer)
	{
		//Write reserved byte
		writer.writeByte((byte)0);

		writer.writeByte((byte)(hidden ? 1 : 0));
		writer.writeByte((byte)(locked ? 1 : 0));
	}

	/**
	 Gets size of the current record.
	 
	 @return Current record size.
	*/
	@Override
	public int getDataSize()
	{
		// One reserved byte plus two flag bytes. This must match what readBody consumes and
		// writeBody emits.
		return 3;
	}
}
