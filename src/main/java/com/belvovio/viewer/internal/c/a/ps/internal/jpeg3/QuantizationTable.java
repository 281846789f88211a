/*
 * Holds one quantization table: a byte packing precision in the high nibble and table id in the
 * low nibble, plus 64 values. createScaledTable builds a table by scaling a base table by a
 * percentage. readQuantTables parses every table in one length-prefixed segment, and
 * writeQuantTables emits them all under a single marker with a computed length. Read and write
 * both map stream positions through ZigZag.order into the value array. Copies share the value
 * array with their source.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.core.imaging.ps.internal.common.CloneableBase;
import com.belvovio.viewer.internal.core.imaging.ps.internal.jpegcommon.ZigZag;
import com.belvovio.viewer.internal.core.imaging.ps.system.collections.generic.EntryIterable;

public class QuantizationTable extends CloneableBase {
    /**
     * Precision 0 means one byte per value on the stream, 1 means two bytes.
     */
    private byte precisionAndId;
    private int[] quantValues;

    public byte getPrecisionAndId() {
        return precisionAndId;
    }

    public int[] getQuantValues() {
        return quantValues;
    }

    /**
     * Scales each of the 64 base values by q percent with rounding, forces a minimum of 1, and
     * caps at 255 when clip is set, otherwise at 65535; for example, 16 at q 50 gives (800 + 50) /
     * 100 = 8.
     */
    public static QuantizationTable createScaledTable(byte tableId, byte[] tableValues, int q, boolean clip) {
        QuantizationTable table = new QuantizationTable();
        table.setTableIndex((byte) tableId);
        // Precision starts at 0 and becomes 1 once a value needs two bytes.
        table.setPrecision((byte) 0);

        int[] temp = new int[64];

        for (int i = 0; i < 64; i++) {
            // Adding 50 rounds half up before integer division; for example, 10 at q 75 gives (750
            // + 50) / 100 = 8, and 1 at q 10 gives 0, which the next check raises to 1.
            int n = ((tableValues[i] & 0xFF) * q + 50) / 100;
            if (n <= 0) {
                n = 1;
            }

            if (clip) {
                if (n > 255) {
                    n = 255;
                }
            } else if (n > 65535) {
                n = 65535;
            }

            temp[i] = n & (int) 0xFFFF;
            // A single value over 255 switches the whole table to two-byte values, which also
            // changes its length in writeQuantTables.
            if (n > 255) {
                table.setPrecision((byte) 1);
            }
        }

        table.quantValues = temp;
        return table;
    }

    public static QuantizationTable[] readQuantTables(MarkerReader reader) {
        EntryIterable<QuantizationTable> tables = new EntryIterable<>();
        int length = 0;
        int[] lengthRef = {0};
        reader.readWord(lengthRef);
        length = lengthRef[0];
        // Starts at 2 because the length word counts itself.
        int consumed = 2;

        // One segment can carry several tables; each costs 65 bytes at precision 0 or 129 at
        // precision 1, and reading stops once the declared length is reached.
        while (consumed < length) {
            QuantizationTable table = new QuantizationTable();

            int value = 0;
            int[] valueRef = {0};
            reader.readByte(valueRef);
            value = valueRef[0];
            table.precisionAndId = (byte) value;
            consumed++;

            int[] temp = new int[64];

            // A precision nibble of 0 reads single bytes; any other nibble is read as two-byte
            // words.
            if ((table.getPrecision() & 0xFF) == 0) {
                for (int i = 0; i < 64; i++) {
                    value = 0;
                    valueRef = new int[] {0};
                    reader.readByte(valueRef);
                    value = valueRef[0];
                    consumed++;
                    // The i-th value on the stream goes to the slot given by ZigZag.order[i].
                    temp[ZigZag.order[i]] = value & (int) 0xFFFF;
                }
            } else {
                for (int i = 0; i < 64; i++) {
                    value = 0;
                    valueRef = new int[] {0};
                    reader.readWord(valueRef);
                    value = valueRef[0];
                    consumed += 2;
                    temp[ZigZag.order[i]] = value & (int) 0xFFFF;
                }
            }

            table.quantValues = temp;
            tables.addItem(table);
        }
        return (QuantizationTable[]) tables.toArray(new QuantizationTable[] { });
    }

    public static void writeQuantTables(MarkerWriter writer, QuantizationTable[] tables) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xDB);

        int length = 2;
        for (QuantizationTable table : tables) {
            // Each table adds one id byte plus 64 one- or two-byte values: 65 at precision 0, 129
            // at precision 1; for example, two 8-bit tables give 2 + 130 = 132.
            length += (64 * ((table.getPrecision()) & 0xFF)) + 65;
        }
        writer.writeUInt16(length);

        for (QuantizationTable table : tables) {
            writer.writeByte(table.precisionAndId);
            int[] temp = table.quantValues;

            if ((table.getPrecision() & 0xFF) == 0) {
                for (int i = 0; i < 64; i++) {
                    // Writes in the same ZigZag.order sequence readQuantTables reads, so a
                    // read-then-write round trip keeps the stream order.
                    writer.writeByte((byte) temp[ZigZag.order[i]]);
                }
            } else {
                for (int i = 0; i < 64; i++) {
                    writer.writeUInt16(temp[ZigZag.order[i]]);
                }
            }
        }
    }

    public byte getPrecision() {
        // Shifts the high nibble down; tables built by createScaledTable always give 0 or 1 here.
        return (byte) (((precisionAndId) & 0xFF) >> 4);
    }

    public void setPrecision(byte value) {
        // Keeps the id nibble and places value in the high nibble; a value above 15 loses its
        // upper bits in the byte cast.
        precisionAndId = (byte) ((((precisionAndId) & 0xFF & 0x0F) | ((value & 0xFF) << 4)));
    }

    public byte getTableIndex() {
        return (byte) (((((precisionAndId) & 0xFF) & 0xF)));
    }

    private void setTableIndex(byte value) {
        // The value is not masked, so it must be 0 to 15 to leave the precision nibble intact.
        precisionAndId = (byte) (((((precisionAndId) & 0xFF) & 0xF0) | (value & 0xFF)));
    }

    /**
     * Assigns the same quantValues array, so a change to one table's values shows in the other.
     */
    public void copyTo(QuantizationTable target) {
        target.precisionAndId = precisionAndId;
        target.quantValues = quantValues;
    }

    public QuantizationTable copy() {
        QuantizationTable target = new QuantizationTable();
        copyTo(target);
        return target;
    }

    private boolean sameContent(QuantizationTable table) {
        // Tables are equal when the packed byte matches and ObjectUtil.isEqual accepts the two
        // value arrays.
        return table.precisionAndId == this.precisionAndId && ObjectUtil.isEqual(table.quantValues, this.quantValues);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QuantizationTable)) {
            return false;
        }
        return sameContent((QuantizationTable) ((obj instanceof QuantizationTable) ? (QuantizationTable) obj : null));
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
