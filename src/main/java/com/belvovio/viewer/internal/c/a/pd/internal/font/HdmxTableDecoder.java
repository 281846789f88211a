/*
 * Rebuilds a padded hdmx table from a compact form in which each glyph width is computed from hmtx
 * advance widths and then corrected by variable-length bit codes. decode reads the header and
 * record headers with a ByteReader, then hands the remaining bytes to a BitReader for the
 * corrections. It fills each record's width slots from HorizontalMetricsTable.getAdvanceWidth plus
 * readAdjustment. DeviceRecord carries each record's pixel size and width count between the two
 * passes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

class HdmxTableDecoder {
    public static byte[] decode(final HorizontalMetricsTable hmtxTable, final byte[] data,
                                final int numGlyphs, final int unitsPerEm) {
        DeviceRecord[] records;
        ByteReader reader = new ByteReader(data);
        {
            int version = reader.readUShort();
            int numRecords = reader.readUShort();
            long sizeDeviceRecord = reader.readUInt();
            records = new DeviceRecord[numRecords & 0xFFFF];
            // Each record header in the input is two bytes, pixel size and then width count,
            // stored back to back after the eight-byte table header.
            for (int tableIndex = 0; tableIndex < (numRecords & 0xFFFF); tableIndex++) {
                records[tableIndex] = new DeviceRecord();
                records[tableIndex].pixelSize = reader.readByte();
                records[tableIndex].widthsCount = reader.readByte();
            }
        }

        BitReader bitReader = new BitReader(data, true);
        // The correction bits start at the first byte after the record headers, so header parsing
        // must finish before this position is taken.
        bitReader.setPosition(reader.getPosition());
        final int RecordHeaderSize = 8;
        // each record is padded to a 4-byte boundary
        final int recordDataSize = ((numGlyphs & 0xFFFF) + DeviceRecord.HEADER_SIZE + 4 - 1) & ~(4 - 1);
        // With 3 records and 5 glyphs, recordDataSize is (5 + 2 + 3) & ~3 = 8, so the output is 8
        // + 3 * 8 = 32 bytes.
        byte[] outData = new byte[RecordHeaderSize + records.length * recordDataSize];
        int readPos = 0;
        // The eight header bytes (two for version, two for record count and four for record size)
        // are copied unchanged from the input.
        for (; readPos < RecordHeaderSize; readPos++) {
            outData[readPos] = data[readPos];
        }
        for (DeviceRecord rec : records) {
            outData[readPos] = rec.pixelSize;
            outData[readPos + 1] = rec.widthsCount;
            readPos += DeviceRecord.HEADER_SIZE;
            for (int widthIndex = 0; widthIndex < (numGlyphs & 0xFFFF); widthIndex++) {
                // Scales the advance width by 64 at this pixel size with rounding, then rounds
                // back to whole pixels; with ppem 12, advance 1000 and 2048 units per em, w is
                // 769024 / 2048 = 375.5, then (375.5 + 32) / 64 ≈ 6.37, which truncates to 6.
                double w = 64.0 * (rec.pixelSize & 0xFF) *
                        (hmtxTable.getAdvanceWidth(widthIndex) & 0xFFFF) +
                        (unitsPerEm & 0xFFFF) / 2.0;
                w /= (unitsPerEm & 0xFFFF);
                w = ((w + 32.0) / 64.0);
                // The signed adjustment is added to the truncated width, and the cast to byte
                // keeps only the low 8 bits. Glyph indices at or past the hmtx metric count reuse
                // its last advance width.
                outData[readPos + widthIndex] = (byte) (((int) w) + readAdjustment(bitReader));
            }
            // Steps over the padding bytes, which stay zero, so each record occupies exactly
            // recordDataSize bytes.
            readPos += recordDataSize - DeviceRecord.HEADER_SIZE;
        }

        if (readPos != outData.length) {
            throw new InvalidOperationException2("Incorrect length of output data in 'hdmx' decoder");
        }

        return outData;
    }

    /**
     * Reads a unary-coded magnitude in which each 1 bit adds one until a 0 bit ends the run. For
     * bits 1 1 0 0 the magnitude is 2 and the following 0 makes it -2. A lone 0 bit gives 0 and no
     * sign bit is read.
     */
    private static byte readAdjustment(BitReader bitReader) {
        byte value = 0;
        while (bitReader.readBit()) {
            value++;
        }
        // Negative encoding
        if (value != 0 && !bitReader.readBit()) {
            value *= -1;
        }
        return value;
    }

    /**
     * Two-byte record header. copy, clone and Clone each return a new record with both fields
     * copied, and equals compares both fields.
     */
    private static class DeviceRecord extends CloneableBase {
        public static final int HEADER_SIZE = 1 + 1;
        public byte pixelSize;
        public byte widthsCount;

        public DeviceRecord() {
        }

        public void copyTo(DeviceRecord dest) {
            dest.pixelSize = pixelSize;
            dest.widthsCount = widthsCount;
        }

        public DeviceRecord copy() {
            DeviceRecord clone = new DeviceRecord();
            this.copyTo(clone);
            return clone;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean fieldsEqual(DeviceRecord copy) {
            return (copy.pixelSize == this.pixelSize)
                    && (copy.widthsCount == this.widthsCount);
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof DeviceRecord)) {
                return false;
            }
            return fieldsEqual((DeviceRecord) obj);
        }

        public static boolean areEqual(DeviceRecord comparer1, DeviceRecord comparer2) {
            return comparer1.equals(comparer2);
        }

        public Object Clone() {
            return copy();
        }

        public void CloneTo(Object dest) {
            copyTo((DeviceRecord) dest);
        }
    }
}
