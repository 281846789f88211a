/*
 * Fills an ExpressionField cell from binary chart-series records. render installs a fresh
 * PropertyTable as the series info, stores the data points and reads the series properties. If the
 * cell's LinkType50 attribute is true it stops there. Otherwise it reads, in order, the series,
 * the labels, an optional date and unsigned short from record 143, the border rules, the numbered
 * entries 113 to 122, the overflow, the formats and the extra labels. readNamedEntries turns each
 * present record in that key range into an EntryInfo on the cell.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

class ContentRenderer extends ChartSeriesReader
{
	public ContentRenderer(Context context)
	{
		super(context);
	}

	/**
	 * Called at the start of every render, so each render begins with a new PropertyTable;
	 * subclasses may override it to supply another table.
	 */
	protected void initTable()
	{
		setSeriesInfo(new PropertyTable());
	}

	public final void render(ExpressionField cell, PointList<ByteSlice2> slice,
			ByteSlice2 buffer2, ByteSlice2 buffer, Dictionary3<Integer, BigNumber> points)
	{
		initTable();
		setDataPoints(points);
		readSeriesProperties(cell, buffer.copy(), buffer2.copy());
		// A linked cell keeps only the series properties read above; none of the later reading
		// steps run for it.
		boolean link = cell.getAttribute(CellTypes.LinkType50.getKey()).isTrue();
		if (link == true)
		{
			return;
		}

		readSeries(cell, buffer2.copy(), slice);
		readSeriesLabels(cell, slice);
		ByteSlice2 value = new ByteSlice2();
		ByteSlice2[] valueOut = { value };
		// copyInto is used as a try-get: it returns whether key 143 exists and puts the slice in
		// valueOut[0]; a null slice counts as absent.
		boolean containsKeyResult = (slice != null && slice.copyInto(143, valueOut));
		ByteSlice2 found = valueOut[0];
		if (containsKeyResult)
		{
			KeyIndexReader perspective = new KeyIndexReader(found.copy());
			Integer[] offsetOut = { 0 };
			// The date is read only if the key maps to an offset and at least 4 bytes remain from
			// it, e.g. offset 10 needs a length of 14 or more.
			boolean offsetResult0 = perspective.getEntries().tryGetValue(Integer.valueOf(205521219), offsetOut)
					&& (found.getLength() >= (offsetOut[0].intValue() + 4));
			int offset = offsetOut[0];
			if (offsetResult0)
			{
				cell.putAttribute(CellTypes.DateType30.getKey(),
						BinaryDates.readDateValue(found.copy(), offset).copy());
			}

			offsetOut[0] = offset;
			// Same bounds check with 2 bytes for the unsigned short; masking with 0xFFFF keeps the
			// stored Integer in the range 0 to 65535.
			boolean offsetResult1 = perspective.getEntries().tryGetValue(Integer.valueOf(205521221), offsetOut)
					&& (found.getLength() >= (offsetOut[0].intValue() + 2));
			int offset1 = offsetOut[0];
			if (offsetResult1)
			{
				cell.setAttribute(CellTypes.IntegerType18.getKey(),
						Integer.valueOf(BinaryDates.readUnsignedShort(found.copy(), offset1) & 0xFFFF));
			}

		}

		// The border rules start from the series-info offset 162 and then collect from the primary
		// buffer.
		CellBorderRules borderRules = new CellBorderRules(getContext(), 2);
		borderRules.applyFromIterator(cell.getNode(), slice,
				getSeriesInfo().getOffset(162));
		borderRules.collectPrimary(cell.getNode(), buffer.copy());
		readNamedEntries(cell, slice);
		setOverflow(cell);
		readSeriesFormats(cell, slice);
		readSeriesLabelsExtra(cell, slice);
	}

	private void readNamedEntries(ExpressionField cell, PointList<ByteSlice2> slice)
	{
		if (slice == null)
		{
			return;
		}

		// Maps each record key 113 to 122 to the number whose text becomes the entry name; the
		// loop bounds must stay in step with these keys, because get_Item is called for every
		// present key.
		Dictionary2<Integer, Integer> keys = new Dictionary2<Integer, Integer>();
		keys.addItem(Integer.valueOf(113), Integer.valueOf(205521174));
		keys.addItem(Integer.valueOf(114), Integer.valueOf(205521176));
		keys.addItem(Integer.valueOf(115), Integer.valueOf(205521178));
		keys.addItem(Integer.valueOf(116), Integer.valueOf(205521180));
		keys.addItem(Integer.valueOf(117), Integer.valueOf(205521182));
		keys.addItem(Integer.valueOf(118), Integer.valueOf(205521184));
		keys.addItem(Integer.valueOf(119), Integer.valueOf(205521186));
		keys.addItem(Integer.valueOf(120), Integer.valueOf(205521188));
		keys.addItem(Integer.valueOf(121), Integer.valueOf(205521190));
		keys.addItem(Integer.valueOf(122), Integer.valueOf(205521192));
		for (int i = 113; i < 123; i++)
		{
			ByteSlice2 value = new ByteSlice2();
			ByteSlice2[] valueOut = { value };
			boolean containsKeyResult = slice.copyInto(i, valueOut);
			ByteSlice2 found = valueOut[0];
			if (containsKeyResult)
			{
				EntryInfo info = new EntryInfo();
				info.setName(IntFormatter.toText(keys.get_Item(Integer.valueOf(i)).intValue()));
				// The entry index is the int at the very start of the record.
				info.setIndex(BinaryDates.readInt(found.copy(), 0));
				cell.getEntryList().add(info);
			}

		}

	}
}
