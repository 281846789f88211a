package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

/** 
 Table of named entries that are looked up by id.
*/
final class NameIdTable extends SequenceCodec
{
	/** 
	 Returns the name of the entry with the specified id, or an empty string if there is none.
	*/
	final String findNameById(int id)
	{
		// Ids are compared whole, so only a value returned by addName (number plus index bits)
		// matches. With duplicate ids the first entry added wins.
		for (FormatRecord entry : this.entries)
		{
			if (entry.version == id)
			{
				return entry.name;
			}
		}

		// An empty string, not null, marks a missing id.
		return "";
	}

	final int addName(int number, String name)
	{
		FormatRecord entry = new FormatRecord();
		// The entry index goes into the bits above the lowest four.
		entry.version = number | (this.entries.size() << 4);
		entry.flags = 255;
		entry.name = (name);
		ListUtil.add(this.entries, entry);
		return entry.version;
	}

	/** 
	 Reads a table item from the specified buffer.
	*/
	@Override
	protected final void addPart(String name, BinaryReader buffer) throws Exception
	{
		FormatRecord entry = new FormatRecord(name, buffer);
		ListUtil.add(this.entries, entry);
	}

	/** 
	 Gets number of items in the table.
	*/
	@Override
	protected final int getCountValue()
	{
		return this.entries.size();
	}

	@Override
	protected final int getLengthValue()
	{
		return 8;
	}

	/** 
	 Writes the table into the specified buffer.
	*/
	@Override
	protected final void writeBody(BinaryOutput buffer) throws Exception
	{
		for (FormatRecord entry : this.entries)
		{
			// Each name goes out just before its record, the same pairing addPart receives on
			// reading.
			writeName(entry.name, buffer);
			entry.write(buffer);
		}
	}

	private ArrayList<FormatRecord> entries = new ArrayList();
}
