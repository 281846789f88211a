/*
 * Holds one quantization table. tableInfo packs the precision and the id, and coefficients holds
 * 64 values. readTables parses every table of a segment, storing the i-th value read at
 * ZigZagOrder.getOrder()[i]. writeTables writes them back through the same mapping after a length
 * computed from each table's precision. createScaled derives a table from base values by a
 * percentage. Copies share the coefficient array, and equality compares tableInfo and the arrays.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.ZigZagOrder;

public class QuantTable extends TypedBase {
    /**
     * Precision sits in the high nibble (0 means 8-bit values, any other value means 16-bit) and
     * the table id in the low nibble; writeTables emits this byte unchanged.
     */
    public byte tableInfo;
    public int[] coefficients;

    public final byte getPrecision() {
        return (byte) ((tableInfo & 0xff) >> 4);
    }

    public final void setPrecision(byte value) {
        tableInfo = (byte) ((tableInfo & 0xff & 0xf) | ((value & 0xff) << 4));
    }

    public final byte getTableId() {
        return (byte) (tableInfo & 0xff & 0xf);
    }

    public final void setTableId(byte tableId) {
        // tableId must be 0..15, because a larger value would also set bits of the precision
        // nibble.
        tableInfo = (byte) ((tableInfo & 0xff & 0xf0) | (tableId & 0xff));
    }

    public static QuantTable createScaled(byte tableId, byte[] baseQuantization, int scale, boolean useEightBitPrecision) {
        QuantTable quantizer = new QuantTable();
        quantizer.setTableId(tableId);
        // The table starts at 8-bit precision and is raised to 1 below as soon as any value
        // exceeds 255.
        quantizer.setPrecision((byte) 0);
        int[] qtab = new int[64];
        for (int i = 0; i < 64; i += 1) {
            // Scale as a percentage, rounded, and clamp to the allowed range.
            int q = ((baseQuantization[i] & 0xff) * scale + 50) / 100;
            // Example: base 16 at scale 50 gives (800 + 50) / 100 = 8. A base of 0 or a scale of 0
            // gives 0, which becomes 1.
            if (q <= 0) {
                q = 1;
            }
            // Base 200 at scale 200 gives 400. It is clamped to 255 for eight-bit tables;
            // otherwise it stays 400 and the precision becomes 1.
            if (useEightBitPrecision) {
                if (q > 255) {
                    q = 255;
                }
            } else {
                if (q > 65535) {
                    q = 65535;
                }
            }
            qtab[i] = (q & 0xFFFF);
            // A value above 255 needs the 16-bit table form, or the writer would keep only its
            // low byte.
            if (q > 255) {
                quantizer.setPrecision((byte) 1);
            }
        }
        quantizer.coefficients = qtab;
        return quantizer;
    }

    public static QuantTable[] readTables(CaretAnnotation source) {
        ArrayList2<QuantTable> tables = new ArrayList2<QuantTable>();
        // One-element arrays act as out-parameters for the reads; the first read gives the segment
        // length.
        int[] dqtMarkerSize = new int[]{0};
        source.read(dqtMarkerSize);
        int length = dqtMarkerSize[0];
        // The length field itself takes two bytes.
        int total = 2;
        // Each table takes 1 info byte plus 64 bytes, or 128 bytes with nonzero precision. Length
        // 67 holds one 8-bit table (2 + 1 + 64); length 2 yields an empty array.
        while (total < length) {
            QuantTable quant = new QuantTable();
            int[] tableInfo = new int[]{0};
            source.readByte(tableInfo);
            quant.tableInfo = (byte) tableInfo[0];
            total += 1;
            int i = 0;
            int[] qtab = new int[64];
            if ((quant.getPrecision() & 0xff) == 0) {
                for (i = 0; i < 64; i += 1) {
                    int[] coeff = new int[]{0};
                    source.readByte(coeff);
                    int val0 = coeff[0];
                    total += 1;
                    qtab[ZigZagOrder.getOrder()[i]] = (val0 & 0xFFFF);
                }
            } else {
                for (i = 0; i < 64; i += 1) {
                    int[] coeff = new int[]{0};
                    source.read(coeff);
                    int val0 = coeff[0];
                    total += 2;
                    qtab[ZigZagOrder.getOrder()[i]] = (val0 & 0xFFFF);
                }
            }
            quant.coefficients = qtab;
            // The list receives a copy, which shares the qtab array.
            quant = quant.copy();
            tables.add(quant);
        }
        return (QuantTable[]) tables.toArray(new QuantTable[0]);
    }

    static void writeTables(JpegFrameHeader target, QuantTable[] items) {
        target.writeByte((byte) 0xff);
        target.writeByte((byte) 0xdb);
        int length = 2;
        for (QuantTable quantizedFrame : items) {
            // The length is 2 plus 65 for each 8-bit table and 129 for each 16-bit table, kept to
            // 16 bits; one table of each kind gives 196.
            length = ((65 + 64 * (quantizedFrame.getPrecision() & 0xff) + (length & 0xffff)) & 0xffff);
        }
        target.writeUInt16(length);
        for (QuantTable quantizedFrame : items) {
            target.writeByte(quantizedFrame.tableInfo);
            int[] tdr = quantizedFrame.coefficients;
            if ((quantizedFrame.getPrecision() & 0xff) == 0) {
                for (int i = 0; i < 64; i = i + 1) {
                    target.writeByte((byte) tdr[ZigZagOrder.getOrder()[i]]);
                }
            } else {
                for (int i = 0; i < 64; i = i + 1) {
                    target.writeUInt16(tdr[ZigZagOrder.getOrder()[i]]);
                }
            }
        }
    }

    public void copyInto(QuantTable target) {
        QuantTable copy = (target == null) ? new QuantTable() : target;
        copy.tableInfo = tableInfo;
        // Only the array reference is copied, so copies share coefficients and a write through one
        // is seen by the other.
        copy.coefficients = coefficients;
    }

    public QuantTable copy() {
        QuantTable result = new QuantTable();
        copyInto(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * The whole tableInfo byte is compared, so the id and the precision must both match; the
     * arrays are compared with ObjectUtils.areEqual.
     */
    private boolean matches(QuantTable value) {
        return
                (value.tableInfo == this.tableInfo) &&
                        ObjectUtils.areEqual(value.coefficients, this.coefficients);
    }

    @Override
    public boolean equals(Object value) {
        if (ObjectUtils.areIdentical(null, value)) {
            return false;
        }
        if (ObjectUtils.areIdentical(this, value)) {
            return true;
        }
        if (!(value instanceof QuantTable)) {
            return false;
        }
        return matches((QuantTable) value);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
