/*
 * Parses a single-adjustment subtable: it reads a coverage offset and a value format, then one
 * value record and the coverage table.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;

public class SinglePosFormat1Table extends NamedFeature {
    private CoverageTable coverage;
    private int valueFormat;
    private ValueRecord valueRecord;

    SinglePosFormat1Table(long offset, int startGlyph) {
        super(offset, startGlyph);
    }

    @Override
    String getTag() {
        return "Lookup single adjustment positioning format1";
    }

    @Override
    void read(BinaryReader reader) {
        if (reader.getPosition() != ((offset & 0xffffffffL) + 2 & 0xffffffffL)) {
            reader.setPosition((offset & 0xffffffffL) + 2 & 0xffffffffL);
        }

        int coverageOffset = reader.readUnsignedShort() & 0xffff;
        valueFormat = reader.readUnsignedShort();
        // The value record sits right after the format field, so it is read at the current
        // position before the coverage load. A format of 0 stores null instead.
        valueRecord = (valueFormat & 0xffff) == 0 ? null : OpenTypeTable.readTable(new ValueRecord(valueFormat, reader.getPosition(), offset & 0xffffffffL, false), reader);

        // The coverage offset, already masked to 16 bits, is relative to this subtable's start.
        coverage = readTable(new CoverageTable(offset & 0xffffffffL, coverageOffset), reader);
    }
}
