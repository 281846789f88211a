/*
 * Reads a block of unsigned 16-bit offsets at the table's offset, arranged as baseCount records of
 * baseCoverage offsets each, and turns each record into an AnchorOffsets object. The record count
 * is fixed by the constructor and checked against the count stored in the stream before anything
 * else is read. getAnchor returns the built object for a record index, so it only yields results
 * after read has run.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.a.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class BaseArrayTable extends TableBase2 {
    private int baseCount;
    private int baseCoverage;
    private ItemList<AnchorOffsets> anchors = new ItemList<AnchorOffsets>();

    public BaseArrayTable(long offset, int baseCount, int baseCoverage) {
        super(offset);
        this.baseCount = baseCount;
        this.baseCoverage = baseCoverage;
    }

    public final AnchorOffsets getAnchor(int baseIndex) {
        return anchors.get_Item(baseIndex);
    }

    @Override
    public void read(FontStreamReader reader) {
        // The mask keeps only the low 32 bits of the stored offset before seeking.
        reader.seek(offset & 0xffffffffL);
        int baseCount = reader.readUnsignedShort() & 0xffff;
        // The stream count must match the constructor's value; a stored 3 against an expected 4
        // aborts with FontFormatException2 before any offset is read.
        if (baseCount != this.baseCount) {
            throw new FontFormatException2(StringUtil.format(
                    StringUtil.concat("incorrect format of BaseArray table, BaseCount = {0}",
                            "differs from BaseCoverage count = {1} but must be the same"),
                    baseCount, this.baseCount));
        }

        ItemList<ItemList<Integer>> offsets = new ItemList<ItemList<Integer>>();
        for (int i = 0; i < baseCount; i++) {
            ItemList<Integer> baseItemOffsets = new ItemList<Integer>();
            // Each record holds baseCoverage offsets in stream order; a zero offset rejects the
            // whole table with UnsupportedFormatException.
            for (int j = 0; j < baseCoverage; j++) {
                int offset = reader.readUnsignedShort();
                baseItemOffsets.addItem(offset);
                if ((offset & 0xffff) == 0)
                    throw new UnsupportedFormatException(StringUtil
                            .format("Zero Anchor table offset in BaseArray Table(offset={0})", this.offset));
            }
            offsets.addItem(baseItemOffsets);
        }
        // Here offset is the table's field, since the inner-loop local is out of scope; records
        // are turned into AnchorOffsets in order, so anchors index i matches record i.
        for (int i = 0; i < baseCount; i++)
            anchors.addItem(new AnchorOffsets(offset & 0xffffffffL, baseCoverage, offsets.get_Item(i), reader));
    }
}
