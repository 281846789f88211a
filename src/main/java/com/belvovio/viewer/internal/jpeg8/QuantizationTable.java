/*
 * Represents one quantization table as a packed info byte and 64 entries, and converts it to and
 * from the byte layout of a table segment. readTables walks a segment until its declared length is
 * used up, storing entries at the positions given by BasicAllocator's zigzag order. writeTables
 * computes the segment length and writes entries back through the same order, so a table that was
 * read is written in its original sequence. createScaled builds a table from a base table and a
 * percentage, and copy, clone and equals work on the info byte and the entry array.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.core.common.system.imaging.utils.BasicAllocator;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

public class QuantizationTable extends AbstractValueProvider {

    /**
     * The high nibble is the precision, 0 for 8-bit entries and 1 for 16-bit; the low nibble is
     * the table id, e.g. 0x13 means precision 1 and id 3.
     */
    public byte tableInfo;
    public int[] quantTable;

    public final byte getPrecision() {
        return (byte) ((tableInfo & 0xFF) >> 4);
    }

    public final void setPrecision(byte value) {
        tableInfo = (byte) ((tableInfo & 0x0F) | (value & 0xFF) << 4);
    }

    public final byte getTableId() {
        return (byte) (tableInfo & 0xFF & 0xF);
    }

    public final void setTableId(byte value) {
        // The value is ORed in without masking, so only ids 0 to 15 leave the precision nibble
        // unchanged.
        tableInfo = (byte) ((tableInfo & 0xF0) | (value & 0xFF));
    }

    public static QuantizationTable createScaled(byte tableIdentifier, byte[] srcTable, int qualityFactor, boolean isSamplePrecision) {
        QuantizationTable table = new QuantizationTable();
        table.setTableId(tableIdentifier);
        table.setPrecision((byte) 0);
        int[] quantTable = new int[64];
        for (int i = 0; i < 64; i++) {
            // Scales by a percentage with rounding, e.g. base 16 at quality 50 gives (800 + 50) /
            // 100 = 8; results below 1 become 1.
            int tmpVal = (((srcTable[i]) & 0xFF) * qualityFactor + 50) / 100;
            if (tmpVal <= 0) {
                tmpVal = 1;
            }
            // isSamplePrecision caps entries at 255; otherwise any entry above 255, e.g. base 99
            // at quality 300 giving 297, switches the table to precision 1.
            if (isSamplePrecision) {
                if (tmpVal > 255) {
                    tmpVal = 255;
                }
            } else {
                if (tmpVal > 65535) {
                    tmpVal = 65535;
                }
            }
            quantTable[i] = tmpVal & 0xffff;
            if (tmpVal > 255) {
                table.setPrecision((byte) 1);
            }
        }
        table.quantTable = quantTable;
        return table;
    }

    public static QuantizationTable[] readTables(JpegReader reader) {
        ItemList<QuantizationTable> tables = new ItemList<QuantizationTable>();
        int length = 0;

        int[] tempVar = new int[]{0};
        reader.readUint16(tempVar);
        length = tempVar[0];
        // The declared length includes its own two bytes, so offset starts at 2; each table adds 1
        // info byte plus 64 or 128 entry bytes, e.g. length 132 holds two 8-bit tables.
        int offset = 2;
        while (offset < length) {
            QuantizationTable table = new QuantizationTable();

            tempVar = new int[]{0};
            reader.readUint8(tempVar);
            table.tableInfo = (byte) tempVar[0];
            offset++;

            int[] t = new int[64];
            if ((table.getPrecision() & 0xFF) == 0) {
                for (int i = 0; i < 64; i++) {
                    int val = 0;

                    tempVar = new int[]{0};
                    reader.readUint8(tempVar);
                    val = tempVar[0];
                    offset++;

                    t[BasicAllocator.getZigzagOrder()[i]] = val & 0xffff;
                }
            } else {
                for (int i = 0; i < 64; i++) {
                    int val = 0;

                    tempVar = new int[]{0};
                    reader.readUint16(tempVar);
                    val = tempVar[0];
                    offset += 2;

                    t[BasicAllocator.getZigzagOrder()[i]] = val & 0xffff;
                }
            }
            table.quantTable = t;
            // copy shares the entry array with table, which holds here because t is allocated
            // fresh for each table.
            tables.addItem(table.copy());
        }
        return tables.toArray(new QuantizationTable[0]);
    }

    static void writeTables(JpegWriter writer, QuantizationTable[] tables) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xDB);
        int length = 2;
        for (QuantizationTable table : tables) {
            // Each table adds 65 bytes, plus 64 more at precision 1, to the starting 2, e.g. two
            // 8-bit tables give 132.
            length = (65 + 64 * (table.getPrecision() & 0xFF) + (length & 0xFFFF)) & 0xFFFF;
        }

        writer.writeShort(length);
        for (QuantizationTable table : tables) {
            writer.writeByte(table.tableInfo);
            int[] t = table.quantTable;
            if ((table.getPrecision() & 0xFF) == 0) {
                for (int i = 0; i < 64; i++) {
                    writer.writeByte((byte) t[BasicAllocator.getZigzagOrder()[i]]);
                }
            } else {
                for (int i = 0; i < 64; i++) {
                    writer.writeShort(t[BasicAllocator.getZigzagOrder()[i]]);
                }
            }
        }
    }
    /// <summary>
    /// Copy quantization data.
    /// </summary>
    /// <param name="dest">Table.</param>

    public void copyTo(QuantizationTable dest) {
        // A null dest is replaced by a local instance the caller never sees, so the call then has
        // no visible effect.
        if (dest == null) {
            dest = new QuantizationTable();
        }
        dest.tableInfo = tableInfo;
        // The entry array is shared, not duplicated, so changes to one table's entries show in its
        // copies.
        dest.quantTable = quantTable;
    }

    /// <summary>
    /// Clone table.
    /// </summary>
    /// <returns>Cloned table.</returns>
    public QuantizationTable copy() {
        QuantizationTable other = new QuantizationTable();
        copyTo(other);
        return other;
    }

    @Override
    public Object clone() {
        return copy();
    }
    /// <summary>
    /// Determines whether the specified <see cref="QuantizationTable"/> is equal to the current <see cref="QuantizationTable"/>.
    /// </summary>
    /// <param name="other">The <see cref="QuantizationTable"/> to compare with the current <see cref="QuantizationTable"/>.</param>
    /// <returns>true if the specified <see cref="QuantizationTable"/> is equal to the current
    /// <see cref="QuantizationTable"/>; otherwise, false.</returns>

    private boolean matchesTable(QuantizationTable other) {
        return (other.tableInfo == tableInfo) && (ObjectUtils.equalsValue(other.quantTable, quantTable));
    }

    /// <summary>
    /// Determines whether the specified <see cref="object"/> is equal to the current <see cref="object"/>.
    /// </summary>
    /// <param name="obj">The <see cref="object"/> to compare with the current <see cref="object"/>.</param>
    /// <returns>true if the specified <see cref="object"/> is equal to the current
    /// <see cref="object"/>; otherwise, false.</returns>
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        return obj instanceof QuantizationTable && matchesTable((QuantizationTable) obj);
    }
    @Override
    public Object Clone() {
        return copy();
    }

}
