/*
 * Reads a list of 16-bit offsets at this table's offset and creates and loads one lookup table of
 * the given class per entry.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class SequenceLookupTable<LookupPart extends LookupTable2> extends OpenTypeTable
{
    private Class<LookupPart> tableClass;
    private ItemList<LookupPart> tables;

    SequenceLookupTable(Class<LookupPart> tableClass, long offset)
    {
	super(offset);
	this.tableClass = tableClass;
	this.tables = new ItemList<LookupPart>();
    }

    @Override
    void read(BinaryReader reader)
    {
	reader.setPosition(offset);
	ItemList<Integer> offsets = readIntList(reader);

	for (int i = 0; i < offsets.size(); i++)
	{
	    LookupPart subtable = TypeHelper.newInstance(tableClass);
	    // Each entry is relative to this table: offset 0x100 with entry 0x20 loads at 0x120,
	    // masked to 32 bits. Each class used here needs a no-argument constructor.
	    subtable.load((offset + (long) ((long) offsets.get_Item(i) & 0xFFFF)) & 0xFFFFFFFFL, reader);

	    tables.addItem(subtable);
	}
    }

}
