/*
 * Holds one JPEG quantization table as a packed precision/id byte plus values in natural order. It
 * reads and writes DQT segments, which store values in zig-zag order mapped through ZigZag.order.
 * createScaled derives a table from a reference table and a scale in hundredths.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegConstants2;
import com.belvovio.viewer.internal.shaded.imaging.lib.internal.jpegcommon.ZigZag;
import com.belvovio.viewer.internal.shaded.imaging.lib.system.collections.Generic.List;

/**
 * Quantization table.
 */
public class QuantTable {
    /**
     * Precision in the high nibble, table id in the low nibble.
     */
    public byte precisionAndId;
    /**
     * Table values.
     */
    public int[] quantValues = new int[JpegConstants2.blockArea];

    /**
     * Element bit precision (0: 8bit, 1: 16bit).
     */
    public byte getPrecision() {
        // Takes the high nibble of the unsigned byte; for example, 0x12 gives precision 1.
        return (byte) ((precisionAndId & 255) >> 4);
    }

    public void setPrecision(byte value) {
        // Keeps the id in the low nibble and replaces the high nibble.
        precisionAndId = (byte) (precisionAndId & 15 | (value & 255) << 4);
    }

    /**
     * Quantization table id.
     */
    public byte getId() {
        return (byte) ((precisionAndId & 255) & 15);
    }

    public void setId(byte value) {
        // The id is ORed in unmasked, so it must fit in 0..15 to leave the precision nibble
        // intact.
        precisionAndId = (byte) (precisionAndId & 255 & 240 | value & 255);
    }

    public static QuantTable createScaled(byte id, byte[] refTable, int scale, boolean limitto8Bit) {
        QuantTable q = new QuantTable();
        q.setId(id);
        q.setPrecision((byte) 0);
        for (int idx = 0; idx < JpegConstants2.blockArea; idx++) {
            // Scales and rounds to the nearest integer; for example, a reference value of 16 at
            // scale 50 gives (800 + 50) / 100 = 8.
            int sq = (refTable[idx] & 255) * scale;
            sq = (sq + 50) / 100;
            // The value is clamped to 1..32767, and to 255 when limitto8Bit is set.
            if (sq <= 0) {
                sq = 1;
            }
            if (sq > 32767) {
                sq = 32767;
            }
            if (limitto8Bit && sq > 255) {
                sq = 255;
            }
            q.quantValues[idx] = (sq & 0xffff);
            // Any value above 255 switches the whole table to 16-bit precision.
            if (sq > 255) {
                q.setPrecision((byte) 1);
            }
        }
        return q;
    }

    /**
     * Reads table declaration from reader at current stream position.
     */
    public static QuantTable[] readTables(JpegReader reader) {
        List<QuantTable> quantTables_ = new List<QuantTable>();
        int length_ = 0;
        int[] length_2 = {0};
        // The segment length includes its own two bytes, so ld_ starts at 2 and counts every byte
        // consumed; tables are read until ld_ reaches the length.
        reader.readUint16(length_2);
        length_ = length_2[0];
        int ld_ = 2;
        while (ld_ < length_) {
            QuantTable table_ = new QuantTable();
            int tq_ = 0;
            int[] tq_2 = {0};
            reader.readUint8(tq_2);
            tq_ = tq_2[0];
            table_.precisionAndId = (byte) tq_;
            ld_++;
            for (int idx = 0; idx < JpegConstants2.blockArea; idx++) {
                int zi_ = 0;
                if ((table_.getPrecision() & 255) == 0x0) {
                    int z_ = 0;
                    int[] z_2 = {0};
                    reader.readUint8(z_2);
                    z_ = z_2[0];
                    zi_ = z_;
                    ld_++;
                } else {
                    int z_ = 0;
                    int[] z_2 = {0};
                    reader.readUint16(z_2);
                    z_ = z_2[0];
                    zi_ = z_;
                    ld_ += 2;
                }
                // File order is zig-zag, and ZigZag.order maps each entry back to its natural
                // position.
                table_.quantValues[ZigZag.order[idx]] = (zi_ & 0xffff);
            }
            quantTables_.addItem(table_);
        }
        return quantTables_.toArray(new QuantTable[0]);
    }

    /**
     * Writes all quantization tables to writer at current stream position.
     */
    static void writeTables(MarkerWriter writer, QuantTable[] tables) {
        writer.writeByte((byte) 0xff);
        writer.writeByte((byte) 0xdb);
        // Starts with the two length bytes and adds, per table, 65 plus blockArea times the
        // precision flag; two 8-bit tables give 2 + 65 + 65 = 132.
        int Lq = 2;
        for (QuantTable table : tables) {
            Lq = 65 + JpegConstants2.blockArea * (table.getPrecision() & 255) + (Lq & 0xffff) & 0xffff;
        }
        writer.writeUInt16(Lq);
        for (QuantTable table : tables) {
            writer.writeByte(table.precisionAndId);
            for (int idx = 0; idx < JpegConstants2.blockArea; idx++) {
                if ((table.getPrecision() & 255) == 0x0) {
                    // 8-bit tables write one byte per value and 16-bit tables write two bytes,
                    // high first, both in zig-zag order.
                    writer.writeByte((byte) (table.quantValues[ZigZag.order[idx]] & 255));
                } else {
                    writer.writeUInt16(table.quantValues[ZigZag.order[idx]]);
                }
            }
        }
    }
}
