/*
 * Represents one JPEG quantization table as a flags byte and 64 values. The flags' high nibble,
 * read by getTableId, chooses one-byte entries (0) or two-byte entries (non-zero), and
 * getPrecision reads the low nibble. create scales a base matrix by a quality percentage,
 * readTables parses a segment and writeTables emits one. Reading and writing both map stream
 * position j to index ZigzagTable.getOrder()[j], so a table read and then written keeps its stream
 * order.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.jpeg.markers.ZigzagTable;
import com.belvovio.viewer.internal.reflection4.Container2;

public class QuantTable extends Container2
{

    public byte flags;

    // Instead of TableId & Precision Bit Field
    public final byte getTableId()
    {
        return (byte) (((flags & 0xFF) >> 4));
    }

    public final void setTableId(byte value)
    {
        flags = (byte) (((flags & 0xFF) & 0x0F) | ((value & 0xFF) << 4));
    }

    public final byte getPrecision()
    {
        return (byte) ((flags & 0xFF) & 0xF);
    }

    public final void setPrecision(byte value)
    {
        flags = (byte) (((flags & 0xFF) & 0xF0) | (value & 0x0F));
    }

    public int[] values;

    /**
     * Each entry becomes (matrix × quality + 50) / 100, raised to at least 1, so base 16 at
     * quality 50 gives (800 + 50) / 100 = 8. The upper clamp is 255 when is8bit is true and 65535
     * otherwise, and id goes into the low nibble.
     */
    public static QuantTable create(byte id, byte[] matrix, int quality, boolean is8bit)
    {
        QuantTable quantTable = new QuantTable();
        quantTable.setPrecision(id);
        quantTable.setTableId((byte) 0);
        int[] values = new int[64];
        for (int i = 0; i < 64; i++)
        {
            int value = (((matrix[i] & 0xFF) * quality) + 50) / 100;

            if (value <= 0)
            {
                value = 1;
            }

            if (is8bit)
            {
                if (value > 255)
                {
                    value = 255;
                }
            }
            else
            {
                if (value > 65535)
                {
                    value = 65535;
                }
            }
            values[i] = ((new Integer(value)).shortValue() & 0xFFFF);
            // A value above 255 needs two-byte entries, so writeTables keeps it whole.
            if (value > 255)
            {
                // The 255 check runs after clamping, so is8bit tables keep a high nibble of 0;
                // base 99 at quality 300 gives 297, which is kept only when is8bit is false.
                quantTable.setTableId((byte) 1);
            }
        }

        quantTable.values = values;
        return quantTable;
    }

    public static QuantTable[] readTables(SegmentReader reader)
    {
        VersionedList<QuantTable> tables = new VersionedList<QuantTable>();
        int sizeRemaining = 0;
        int headerSize = 0;

        int[] temp_0 = new int[]{0};
        reader.readUnsignedShort(temp_0);
        headerSize = temp_0[0];
        // The length includes its own two bytes; each table then uses 1 flags byte plus 64
        // one-byte or 64 two-byte entries, so a length of 67 holds one one-byte table.
        sizeRemaining = headerSize - 2;
        while (sizeRemaining > 0)
        {
            QuantTable table = new QuantTable();
            int[] temp_1 = new int[]{0};
            reader.readUnsignedByte(temp_1);
            table.flags = (byte) temp_1[0];
            sizeRemaining--;

            int[] values = new int[64];
            int value = 0;
            if ((table.getTableId() & 0xFF) == 0)
            {
                for (int j = 0; j < 64; j++)
                {
                    int[] temp_2 = new int[]{0};
                    reader.readUnsignedByte(temp_2);
                    value = temp_2[0];

                    sizeRemaining--;
                    values[ZigzagTable.getOrder()[j]] = ((new Integer(value)).shortValue() & 0xFFFF);
                }
            }
            else
            {
                for (int j = 0; j < 64; j++)
                {
                    int[] temp_3 = new int[]{0};
                    reader.readUnsignedShort(temp_3);
                    value = temp_3[0];

                    sizeRemaining -= 2;
                    values[ZigzagTable.getOrder()[j]] = ((value) & 0xFFFF);
                }
            }

            table.values = values;
            // snapshot copies the flags but shares this values array, which is allocated fresh for
            // each table.
            tables.addItem(table.snapshot());
        }

        return (QuantTable[]) tables.toArray(new QuantTable[0]);
    }

    static void writeTables(JpegMarkerWriter writer, QuantTable[] tables)
    {
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xDB);
        int length = 2;
        for (QuantTable table : tables)
        {
            // Adds 65 bytes per table, plus 64 more when the high nibble is 1, masked to 16 bits;
            // two one-byte tables give 2 + 65 + 65 = 132.
            length = (length + 65 + (64 * (table.getTableId() & 0xFF))) & 0xFFFF;
        }

        writer.writeShort(length);
        for (QuantTable table : tables)
        {
            writer.writeByte(table.flags);
            int[] quantizationTable = table.values;
            if ((table.getTableId() & 0xFF) == 0)
            {
                for (int i = 0; i < 64; i++)
                {
                    // The byte cast writes only the low 8 bits of each value on this path.
                    writer.writeByte((byte) quantizationTable[ZigzagTable.getOrder()[i]]);
                }
            }
            else
            {
                for (int i = 0; i < 64; i++)
                {
                    writer.writeShort(quantizationTable[ZigzagTable.getOrder()[i]]);
                }
            }
        }

    }

    /**
     * Copies flags and assigns the same values array, so the copy and the source share entries.
     */
    public void copyTo(QuantTable target)
    {
        QuantTable quantizationTable = target == null ? new QuantTable() : target;
        quantizationTable.flags = flags;

        quantizationTable.values = values;
    }

    public QuantTable snapshot()
    {
        QuantTable quantizationTable_0 = new QuantTable();
        this.copyTo(quantizationTable_0);
        return quantizationTable_0;
    }

    @Override
    public Object clone()
    {
        return this.snapshot();
    }

    /**
     * Equal when the flags match and ObjectUtils.equalsValue accepts the two values arrays.
     */
    private boolean matches(QuantTable other)
    {
        return other.flags == flags && ObjectUtils.equalsValue(other.values, values);
    }

    // TODO: need to override HashCode?
    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof QuantTable))
            return false;
        return this.matches((QuantTable) obj);
    }

    /**
     * Same result as clone: a snapshot that shares the values array.
     */
    @Override
    public Object Clone()
    {
        return this.snapshot();
    }
}
