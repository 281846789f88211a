/*
 * Reads a counted list of 16-bit pairs at this table's offset and turns each pair into a
 * SubtableRecord that holds an index and an AnchorTable.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class FeatureRecordTable extends OpenTypeTable
{
    private ItemList<SubtableRecord> records;

    FeatureRecordTable(long offset)
    {
	super(offset);
	records = new ItemList<SubtableRecord>();
    }

    public final int getRecordCount()
    {
	return records.size();
    }

    @Override
    void read(BinaryReader reader)
    {
	reader.setPosition(offset);

	int count = reader.readUnsignedShort();
	// All pairs are collected before any AnchorTable is read, because each nested read moves the
	// shared reader away from the list.
	ItemList<RecordRange> ranges = new ItemList<RecordRange>();

	for (int i = 0; i < (count & 0xFFFF); i++)
	{
	    // Arguments are evaluated left to right, so the first short goes to the offset field,
	    // which later becomes the record index. The second goes to the length field, which is
	    // added to this table's offset: base 0x200 with 0x14 reads an AnchorTable at 0x214.
	    ranges.addItem(new RecordRange(reader.readUnsignedShort(), reader.readUnsignedShort()));
	}

	for (int i = 0; i < ranges.size(); i++)
	{
	    records.addItem(new SubtableRecord(
		    ranges.get_Item(i).offset & 0xFFFF,
		    readTable(new AnchorTable((offset + (long) (ranges.get_Item(i).length & 0xFFFF)) & 0xFFFFFFFFL), reader)));
	}
    }

    private static class RecordRange
    {
	public int offset = 0;
	public int length = 0;

	public RecordRange(int offset, int length)
	{
	    this.offset = offset;
	    this.length = length;
	}
    }
}
