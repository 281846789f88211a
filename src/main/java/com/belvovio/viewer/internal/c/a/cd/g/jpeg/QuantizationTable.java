/*
 * Represents one JPEG quantization table as a header byte, with precision in the high nibble and
 * table id in the low nibble, plus 64 values. readTables parses every table in one segment from a
 * JpegInputStream, and writeTables emits a DQT segment in the same byte order. createScaled builds
 * a table by scaling a base table by a percentage, with clamping. Copies made through copy,
 * copyTo, Clone and CloneTo share the values array with the source.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.ZigZag;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class QuantizationTable extends TypedBase {

    private byte tableHeader;
    private int[] values;

    public byte getTableHeader() {
        return this.tableHeader;
    }

    public int[] getValues() {
        return this.values;
    }

    public static QuantizationTable createScaled(byte qtComponent, byte[] baseTable, int scale, boolean is8Bit) {
        QuantizationTable newTable = new QuantizationTable();
        newTable.setTableId(qtComponent);
        newTable.setPrecision((byte)0);
        int[] newValues = new int[64];

        for(int ii = 0; ii < 64; ++ii) {
            // Rounded percentage: base 16 at scale 50 gives (800 + 50) / 100 = 8, and base 1 gives
            // 1.
            int value = ((baseTable[ii] & 255) * scale + 50) / 100;
            // Zero results are raised to 1, so a base 0 or a small scale never yields 0.
            if (value <= 0) {
                value = 1;
            }

            if (is8Bit) {
                if (value > 255) {
                    value = 255;
                }
            } else if (value > '\uffff') {
                value = '\uffff';
            }

            newValues[ii] = value & '\uffff';
            // Precision becomes 1 (16-bit entries) once any value passes 255, which only a table
            // built with is8Bit false can reach.
            if (value > 255) {
                newTable.setPrecision((byte)1);
            }
        }

        newTable.values = newValues;
        return newTable;
    }

    public static QuantizationTable[] readTables(JpegInputStream reader) {
        ItemList tables = new ItemList<>();
        int[] lengthValue = new int[]{0};
        reader.readWord(lengthValue);
        int length = lengthValue[0];
        // The count starts at 2 because the length word counts its own two bytes.
        int readed = 2;

        // Each table takes 65 bytes at precision 0 or 129 at precision 1, so a length of 132 holds
        // two 8-bit tables.
        while(readed < length) {
            QuantizationTable table = new QuantizationTable();
            int[] headerValue = new int[]{0};
            reader.readByte(headerValue);
            int header = headerValue[0];
            table.tableHeader = (byte)header;
            ++readed;
            int[] values = new int[64];
            int ii;
            if ((table.getPrecision() & 255) == 0) {
                for(ii = 0; ii < 64; ++ii) {
                    int[] byteValue = new int[]{0};
                    reader.readByte(byteValue);
                    int val = byteValue[0];
                    ++readed;
                    // Stream position k lands at values[ZigZag.ORDER[k]]; writeTables reads the
                    // same positions, so reading then writing keeps the byte order.
                    values[ZigZag.ORDER[ii]] = val & '\uffff';
                }
            } else {
                for(ii = 0; ii < 64; ++ii) {
                    int[] wordValue = new int[]{0};
                    reader.readWord(wordValue);
                    int val = wordValue[0];
                    readed += 2;
                    values[ZigZag.ORDER[ii]] = val & '\uffff';
                }
            }

            table.values = values;
            tables.addItem(table);
        }

        // A length of 2 or less yields an empty array.
        return (QuantizationTable[])tables.toArray(new QuantizationTable[0]);
    }

    public static void writeTables(JpegWriter writer, QuantizationTable[] tables) {
        writer.writeByte((byte)255);
        writer.writeByte((byte)219);
        int length = 2;
        QuantizationTable[] items = tables;
        int count = tables.length;

        int index;
        QuantizationTable table;
        for(index = 0; index < count; ++index) {
            table = items[index];
            // Adds 65 bytes per 8-bit table and 129 per 16-bit one; one table of each gives 2 + 65
            // + 129 = 196.
            length += 65 + 64 * (table.getPrecision() & 255);
        }

        writer.writeUInt16(length);
        items = tables;
        count = tables.length;

        for(index = 0; index < count; ++index) {
            table = items[index];
            writer.writeByte(table.tableHeader);
            int[] values = table.values;
            if ((table.getPrecision() & 255) == 0) {
                for(int k = 0; k < 64; ++k) {
                    // At precision 0 only the low byte of each value is written.
                    writer.writeByte((byte)values[ZigZag.ORDER[k]]);
                }
            } else {
                for(int k = 0; k < 64; ++k) {
                    writer.writeUInt16(values[ZigZag.ORDER[k]]);
                }
            }
        }

    }

    public byte getPrecision() {
        return (byte)((this.tableHeader & 255) >> 4);
    }

    public void setPrecision(byte value) {
        // Keeps the low nibble (table id) and replaces the high nibble.
        this.tableHeader = (byte)(this.tableHeader & 15 | (value & 255) << 4);
    }

    public byte getTableId() {
        return (byte)(this.tableHeader & 255 & 15);
    }

    private void setTableId(byte value) {
        // Clears the low nibble and ORs in the id, keeping the precision.
        this.tableHeader = (byte)(this.tableHeader & 255 & 240 | value & 255);
    }

    public void copyTo(QuantizationTable clone) {
        clone.tableHeader = this.tableHeader;
        // The array reference is shared, so changing one table's values also changes the other's.
        clone.values = this.values;
    }

    public QuantizationTable copy() {
        QuantizationTable clone = new QuantizationTable();
        this.copyTo(clone);
        return clone;
    }

    private boolean isSameAs(QuantizationTable obj) {
        // Equal when the header bytes match and DelegateUtils.areEqual accepts the two value
        // arrays.
        return obj.tableHeader == this.tableHeader && DelegateUtils.areEqual(obj.values, this.values);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            return !(obj instanceof QuantizationTable) ? false : this.isSameAs((QuantizationTable)obj);
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object value) {
        // Throws ClassCastException when value is not a QuantizationTable.
        this.copyTo((QuantizationTable)value);
    }
}
