/*
 * Base for lookup tables that share a common header. load reads the header and then hands the list
 * of subtable offsets to the subclass's readBody.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.errors2.InvalidRenderException;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public abstract class LookupTable2
{
    protected long offset;
    protected int version;
    protected ItemList<NamedFeature> subtables = new ItemList<NamedFeature>();
    protected LookupFlags lookupFlags;
    protected int markSetIndex;

    protected LookupTable2()
    {
    }

    abstract void readBody(ItemList<Integer> offsets, BinaryReader reader);

    final void load(long offset, BinaryReader reader)
    {
	// The offset is kept as an unsigned 32-bit value before seeking.
	this.offset = offset & 0xFFFFFFFFL;
	reader.setPosition(this.offset);

	version = reader.readUnsignedShort();
	lookupFlags = new LookupFlags(reader.readUnsignedShort());

	ItemList<Integer> offsets = OpenTypeTable.readIntList(reader);
	// The optional index comes after the offset list in the stream, so it must be read after it.
	// When the flag is clear, 0xFFFF stands in for the index.
	markSetIndex = lookupFlags.isUseMarkFilteringSet() ? reader.readUnsignedShort() : 0xFFFF;

	readBody(offsets, reader);
    }

    static <T extends NamedFeature> T readSubtable(T table, BinaryReader reader)
    {
	// A zero offset, after 32-bit masking, is rejected before any bytes are read. Otherwise the
	// same table object is read and returned.
	if ((table.getOffset() & 0xFFFFFFFFL) == 0) {
	    throw new InvalidRenderException("Trying to load table with zero offset");
	}

	table.read(reader);
	return table;
    }
    
}
