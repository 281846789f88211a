/*
 * Builds lists of rule tables from lists of 16-bit offsets. A set reads its own list and loads one
 * table of the given type per entry, while readTables builds a list of sets.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RuleTableSet<RuleTableType extends RuleTable> extends OpenTypeTable
{
    private ItemList<RuleTableType> tables;
    private Class<RuleTableType> tableType;

    RuleTableSet(Class<RuleTableType> tableType, long offset, long length)
    {
	super(offset, length);

	this.tables = new ItemList<RuleTableType>();
	this.tableType = tableType;
    }

    @Override
    void read(BinaryReader reader)
    {
	reader.setPosition(offset);
	ItemList<Integer> offsets = readIntList(reader);

	for (int i = 0; i < offsets.size(); i++)
	{
	    // Each table is created through the class object, so every RuleTable type used here needs
	    // a no-argument constructor.
	    RuleTableType table = TypeHelper.newInstance(tableType);
	    // The entry is masked to 16 bits and passed as a value relative to this set's offset.
	    // RuleTable.load rejects a zero value.
	    table.load(offset, (long) ((long) offsets.get_Item(i) & 0xFFFF), reader);

	    tables.addItem(table);
	}
    }

    static <RuleTableType extends RuleTable> ItemList<RuleTableSet<RuleTableType>> readTables(
	    Class<RuleTableType> itemClass,
	    long offset,
	    BinaryReader reader,
	    boolean zeroIsValid)
    {
	ItemList<RuleTableSet<RuleTableType>> result = new ItemList<RuleTableSet<RuleTableType>>();
	// This list is read wherever the reader currently stands, so the caller must position it
	// first.
	ItemList<Integer> offsets = readIntList(reader);

	for (int i = 0; i < offsets.size(); i++)
	{
	    int tableOffset = offsets.get_Item(i);

	    // When zero is valid, a zero entry adds null, so positions in the result still line up
	    // with entries in the stream. Otherwise every entry, zero included, is passed to
	    // readTable.
	    if (zeroIsValid)
	    {
		if ((tableOffset & 0xFFFF) == 0)
		{
		    result.addItem(null);
		}
		else
		{
		    result.addItem(readTable(
			    new RuleTableSet<RuleTableType>(itemClass, offset, (long) (tableOffset & 0xFFFF)), reader));
		}
	    }
	    else
	    {
		result.addItem(readTable(
			new RuleTableSet<RuleTableType>(itemClass, offset, (long) (tableOffset & 0xFFFF)), reader));
	    }
	}

	return result;
    }
}
