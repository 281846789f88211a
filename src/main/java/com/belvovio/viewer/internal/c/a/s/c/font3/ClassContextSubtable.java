/*
 * Reads a class-based pair positioning subtable from a font stream in three stages: a header of
 * offsets, value formats and counts, then a row-by-column grid of value record pairs, then the
 * coverage and two class definition tables found through the header offsets. Only read assigns the
 * fields, so until it runs the getters return null, zero or an empty row array.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 * Class-based pair positioning subtable
 */
public class ClassContextSubtable extends OpenTypeTable {
    private CoverageTable coverage;
    private int valueFormat1;
    private int valueFormat2;
    private ClassDefTable classDef1;
    private ClassDefTable classDef2;
    private int rowCount;
    private int columnCount;
    private ItemList<ItemCollection2> rows = new ItemList<ItemCollection2>();

    public final CoverageTable getCoverage() {
        return coverage;
    }

    public final int getValueFormat1() {
        return valueFormat1;
    }

    public final int getValueFormat2() {
        return valueFormat2;
    }

    public final ClassDefTable getClassDef1() {
        return classDef1;
    }

    public final ClassDefTable getClassDef2() {
        return classDef2;
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final int getColumnCount() {
        return columnCount;
    }

    public final ItemCollection2[] getRows() {
        return rows.toArray(new ItemCollection2[0]);
    }

    public ClassContextSubtable(long font, int offset) {
        super(font, offset);
    }

    @Override
    public void read(FontStreamReader s) {
        // The header is read from offset+2, so seek there only when the stream is elsewhere; the
        // masks treat offset as an unsigned 32-bit value.
        if ((s.getPosition() != (((offset & 0xffffffffL) + 2 & 0xffffffffL) & 0xffffffffL))) {
            s.seek(((offset & 0xffffffffL) + 2 & 0xffffffffL));
        }

        int coverageOffset = s.readUnsignedShort();
        valueFormat1 = s.readUnsignedShort();
        valueFormat2 = s.readUnsignedShort();
        int class1Offset = s.readUnsignedShort();
        int class2Offset = s.readUnsignedShort();

        // Both counts are unsigned 16-bit values; for example, 3 rows by 4 columns gives 12 pairs,
        // read in row-major order straight from the stream.
        rowCount = s.readUnsignedShort() & 0xffff;
        columnCount = s.readUnsignedShort() & 0xffff;

        for (int i = 0; i < rowCount; i++) {
            ItemList<ValueRecordPair> row = new ItemList<ValueRecordPair>();
            for (int j = 0; j < columnCount; j++) {
                ValueRecordTable leftValue = null;
                // A zero value format means that side has no record in the pair, so it stays null
                // and nothing is read for it; when both formats are zero, every pair holds two
                // nulls.
                if (((valueFormat1 & 0xffff) != 0)) {
                    leftValue = TableBase2.readTable(new ValueRecordTable(valueFormat1, s.getPosition(), (offset & 0xffffffffL), true), s);
                }
                ValueRecordTable rightValue = null;
                if (((valueFormat2 & 0xffff) != 0)) {
                    rightValue = TableBase2.readTable(new ValueRecordTable(valueFormat2, s.getPosition(), (offset & 0xffffffffL), true), s);
                }
                row.addItem(new ValueRecordPair(leftValue, rightValue));
            }
            rows.addItem(new ItemCollection2(row));
        }

        // These tables are read only after the whole grid and are located from the subtable start
        // plus the stored offset, not from the current stream position.
        coverage = TableBase2.readTable(new CoverageTable((offset & 0xffffffffL), (coverageOffset & 0xffff)), s);

        classDef1 = TableBase2.readTable(new ClassDefTable((offset & 0xffffffffL), (class1Offset & 0xffff)), s);

        classDef2 = TableBase2.readTable(new ClassDefTable((offset & 0xffffffffL), (class2Offset & 0xffff)), s);
    }
}
