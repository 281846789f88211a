/*
 * Rebuilds an hdmx table from a compressed form. The 8-byte header and the per-record pixel size
 * and maximum width are copied through. Each glyph width is predicted from its advance width in
 * the horizontal metrics table and then corrected by a signed delta from a bit stream. Each output
 * device record is padded to a multiple of 4 bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.shaded.vendor.core.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

class HdmxDecoder {
    /**
     * Holds one record's pixel size and maximum width; equality and copies cover both fields.
     */
    private static class HdmxRecord extends AbstractValueProvider {
        public byte pixelSize;
        public byte maxWidth;

        public HdmxRecord() {}

        public void copyTo(HdmxRecord value) {
            value.pixelSize = pixelSize;
            value.maxWidth = maxWidth;
        }

        public HdmxRecord copy() {
            HdmxRecord copy = new HdmxRecord();
            copyTo(copy);
            return copy;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean equals(HdmxRecord other) {
            return other.pixelSize == pixelSize
                    && other.maxWidth == maxWidth;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof HdmxRecord)) {
                return false;
            }
            return equals((HdmxRecord) obj);
        }
    }

    static {
        // Registers a supplier with TypeUtil that creates new HdmxRecord instances.
        TypeUtil.register(HdmxRecord.class, new ValueSupplier() {
            public HdmxRecord createRecord() {
                return new HdmxRecord();
            }

            @Override
            public Object produce() {
                return createRecord();
            }
        });
    }

    public static byte[] decodeHdmx(HorizontalMetricsTable hmtx, byte[] data, int numGlyphs, int fUnitsPerEm) {
        TableDataReader reader = new TableDataReader(data);
        //Version ignored
        reader.readUInt16();
        int numRecords = reader.readUInt16();
        // Skips a 32-bit header field. The byte reader then sits at 8 plus 2 bytes per record.
        reader.readUInt32();
        HdmxRecord[] records = (HdmxRecord[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(HdmxRecord.class), TypeUtil.castToInt(Integer.valueOf(numRecords), 8)));
        for (int i = 0; i < TypeUtil.castToInt(numRecords, 8); i++) {
            records[i] = new HdmxRecord();
            records[i].pixelSize = reader.readByte();
            records[i].maxWidth = reader.readByte();
        }
        // The bit reader starts where the byte reader stopped, so the deltas follow directly after
        // the record pairs.
        BitReader bitReader = new BitReader(data, true);
        bitReader.setPosition(reader.getPosition());
        // Rounds the glyph widths plus the 2 record bytes up to a multiple of 4: 5 glyphs give 7,
        // which rounds to 8, and 6 glyphs give exactly 8.
        int alignedSizeDeviceRecord = (TypeUtil.toInt(numGlyphs, 8) + 2 + 4 - 1) & ~(4 - 1);
        byte[] decompressedData = new byte[8 + records.length * alignedSizeDeviceRecord];
        int position = 0;
        // The first 8 input bytes are copied unchanged as the output header.
        for (int i = 0; i < 8; i++) {
            decompressedData[i] = data[i];
        }
        position += 8;
        for (HdmxRecord rec : records) {
            decompressedData[position] = rec.pixelSize;
            decompressedData[position + 1] = rec.maxWidth;
            position += 2;
            double pixelsPerEm = TypeUtil.toDouble(rec.pixelSize, 6);
            // With scale 64, pixel size 12, advance 1000 and 2000 units per em: (768000 + 1000) /
            // 2000 + 32 = 416.5, and dividing by 64 gives about 6.51.
            int gridFitScale = 64;
            for (int glyphIndex = 0; glyphIndex < TypeUtil.castToInt(numGlyphs, 8); glyphIndex++) {
                // Width predicted from the advance width, rounded on the grid; the stream stores only the difference
                double hintedMetric = (gridFitScale
                        * pixelsPerEm
                        * TypeUtil.toDouble(hmtx.getAdvanceWidth(glyphIndex), 8)
                        + TypeUtil.toDouble(fUnitsPerEm, 8) / 2.0)
                        / TypeUtil.toDouble(fUnitsPerEm, 8)
                        + gridFitScale * 0.5;
                decompressedData[glyphIndex + position] = (byte) TypeUtil.toInt(hintedMetric / gridFitScale, 14);
                // The delta is added in byte arithmetic, so results outside the byte range wrap.
                decompressedData[glyphIndex + position] += (byte) readDelta(bitReader);
            }
            // Glyph bytes are written by offset without moving position, so this step skips the
            // glyph bytes and the padding that follows them.
            position += alignedSizeDeviceRecord - 2;
        }
        // Guards against a record count or size calculation that does not fill the buffer exactly.
        if (position != decompressedData.length) {
            throw new ImageFormatException("Incorrect length of output data in 'hdmx' decoder");
        }
        return decompressedData;
    }

    /**
     * The magnitude is unary: 1 bits are counted until a 0 bit. Bits 1,1,0 give 2, and the next
     * bit decides the sign. A zero magnitude reads no sign bit, and more than 127 ones overflow
     * the byte.
     */
    private static byte readDelta(BitReader bitReader) {
        byte delta = 0;
        while (bitReader.readBit()) {
            delta++;
        }
        // sign bit: set means add...
        if (delta == 0 || bitReader.readBit()) {
        } else {        //... otherwise subtract delta
            delta *= -1;
        }
        return delta;
    }
}
