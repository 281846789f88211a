/*
 * Reads and writes a record holding a label, an index and a list of string tables, each table
 * stored as a count followed by that many strings. transfer skips one integer after the label and
 * write2 writes zero there; tables read from the stream are appended to the existing list.
 */
package com.belvovio.viewer.internal.core.libs.threed.impl.records;

import com.belvovio.viewer.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.viewer.internal.arithmetic.RangeEncoder;
import com.belvovio.viewer.internal.u3d.io.BlockContext;
import com.belvovio.viewer.internal.core.libs.threed.impl.lang.Operators;
import com.belvovio.viewer.internal.core.libs.threed.impl.runtime.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class StringTableBlock extends Element2
{
	private long index;
	/**
	 * Outer list of tables; each inner list holds one table's strings in stream order.
	 */
	private ItemList<ItemList<String>> tables;

	public StringTableBlock(BlockContext file) {
		super(file);
		setOffset(4294967109L);
		setTables(new ItemList<ItemList<String>>());
	}

	public final void setIndex(long value) {
		index = value;
	}

	public final ItemList<ItemList<String>> getTables() {
		return tables;
	}

	public final void setTables(ItemList<ItemList<String>> value) {
		tables = value;
	}

	@Override
	protected void transfer(ArithmeticDecoder decoder)
	{
		String[] tmpString1 = new String[] {label};
		decoder.readString(tmpString1);
		label = tmpString1[0];
		// The first integer after the label is read and not kept.
		long[] tmp2 = new long[] {0L};
		decoder.readInt(tmp2);
		long num23 = tmp2[0];
		tmp2[0] = index;
		decoder.readInt(tmp2);
		index = tmp2[0];
		// This integer is the number of tables; each table then starts with its own string count.
		tmp2[0] = 0L;
		decoder.readInt(tmp2);

		// With tables of 2, 0 and 1 strings, three tables are read but only two are kept, so
		// write2 later writes a table count of 2.
		for (long num = tmp2[0]; num > 0L; num--)
		{
			ItemList<String> collection = new ItemList<String>();
			tmp2[0] = 0L;
			decoder.readInt(tmp2);
			for (long num2 = tmp2[0]; num2 > 0L; num2--)
			{
				String[] tmpString0 = new String[] {""};
				decoder.readString(tmpString0);
				collection.add(tmpString0[0]);
			}

			// Empty tables are not kept.
			if (collection.size() > 0)
			{
				getTables().addItem(collection);
			}
		}
	}

	@Override
	protected void write2(RangeEncoder encoder)
	{
		encoder.encodeString(label);
		encoder.encodeInt(0L);
		encoder.encodeInt(index);
		// Counts are written as unsigned 32-bit values, each table's size before its strings; both
		// iterators are disposed in finally blocks when they implement Disposable.
		encoder.encodeInt(getTables().size() & 0xFFFFFFFFL);

		Iterator tableIterator = getTables().iterator();
		try
		{
			while (tableIterator.hasNext())
			{
				ItemList<String> list = (ItemList<String>) tableIterator.next();
				encoder.encodeInt(list.size() & 0xFFFFFFFFL);
				Iterator stringIterator = list.iterator();
				try
				{
					while (stringIterator.hasNext())
					{
						encoder.encodeString((String) stringIterator.next());
					}
				}
				finally
				{
					if (Operators.is(stringIterator, Disposable.class))
					{
						((Disposable) stringIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (Operators.is(tableIterator, Disposable.class))
			{
				((Disposable) tableIterator).dispose();
			}
		}
	}
}
