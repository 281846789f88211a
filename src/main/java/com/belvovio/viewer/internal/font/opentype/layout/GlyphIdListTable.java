/*
 * Reads a glyph code followed by a counted list of 16-bit values, starting at this table's offset.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.render.model.GlyphCode;
import com.belvovio.viewer.internal.render.model.NumericGlyphCode;

public class GlyphIdListTable extends OpenTypeTable
{
    private GlyphCode definition;
    private int count;
    private ItemList<Integer> items = new ItemList<Integer>();

    GlyphIdListTable(long offset, long length)
    {
	super(offset, length);
    }

    @Override
    void read(BinaryReader reader)
    {
	reader.setPosition(offset);

	this.definition = new NumericGlyphCode(reader.readUnsignedShort() & 0xFFFF);
	// A stored count of 0 gives a loop bound of -1, so no items are read. A count of 4 reads
	// three.
	this.count = reader.readUnsignedShort();

	// the list holds one entry less than the stored count
	for (int i = 0; i < (count & 0xFFFF) - 1; i++)
	{
	    items.addItem(reader.readUnsignedShort());
	}
    }
}
