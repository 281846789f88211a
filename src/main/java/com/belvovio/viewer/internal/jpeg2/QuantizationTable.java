/*
 * Holds a 64-entry quantization table whose precision and identifier share one byte, and builds,
 * parses and serializes such tables. createScaled derives values from a base table and a quality
 * percentage. readTables parses a segment from a JpegBitReader into natural-order arrays, and
 * writeTables emits a complete 0xFF 0xDB segment. Both map positions through ZigZagOrder.indices,
 * so a table that was read writes back in the same order.
 */
package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.DecoderLimits;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.ZigZagOrder;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class QuantizationTable {

    /**
     * Precision sits in the high nibble and the identifier in the low nibble, so 0x13 means
     * precision 1, identifier 3.
     */
    public byte precisionAndId;
    public int[] values;

    public QuantizationTable() {
        this.values = new int[DecoderLimits.blockSize];
    }

    public byte getPrecision() {
        return (byte) ((this.precisionAndId & 0xff) >> 4);
    }

    public void setPrecision(byte precision) {
        this.precisionAndId = (byte) ((this.precisionAndId & 0xf) | ((precision & 0xff) << 4));
    }

    public byte getIdentifier() {
        return (byte) (((byte) (this.precisionAndId & 0xff)) & 0xf);
    }

    public void setIdentifier(byte identifier) {
        this.precisionAndId = (byte) ((this.precisionAndId & 0xff & 0xf0) | (identifier & 0xff));
    }

    /**
     * Creates a quantization table scaled by a quality factor.
     */
    public static QuantizationTable createScaled(byte identifier, byte[] baseTable,
                                                 int qualityFactor, boolean restricted) {
        QuantizationTable result = new QuantizationTable();
        result.setIdentifier(identifier);

        // Precision 0 makes writeTables emit one byte per entry; an entry above 255 switches the
        // table to precision 1, two bytes per entry.
        result.setPrecision((byte) 0);

        for (int i = 0; i < DecoderLimits.blockSize; i++) {

            // Scales and rounds to the nearest integer: base 16 at quality 50 gives (800 + 50) /
            // 100 = 8, and base 1 at quality 10 gives 0, which the next check raises to 1.
            int tableValue = ((baseTable[i] & 0xff) * qualityFactor + 50) / 100;

            // Limit the values to the valid range
            if (tableValue <= 0) {
                tableValue = 1;
            }
            if (tableValue > 0x7FFF) {
                tableValue = 0x7FFF;
            }
            // A restricted table is capped at 255, so it keeps single-byte precision.
            if (restricted && (tableValue > 255)) {
                tableValue = 255;
            }
            result.values[i] = tableValue & 0xffff;
            if (tableValue > 255) {
                result.setPrecision((byte) 1);
            }
        }
        return result;
    }

    public static QuantizationTable[] readTables(JpegBitReader bitReader) {
        ItemList<QuantizationTable> tables = new ItemList<QuantizationTable>();

        int segmentLength = 0;
        int[] zeroBox = {0};

        bitReader.readUInt16(zeroBox);
        segmentLength = zeroBox[0];

        // num3 counts bytes consumed from the segment and starts at 2 for the length field itself,
        // so tables are read until the declared length is reached; an 8-bit table uses 65 bytes
        // and a 16-bit table 129.
        int num3 = 2;
        while (num3 < segmentLength) {
            QuantizationTable table = new QuantizationTable();

            int temp = 0;
            int[] innerBox1 = {temp};
            bitReader.readByte(innerBox1);
            temp = innerBox1[0];
            table.precisionAndId = (byte) temp;
            num3++;

            for (int i = 0; i < DecoderLimits.blockSize; i++) {
                int val = 0;
                if ((table.getPrecision() & 0xff) == 0) {
                    int[] innerBox2 = {val};
                    bitReader.readByte(innerBox2);
                    val = innerBox2[0];
                    num3++;
                } else {
                    int[] innerBox3 = {val};
                    bitReader.readUInt16(innerBox3);
                    val = innerBox3[0];
                    num3 += 2;
                }
                // Entries arrive in zigzag order and are stored at their natural-order position.
                table.values[ZigZagOrder.indices[i]] = (val & 0xffff);
            }
            tables.addItem(table);
        }
        return tables.toArray(new QuantizationTable[0]);
    }

    static void writeTables(JpegStreamWriter s, QuantizationTable[] tables) {
        s.writeSingleByte((byte) 0xff);
        s.writeSingleByte((byte) 0xdb);

        int length = 2;
        for (QuantizationTable table : tables) {
            // Each table adds its precision/identifier byte plus 64 or 128 value bytes, so two
            // 8-bit tables give 2 + 65 + 65 = 132.
            length += 65 + DecoderLimits.blockSize * (table.getPrecision() & 0xff);
            length = length & 0xffff;
        }
        s.writeShort(length);

        for (QuantizationTable table : tables) {
            s.writeSingleByte(table.precisionAndId);

            for (int j = 0; j < DecoderLimits.blockSize; j++) {
                if ((table.getPrecision() & 0xff) == 0) {
                    s.writeSingleByte((byte) (table.values[ZigZagOrder.indices[j]] & 0xff));
                } else {
                    s.writeShort(table.values[ZigZagOrder.indices[j]]);
                }
            }
        }
    }
}
