/*
 * Holds one JPEG quantization table. info packs the precision in its high nibble and the table id
 * in its low nibble, and values holds the entries in natural order. createScaled builds a table
 * from base values and a quality percentage, and readQuantTables parses every table in a DQT
 * segment. writeQuantTables emits one DQT segment; reading and writing both map between file order
 * and natural order through ZigZag.order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.JpegLimits;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.ZigZag;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class QuantTable {
    public byte info;
    public int[] values = new int[JpegLimits.BlockArea];

    public byte getPrecision() {
        return (byte)((this.info & 255) >> 4);
    }

    public void setPrecision(byte value) {
        this.info = (byte)(this.info & 15 | (value & 255) << 4);
    }

    public byte getId() {
        return (byte)(this.info & 255 & 15);
    }

    public void setId(byte value) {
        this.info = (byte)(this.info & 255 & 240 | value & 255);
    }

    /**
     * Each entry is scaled by quality percent with rounding, e.g. base 16 at quality 50 gives (800
     * + 50) / 100 = 8. It is then clamped to 1..32767, or to 255 in preview mode. Precision
     * becomes 1 as soon as any entry exceeds 255, so the table is written with two-byte entries.
     */
    public static QuantTable createScaled(byte id, byte[] values, int quality, boolean preview) {
        QuantTable table = new QuantTable();
        table.setId(id);
        table.setPrecision((byte)0);

        for(int i = 0; i < JpegLimits.BlockArea; ++i) {
            int val = ((values[i] & 255) * quality + 50) / 100;
            if (val <= 0) {
                val = 1;
            }

            if (val > 32767) {
                val = 32767;
            }

            if (preview && val > 255) {
                val = 255;
            }

            table.values[i] = val & '\uffff';
            if (val > 255) {
                table.setPrecision((byte)1);
            }
        }

        return table;
    }

    /**
     * The first two bytes give the segment length, which counts themselves. Tables are read until
     * the byte count reaches that length, each one an info byte followed by BlockArea entries of
     * one or two bytes.
     */
    public static QuantTable[] readQuantTables(InputBuffer input) {
        GenericList<QuantTable> tables = new GenericList<>();
        boolean readSuccess = false;
        int[] b = new int[]{0};
        readSuccess = !input.readUInt16(b);
        int length = b[0];
        int bytesRead = 2;

        while (bytesRead < length) {
            QuantTable table = new QuantTable();
            b = new int[]{0};
            readSuccess = !input.readUInt8(b);
            table.info = (byte)b[0];
            ++bytesRead;

            for(int i = 0; i < JpegLimits.BlockArea; ++i) {
                int val = 0;
                // precision 0 means 8-bit entries, otherwise 16-bit
                if ((table.getPrecision() & 255) == 0) {
                    b = new int[]{0};
                    readSuccess = !input.readUInt8(b);
                    val = b[0];
                    ++bytesRead;
                } else {
                    b = new int[]{0};
                    readSuccess = !input.readUInt16(b);
                    val = b[0];
                    bytesRead += 2;
                }

                // The i-th value in the file lands at index ZigZag.order[i] of values.
                table.values[ZigZag.order[i]] = val & '\uffff';
            }

            tables.addItem(table);
        }

        return (QuantTable[])tables.toArray(new QuantTable[0]);
    }

    static void writeQuantTables(XpsElementVisitor writer, QuantTable[] quantTables) {
        writer.writeByte((byte)255);
        writer.writeByte((byte)219);
        int length = 2;

        for (QuantTable qt : quantTables) {
            // Sums the segment length: 2 for the length field, plus 65 per table, plus BlockArea
            // more when that table's precision is 1. For example, one 8-bit table gives 67.
            length = 65 + JpegLimits.BlockArea * (qt.getPrecision() & 255) + (length & '\uffff') & '\uffff';
        }

        writer.writeUInt16(length);

        for (QuantTable qt : quantTables) {
            writer.writeByte(qt.info);

            for(int i = 0; i < JpegLimits.BlockArea; ++i) {
                if ((qt.getPrecision() & 255) == 0) {
                    writer.writeByte((byte)(qt.values[ZigZag.order[i]] & 255));
                } else {
                    writer.writeUInt16(qt.values[ZigZag.order[i]]);
                }
            }
        }

    }
}
