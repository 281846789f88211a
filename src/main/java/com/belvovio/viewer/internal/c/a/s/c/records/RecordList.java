package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class RecordList extends Record
{
	/**
	 List items.
	*/
	ItemList<ShortTable> items = new ItemList<ShortTable>();

	/**
	 Gets the list items.
	*/
	public final ItemList<ShortTable> getItems()
	{
		return this.items;
	}

	/**
	 Initializes a new instance of the RecordList class.
	*/
	public RecordList()
	{
		this.getHeader().setRecordType(4012);
	}

	/**
	 Reads additional data for concrete record.
	 
	 @param reader BinaryReader object used for data reading.
	*/
	@Override
	protected void readBody(BinaryReader reader)
	{
		int rLen = this.getHeader().getLength();
		this.items.clear();
		// Items are read until the header length is used up. The size of each item is subtracted
		// after it is read.
		while (rLen > 0)
		{
			ShortTable item = new ShortTable();
			item.read(reader);
			this.items.addItem(item);
			rLen -= item.getSize();
		}
	}

	/**
	 Writes a body part of the record into stream.
	 
	 @param writer
	 RecordWriter object used for writing data.
	*/
	@Override
	public void writeBody(RecordWriter writer)
	{
		for (int i = 0; i < this.items.size(); i++)
		{
			this.items.get_Item(i).write(writer);
		}
	}

	/**
	 Gets size of the current record.
	 
	 @return Current record size.
	*/
	@Override
	public int getDataSize()
	{
		// The sum of item sizes, matching what readBody consumes for the same items.
		int dsize = 0;
		for (int i = 0; i < this.items.size(); i++)
		{
			dsize += this.items.get_Item(i).getSize();
		}

		return dsize;
	}

	/**
	 Adds a record unless the last item matches it.
	 
	 @return Index of the matching or added item, or -1 for null.
	*/
	public final int addRecord(ShortTable record)
	{
		if (record == null)
		{
			return -1;
		}

		// An empty list first gets a default ShortTable at index 0, so the first real record lands
		// at index 1 or higher.
		if (items.size() == 0)
		{
			items.addItem(new ShortTable());
		}

		int res = items.size();
		// Only the last item is compared, so an earlier duplicate is still appended. For example,
		// with items [default, A], adding A returns 1 and adding B returns 2.
		if (items.get_Item(res - 1).matches(record))
		{
			return res - 1;
		}

		items.addItem(record);

		return res;
	}
}
