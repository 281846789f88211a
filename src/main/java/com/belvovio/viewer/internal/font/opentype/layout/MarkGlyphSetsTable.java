/*
 * Reads a format word, a count and that many 32-bit offsets, then loads a CoverageTable for each
 * offset.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.errors2.InvalidRenderException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class MarkGlyphSetsTable extends OpenTypeTable
{
    private int glyphSetCount;
    private ItemList<CoverageTable> glyphSets;

    MarkGlyphSetsTable(long offset, long length)
    {
	super(offset, length);
	glyphSets = new ItemList<CoverageTable>();
    }

    @Override
    void read(BinaryReader reader)
    {
	reader.setPosition(offset);

	int format = reader.readUnsignedShort() & 0xFFFF;

	// Only format 1 is accepted. Any other value throws, and the value read appears in the
	// message.
	if (format != 0x01)
	    throw new InvalidRenderException(
		    Strings.format("Incorrect format idenrifier = {0} for MarkGlyphSets table",
			    new Object[] { format }));

	glyphSetCount = reader.readUnsignedShort() & 0xFFFF;

	// All offsets are read before any CoverageTable, since each nested read moves the shared
	// reader. A count of zero leaves glyphSets empty.
	ItemList<Long> offsets = new ItemList<Long>();

	for (int i = 0; i < glyphSetCount; i++)
	{
	    offsets.addItem((Long) TypeHelper.castTo(Long.valueOf(reader.readUnsignedInt()), 10));
	}

	for (int i = 0; i < glyphSetCount; i++)
	{
	    // Each 32-bit value is relative to this table, so this table's offset is added.
	    glyphSets.addItem(readTable(new CoverageTable(offset + offsets.get_Item(i)), reader));
	}
    }
}
