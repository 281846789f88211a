/*
 * Holds one tagged record: read jumps to its offset, reads a 16-bit parameter, then reads a list
 * of integers.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class FeatureTable2 extends NamedTable {

    private int featureParam;
    private ItemList<Integer> featureIndexes;

    FeatureTable2(long offset, String tag) {
        super(offset, tag);
        featureIndexes = new ItemList<Integer>();
    }

    @Override
    void read(BinaryReader reader) {
        reader.setPosition(offset & 0xffffffffL);
        featureParam = reader.readUnsignedShort();
        // The list from readIntList replaces the empty list made in the constructor.
        featureIndexes = readIntList(reader);
    }

}
