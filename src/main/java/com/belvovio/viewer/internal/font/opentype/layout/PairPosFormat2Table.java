/*
 * Parses a subtable of value record pairs indexed by two class definitions. read takes the header
 * fields and then reads a grid of value record pairs straight after the header. It then loads the
 * coverage and both class definitions from their offsets. The grid has pairSetCount rows of
 * classCount pairs. A zero value format leaves that side of every pair null.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class PairPosFormat2Table extends NamedFeature {

    private CoverageTable coverage;
    private int valueFormat1;
    private int valueFormat2;
    private ClassDefTable classDef1;
    private ClassDefTable classDef2;
    private int pairSetCount;
    private int classCount;
    private ItemList<PairSetHolder> pairSets;

    PairPosFormat2Table(long offset, int startGlyph) {
        super(offset, startGlyph);
        pairSets = new ItemList<PairSetHolder>();
    }

    @Override
    String getTag() {
        return "Lookup Pair Positioning Adjustment Format2";
    }

    @Override
    void read(BinaryReader reader) {
        if (reader.getPosition() != ((offset & 0xffffffffL) + 2 & 0xffffffffL)) {
            reader.setPosition((offset & 0xffffffffL) + 2 & 0xffffffffL);
        }
        int coverageOffset = reader.readUnsignedShort();
        valueFormat1 = reader.readUnsignedShort();
        valueFormat2 = reader.readUnsignedShort();
        int classDef1Offset = reader.readUnsignedShort();
        int classDef2Offset = reader.readUnsignedShort();

        pairSetCount = reader.readUnsignedShort() & 0xffff;
        classCount = reader.readUnsignedShort() & 0xffff;

        // Two sets of three classes give 6 AnchorPair entries in 2 PairSetHolder rows. A count of
        // 0 leaves pairSets empty.
        for (int i = 0; i < pairSetCount; i++) {
            ItemList<AnchorPair> vl1 = new ItemList<AnchorPair>();
            for (int j = 0; j < classCount; j++) {
                ValueRecord vr1 = null;

                if ((valueFormat1 & 0xffff) != 0) {
                    // Each ValueRecord starts at the reader's current position, so the grid is
                    // read before the tables below, which are placed by offset instead.
                    ValueRecord vr = new ValueRecord(valueFormat1, reader.getPosition(), offset & 0xffffffffL, true);
                    vr1 = readTable(vr, reader);
                }

                ValueRecord vr2 = null;
                if ((valueFormat2 & 0xffff) != 0) {
                    ValueRecord vr = new ValueRecord(valueFormat2, reader.getPosition(), offset & 0xffffffffL, true);
                    vr2 = readTable(vr, reader);
                }
                vl1.addItem(new AnchorPair(vr1, vr2));
            }
            pairSets.addItem(new PairSetHolder(vl1));
        }

        // The coverage and class tables are relative to the subtable start, with each offset
        // masked to 16 bits.
        coverage = OpenTypeTable.readTable(new CoverageTable(offset & 0xffffffffL, coverageOffset & 0xffff), reader);
        classDef1 = OpenTypeTable.readTable(new ClassDefTable(offset & 0xffffffffL, classDef1Offset & 0xffff), reader);
        classDef2 = OpenTypeTable.readTable(new ClassDefTable(offset & 0xffffffffL, classDef2Offset & 0xffff), reader);
    }
}
