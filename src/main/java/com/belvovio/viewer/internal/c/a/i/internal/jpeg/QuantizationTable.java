/*
 * Holds one JPEG quantization table: an info byte with the precision in the high nibble and the
 * table id in the low nibble, plus 64 coefficients in natural order. Tables are built by scaling a
 * base table or parsed from a DQT segment, and are written back after the 0xFFDB marker.
 * ZigZagOrder.order converts between stream order and natural order in both directions. The
 * precision decides whether each value takes one byte or two.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.shaded.suite.imaging.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.ZigZagOrder;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class QuantizationTable extends DeepCloneable {
    /**
     * High nibble 0 means 8-bit values and 1 means 16-bit values; the low nibble is the table id.
     */
    private byte infoByte;
    /**
     * 64 entries in natural (row-major) order, not zigzag order.
     */
    private int[] values;

    public byte getInfo() {
        return this.infoByte;
    }

    public int[] getValues() {
        return values;
    }

    /**
     * Precision starts at 0 and is raised to 1 only when a scaled value exceeds 255, which can
     * happen only when bitsEq8 is false.
     */
    public static QuantizationTable createScaledTable(byte tableId, byte[] oqt, int scale, boolean bitsEq8) {
        QuantizationTable result = new QuantizationTable();
        result.setTableId(tableId);
        result.setPrecision((byte) 0);
        int[] data = new int[64];
        for (int i = 0; i < 64; i++) {
            // Scales by percent with rounding: base 16 at scale 50 gives (800 + 50) / 100 = 8.
            // Results of 0 are raised to 1.
            int tmp = ((oqt[i] & 0xFF) * scale + 50) / 100;
            if (tmp <= 0) {
                tmp = 1;
            }
            if (bitsEq8) {
                if (tmp > 255) {
                    tmp = 255;
                }
            } else {
                if (tmp > 65535) {
                    tmp = 65535;
                }
            }
            data[i] = tmp & 0xFFFF;
            if (tmp > 255) {
                result.setPrecision((byte) 1);
            }
        }
        result.values = data;
        return result;
    }

    public static QuantizationTable[] readTables(JpegStreamReader reader) {
        ObjectList<QuantizationTable> tables = new ObjectList<QuantizationTable>();
        int[] lengthValue = {0};
        reader.readUInt16(lengthValue);
        int length = lengthValue[0];
        // the segment length includes its own two bytes
        int count = 2;
        int[] value = {0};
        // Tables are read back to back until the byte count reaches the segment length. Each table
        // adds 65 bytes at 8-bit precision or 129 at 16-bit precision.
        while (count < length) {
            QuantizationTable table = new QuantizationTable();
            value[0] = 0;
            reader.readUByte(value);
            table.infoByte = (byte) value[0];
            count++;
            int[] values = new int[64];
            // The precision must be tested after the info byte is stored, because getPrecision
            // reads it.
            if ((table.getPrecision() & 0xFF) == 0) {
                for (int i = 0; i < 64; i++) {
                    value[0] = 0;
                    reader.readUByte(value);
                    count++;
                    // The i-th value in the stream goes to position order[i], which turns zigzag
                    // order into natural order.
                    values[ZigZagOrder.order[i]] = value[0] & 0xFFFF;
                }
            } else {
                for (int i = 0; i < 64; i++) {
                    value[0] = 0;
                    reader.readUInt16(value);
                    count += 2;
                    values[ZigZagOrder.order[i]] = value[0] & 0xFFFF;
                }
            }
            table.values = values;
            tables.addItem(table);
        }

        return tables.toArray(new QuantizationTable[0]);
    }

    public static void writeTables(DecodeContext writer, QuantizationTable[] tables) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xDB);
        int segmentLength = 2;
        for (QuantizationTable table : tables) {
            // Each table adds 1 info byte plus 64 or 128 value bytes, so two 8-bit tables give 2 +
            // 65 + 65 = 132.
            segmentLength += 65 + 64 * (table.getPrecision() & 0xFF);
        }
        writer.writeUInt16(segmentLength);
        for (QuantizationTable table : tables) {
            writer.writeByte(table.infoByte);
            int[] values = table.values;
            if ((table.getPrecision() & 0xFF) == 0) {
                for (int i = 0; i < 64; i++) {
                    // Reads the natural positions in zigzag order, mirroring readTables. At
                    // precision 0 each value is narrowed to one byte.
                    writer.writeByte((byte) values[ZigZagOrder.order[i]]);
                }
            } else {
                for (int i = 0; i < 64; i++) {
                    writer.writeUInt16(values[ZigZagOrder.order[i]]);
                }
            }
        }
    }

    public byte getPrecision() {
        return (byte) ((infoByte & 0xFF) >> 4);
    }

    public void setPrecision(byte value) {
        // Keeps the id in the low nibble and replaces the high nibble with the given precision.
        infoByte = (byte) ((infoByte & 0xFF & 0b1111) | ((value & 0xFF) << 4));
    }

    public byte getTableId() {
        return (byte) (infoByte & 0xFF & 0b1111);
    }

    private void setTableId(byte value) {
        // Keeps the precision nibble and ORs in the id, so the id must fit in four bits.
        infoByte = (byte) ((infoByte & 0xFF & 0b11110000) | (value & 0xFF));
    }

    /**
     * The values array is shared, not duplicated, so later edits to either table's array show in
     * both tables.
     */
    public void copyTo(QuantizationTable target) {
        target.infoByte = this.infoByte;
        target.values = this.values;
    }

    public QuantizationTable copy() {
        QuantizationTable result = new QuantizationTable();
        copyTo(result);
        return result;
    }

    /**
     * Two tables are equal when their info bytes match and their value arrays compare equal
     * through TypeNames.arraysEqual.
     */
    private boolean valuesMatch(QuantizationTable other) {
        return other.infoByte == this.infoByte && TypeNames.arraysEqual(other.values, this.values);

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QuantizationTable)) return false;
        return valuesMatch((QuantizationTable) o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((QuantizationTable) target);
    }
}
