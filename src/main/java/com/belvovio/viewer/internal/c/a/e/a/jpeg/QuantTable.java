/*
 * Models one quantization table whose header byte packs precision in the high nibble and table
 * index in the low nibble, with values kept in natural order. read parses every table of a segment
 * and undoes the zigzag stream order through ZigZag.order. write emits the marker, the total
 * length and each table back in zigzag order. createScaled builds a table from base values and a
 * factor divided by 100.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.c.a.e.a.jpegcommon.JpegConstants2;
import com.belvovio.viewer.internal.media.core.lib.graphics.jpegcommon.ZigZag;
import com.belvovio.viewer.internal.collections4.ItemList;

public class QuantTable {
    public byte header;
    public int[] values;

    public byte getPrecision() {
        // Masking with 255 first stops a negative byte from sign-extending, so header 0x13 gives
        // precision 1 and index 3.
        return (byte)((this.header & 255) >> 4);
    }

    public void setPrecision(byte value) {
        this.header = (byte)(this.header & 15 | (value & 255) << 4);
    }

    public byte getTableIndex() {
        return (byte)(this.header & 255 & 15);
    }

    public void setTableIndex(byte value) {
        this.header = (byte)(this.header & 255 & 240 | value & 255);
    }

    public QuantTable() {
        this.values = new int[JpegConstants2.blockSize];
    }

    public static QuantTable createScaled(byte tableIndex, byte[] baseValues, int scaleFactor, boolean clampTo255) {
        QuantTable result = new QuantTable();
        result.setTableIndex(tableIndex);
        result.setPrecision((byte)0);

        for(int i = 0; i < JpegConstants2.blockSize; ++i) {
            // Adding 50 before dividing by 100 rounds to nearest: base 16 with factor 50 gives
            // (800 + 50) / 100 = 8; base 255 with factor 200 gives 510, which switches the table
            // to precision 1 unless clampTo255 caps it at 255.
            int scaledValue = (baseValues[i] & 255) * scaleFactor + 50;
            int clamped = scaledValue / 100;
            // Results are kept at least 1, so a factor of 0 still yields a table of ones.
            if (clamped <= 0) {
                clamped = 1;
            }

            if (clamped > 32767) {
                clamped = 32767;
            }

            if (clampTo255 && clamped > 255) {
                clamped = 255;
            }

            result.values[i] = clamped & '\uffff';
            if (clamped > 255) {
                result.setPrecision((byte)1);
            }
        }

        return result;
    }

    public static QuantTable[] read(MarkerStreamReader stream) {
        ItemList tables = new ItemList();
        int[] lengthRef = new int[]{0};
        stream.readUint16(lengthRef);
        int remainingLength = lengthRef[0];
        // The segment length includes its own two bytes, so counting starts at 2 and tables are
        // read until the count reaches the length; each table costs one header byte plus one or
        // two bytes per entry, by its own precision.
        int bytesRead = 2;

        while (bytesRead < remainingLength) {
            QuantTable qt = new QuantTable();
            int[] headerRef = new int[]{0};
            stream.readUint8(headerRef);
            qt.header = (byte)headerRef[0];
            ++bytesRead;

            for(int i = 0; i < JpegConstants2.blockSize; ++i) {
                int value = 0;
                if ((qt.getPrecision() & 255) == 0) {
                    int[] args = new int[]{0};
                    stream.readUint8(args);
                    value = args[0];
                    ++bytesRead;
                } else {
                    int[] args = new int[]{0};
                    stream.readUint16(args);
                    value = args[0];
                    bytesRead += 2;
                }

                // Stream position i is stored at ZigZag.order[i], so values ends up in natural
                // order.
                qt.values[ZigZag.order[i]] = value & '\uffff';
            }

            tables.addItem(qt);
        }

        return (QuantTable[])tables.toArray(new QuantTable[0]);
    }

    static void write(JpegWriter stream, QuantTable[] tables) {
        stream.writeByte((byte)-1);
        stream.writeByte((byte)-37);
        int length = 2;
        QuantTable[] tableArray = tables;
        int tableCount = tables.length;

        int i;
        for(i = 0; i < tableCount; ++i) {
            QuantTable qt = tableArray[i];
            // Each table adds 65 bytes, plus blockSize more at precision 1, wrapped to 16 bits:
            // two 8-bit tables give 2 + 65 + 65 = 132.
            length = 65 + JpegConstants2.blockSize * (qt.getPrecision() & 255) + (length & '\uffff') & '\uffff';
        }

        // The length precedes every table, so it has to be summed over all tables before any is
        // written.
        stream.writeShort(length);
        tableArray = tables;
        tableCount = tables.length;

        for(i = 0; i < tableCount; ++i) {
            QuantTable qt = tableArray[i];
            stream.writeByte(qt.header);

            for(int k = 0; k < JpegConstants2.blockSize; ++k) {
                if ((qt.getPrecision() & 255) == 0) {
                    // Reading through ZigZag.order reverses the mapping in read, so a table
                    // written here reads back unchanged.
                    stream.writeByte((byte)(qt.values[ZigZag.order[k]] & 255));
                } else {
                    stream.writeShort(qt.values[ZigZag.order[k]]);
                }
            }
        }

    }
}
