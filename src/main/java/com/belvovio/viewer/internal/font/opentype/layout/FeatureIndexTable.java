/*
 * Reads a list of 16-bit offsets at this table's offset and loads one GlyphIdListTable per offset
 * into indexes, in list order.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class FeatureIndexTable extends OpenTypeTable {
    private ItemList<GlyphIdListTable> indexes;


	FeatureIndexTable(long offset, long length) {
		super(offset, length);
		indexes = new ItemList<GlyphIdListTable>();
	}

	@Override
	void read(BinaryReader reader) {
		reader.setPosition(offset & 0xffffffffL);
		ItemList<Integer> featureTableOffsets = readIntList(reader);

		for (int i = 0; i < featureTableOffsets.size(); i++) {
			// Each list offset is masked to its low 16 bits and paired with this table's own
			// offset.
			GlyphIdListTable glyphId = new GlyphIdListTable(offset & 0xffffffffL, featureTableOffsets.get_Item(i) & 0xffff);
			indexes.addItem(readTable(glyphId, reader));
		}
	}

}
