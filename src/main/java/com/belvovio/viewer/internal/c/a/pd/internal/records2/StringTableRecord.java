/*
 * Keeps a list of UnicodeCoverageRecord entries, stored as a 16-bit count, a 16-bit word that must
 * be zero, and then each entry in turn. Reading clears the list first and rebuilds it from the
 * bytes, while writing derives the count from the list size. addItem and indexOfName let callers
 * build the table and find entries by name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.font.writer.FontTableRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * String table record.
 */
public class StringTableRecord extends AbstractMlWriter
{

	public List<UnicodeCoverageRecord> getItems()
	{
		return items;
	}

	public void setItems(List<UnicodeCoverageRecord> value)
	{
		items = value;
	}

	private List<UnicodeCoverageRecord> items = new ArrayList<UnicodeCoverageRecord>();


	@Override
	protected void writeText(BinaryReader reader)
	{
		items.clear();
		// The count is a signed short, so a stored value above 32767 reads as negative and no
		// entries are read.
		short count = reader.readInt16();
		if (reader.readInt16() != 0) throw new ArgumentException2("'SttbfFfn' structure is not valid");
		for (int i = 0; i < count; i++)
		{
			UnicodeCoverageRecord record = new UnicodeCoverageRecord();
			record.visitText(reader);
			items.add(record);
		}
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		BitConverter2.writeUInt16(writer, items.size());
		BitConverter2.writeUInt16(writer, 0);
		for (UnicodeCoverageRecord item : items)
		{
			item.visitBinary(writer);
		}
	}

	/**
	 * Adds the item.
	 *
	 * @param record the record
	 * @return the adding item index
	 */
	public int addItem(FontTableRecord record)
	{
		// The returned index is the list size before adding, which is the new entry's position.
		int index = items.size();
		items.add(new UnicodeCoverageRecord(record));
		return index;
	}

	/**
	 * Returns index of item with specified name
	 *
	 * @param v the name to look for
	 * @return the item index; or return -1, if item not found
	 */
	public int indexOfName(String v)
	{
		for (UnicodeCoverageRecord item : items)
		{
			// Names are compared with StringHelper.equals; when names repeat, the first match
			// wins.
			if (StringHelper.equals(item.getName(), v)) return items.indexOf(item);
		}
		return -1;
	}

}
