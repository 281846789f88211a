/*
 * Maps character codes to glyph ids through a list of ranges, each mapping its codes to
 * consecutive glyph ids starting at a base value. read moves past two uint32 fields and an
 * 8192-byte mask before the ranges. getGlyph scans the ranges in order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

public class RangeCmapTable extends CmapSubtable {
    private byte[] glyphMask;
    private Range[] ranges;

    RangeCmapTable(CmapTable parent) {
        super(3, 1, parent);
    }

    RangeCmapTable(int platformId, int encodingId, CmapTable parent) {
        super(platformId, encodingId, parent);
    }

    @Override
    void read(FontDataReader reader) {
        // Two uint32 fields are read and discarded.
        reader.readUInt32();
        reader.readUInt32();
        this.glyphMask = new byte[8 * 1024];
        // The 8192 mask bytes are read in full so the reader ends up at the range count.
        for (int i = 0; i < this.glyphMask.length; i++) this.glyphMask[i] = reader.readUByte();
        long rangesCount = reader.readUInt32();
        // The count is masked as unsigned before it becomes the array length.
        this.ranges = new Range[(int) (rangesCount & 0xffffffffL)];
        for (int i = 0; i < ((int) (rangesCount & 0xffffffffL)); i++) {
            this.ranges[i] = new Range();
            this.ranges[i].startCode = reader.readUInt32();
            this.ranges[i].endCode = reader.readUInt32();
            this.ranges[i].mappedValue = reader.readUInt32();
        }
        super.read(reader);
    }

    @Override
    public long getGlyph(long code) {
        for (int i = 0; i < this.ranges.length; i++) {
            // A matching code gets the base plus its distance from the start; e.g. range
            // 0x41..0x5A with base 10 maps 0x43 to 12.
            if (code >= (this.ranges[i].startCode & 0xffffffffL) && code <= (this.ranges[i].endCode & 0xffffffffL))
                return (this.ranges[i].mappedValue & 0xffffffffL) + (code - (this.ranges[i].startCode & 0xffffffffL));
            // The scan stops at the first range that starts above the code, which relies on the
            // ranges being ordered by start code.
            if (code < (this.ranges[i].endCode & 0xffffffffL) && code < (this.ranges[i].startCode & 0xffffffffL))
                break;
        }
        // 0 is returned when no range holds the code.
        return 0;
    }

    private static class Range {
        public long startCode;
        public long endCode;
        public long mappedValue;
    }

}
