/*
 * Parses a class-based pair positioning subtable: a coverage table, two class definition tables,
 * two value formats and a class1Count by class2Count grid of value-record pairs. read takes the
 * header fields, reads the grid in place and then loads the offset-based tables. PairPosApplier
 * reaches a grid cell through getPairSets as pairSets[class1].getRecords()[class2].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class PairPosFormat2 extends SubstitutionFormat {

    private CoverageTable2 coverage;
    private int valueFormat1;
    private int valueFormat2;
    private ClassDefTable classDef1;
    private ClassDefTable classDef2;
    private int class1Count;
    private int class2Count;
    /**
     * Holds one PairSet per first-glyph class, added in order by read.
     */
    private GenericList<PairSet> pairSets = new GenericList<PairSet>();

    PairPosFormat2(long offset, int format) {
        super(offset, format);
    }

    public CoverageTable2 getCoverage() {
        return this.coverage;
    }

    public int getValueFormat1() {
        return this.valueFormat1;
    }

    public int getValueFormat2() {
        return this.valueFormat2;
    }

    public ClassDefTable getClassDef1() {
        return this.classDef1;
    }

    public ClassDefTable getClassDef2() {
        return this.classDef2;
    }

    public int getClass1Count() {
        return this.class1Count;
    }

    public int getClass2Count() {
        return this.class2Count;
    }

    public PairSet[] getPairSets() {
        return this.pairSets.toArray(new PairSet[0]);
    }

    @Override
    String getDescription() {
        return "Lookup Pair Positioning Adjustment Format2";
    }

    @Override
    void read(FontDataReader reader) {
        if (reader.getPosition() != TypeHelper.asLong(TypeHelper.asLong(offset, 10) + (long) 2, 10)) {
            reader.seek(TypeHelper.asOffset(TypeHelper.asLong(offset, 10) + (long) 2, 10));
        }
        int coverageOffset = reader.readUInt16();
        this.valueFormat1 = reader.readUInt16();
        this.valueFormat2 = reader.readUInt16();
        int classDef1Offset = reader.readUInt16();
        int classDef2Offset = reader.readUInt16();
        this.class1Count = TypeHelper.asInt(reader.readUInt16(), 8);
        this.class2Count = TypeHelper.asInt(reader.readUInt16(), 8);
        // The grid follows the header directly and is read row by row: 2 first classes and 3
        // second classes give 2 PairSets of 3 records each, 6 in all. Each ValueRecordTable is
        // placed at reader.getPosition(), so these loops run while the reader still sits just past
        // the header, before the offset-based tables are loaded.
        for (int i = 0; i < this.class1Count; i++) {
            GenericList<PairValueRecord> records = new GenericList<PairValueRecord>();
            for (int i2 = 0; i2 < this.class2Count; i2++) {
                ValueRecordTable valueRecord1 = null;
                // A value record is read only when its format's low byte is nonzero. Otherwise the
                // slot stays null and the reader does not move, so the next record starts at the
                // same position.
                if (TypeHelper.lowByte(this.valueFormat1, 8) != 0)
                    valueRecord1 = OpenTypeTable.<ValueRecordTable>loadTable(new ValueRecordTable(this.valueFormat1,
                            reader.getPosition(),
                            TypeHelper.asOffset(this.offset, 10),
                            true),
                            reader);
                ValueRecordTable valueRecord2 = null;
                // Record 2 follows record 1 within each pair, so the order of these two loads
                // matches the data order.
                if (TypeHelper.lowByte(this.valueFormat2, 8) != 0)
                    valueRecord2 = OpenTypeTable.<ValueRecordTable>loadTable(new ValueRecordTable(this.valueFormat2,
                            reader.getPosition(),
                            TypeHelper.asOffset(this.offset, 10),
                            true),
                            reader);
                records.addItem(new PairValueRecord(valueRecord1, valueRecord2));
            }
            this.pairSets.addItem(new PairSet(records));
        }
        // Coverage and class tables are located by the subtable offset plus their stored relative
        // offsets.
        this.coverage = OpenTypeTable.<CoverageTable2>loadTable(new CoverageTable2(TypeHelper.asOffset(this.offset, 10), TypeHelper.asOffset(coverageOffset, 8)), reader);
        this.classDef1 = OpenTypeTable.<ClassDefTable>loadTable(new ClassDefTable(TypeHelper.asOffset(this.offset, 10), TypeHelper.asOffset(classDef1Offset, 8)), reader);
        this.classDef2 = OpenTypeTable.<ClassDefTable>loadTable(new ClassDefTable(TypeHelper.asOffset(this.offset, 10), TypeHelper.asOffset(classDef2Offset, 8)), reader);
    }
}
