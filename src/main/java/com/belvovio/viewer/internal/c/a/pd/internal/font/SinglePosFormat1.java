/*
 * Parses a single positioning subtable of format 1: a coverage table and one value record shared
 * by every covered glyph, which SinglePosApplier applies.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class SinglePosFormat1 extends SubstitutionFormat {

    private CoverageTable2 coverage;
    private int valueFormat;
    private ValueRecordTable valueRecord;

    SinglePosFormat1(long offset, int format) {
        super(offset, format);
    }

    public CoverageTable2 getCoverage() {
        return this.coverage;
    }

    public ValueRecordTable getValueRecord() {
        return this.valueRecord;
    }

    public int getValueFormat() {
        return this.valueFormat;
    }

    @Override
    String getDescription() {
        return "Lookup single adjustment positioning format1";
    }

    @Override
    void read(FontDataReader reader) {
        if (reader.getPosition() != TypeHelper.asLong(TypeHelper.asLong(offset, 10) + (long) 2, 10)) {
            reader.seek(TypeHelper.asOffset(TypeHelper.asLong(offset, 10) + (long) 2, 10));
        }
        // The header holds the coverage offset and then the value format, and the value record
        // itself follows inline.
        int coverageOffset = TypeHelper.asInt(reader.readUInt16(), 8);
        this.valueFormat = reader.readUInt16();
        // The value record sits right after the value format, so it is loaded at the current
        // reader position before the coverage table. A format whose low byte is zero leaves it
        // null, and SinglePosApplier then treats the glyph as having nothing to apply.
        this.valueRecord = TypeHelper.lowByte(this.valueFormat, 8) == 0 ? null :
                OpenTypeTable.<ValueRecordTable>loadTable(new ValueRecordTable(this.valueFormat, reader.getPosition(), TypeHelper.asOffset(offset, 10), false), reader);
        // The coverage table is located by the subtable offset plus its relative offset.
        this.coverage = OpenTypeTable.<CoverageTable2>loadTable(new CoverageTable2(TypeHelper.asOffset(offset, 10), coverageOffset), reader);
    }
}
