/*
 * Turns 8x8 sample blocks into quantized DCT coefficients. initialize copies each component's 64
 * table values, scaled by 8, into quantTables keyed by component id, and hands one huffmanTables
 * entry per MCU block to that component's table. quantize must run after it. For block m it
 * level-shifts the samples, runs the integer dct, divides by the quantizer chosen through entry
 * m's id with rounding to nearest, and writes the results into the caller's arrays.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dct;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegScanContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.PathOperation2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.imaging.internal.jpeg.IntMath;

public class JpegDctQuantizer {
    private final JpegScanContext scanContext;
    /**
     * There are four slots, indexed by component id & 0xFF, so an id above 3 falls outside the
     * array. The slots stay null until initialize fills them.
     */
    private final int[][] quantTables;
    /**
     * Holds ten entries, one per MCU block, in the order initialize visits them. quantize uses
     * entry m for block m, so data may hold at most ten blocks.
     */
    private final PathOperation2[] huffmanTables;
    /**
     * Set by initialize and by setInitialized; quantize does not read it.
     */
    private boolean initialized;

    public JpegDctQuantizer(JpegScanContext scanContext) {
        this.initialized = false;
        this.quantTables = new int[4][];
        this.huffmanTables = (PathOperation2[]) ArrayUtils.copyOf(ArrayUtils.newArray(TypeHelper.typeOf(PathOperation2.class), 10));
        this.scanContext = scanContext;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public void setInitialized(boolean value) {
        this.initialized = value;
    }

    public void initialize() {
        int unit = 0;
        ComponentInfo comp;
        for (ComponentInfo componentInfo : this.scanContext.getFrameHeader().getComponents()) {
            comp = componentInfo;
            byte id = comp.getId();
            PathOperation2 table = (PathOperation2) this.scanContext.getMcuBlocks().getTable(id);
            // A table is filled only the first time its id is seen, so components that share an id
            // share one table. The left shift by 3 matches the dct output's extra factor of 8, as
            // the constant-block example at the column pass shows.
            if (this.quantTables[id & 0xFF] == null) {
                this.quantTables[id & 0xFF] = new int[64];

                for (int k = 0; k < 64; ++k) {
                    int[] values = table.getValues();
                    this.quantTables[id & 0xFF][k] = (values[k] << 3);
                }
            }

            // Each sampled block gets one entry, so components sampled 2x2, 1x1 and 1x1 use units
            // 0-3, 4 and 5.
            for (int i = 0; i < (comp.getHorizontalSampling() & 0xFF); ++i) {
                for (int j = 0; j < (comp.getVerticalSampling() & 0xFF); ++j) {
                    table.apply(this.huffmanTables[unit]);
                    ++unit;
                }
            }
        }

        this.initialized = true;
    }

    /**
     * An empty data array returns at once without any depth check; the depth defaults to 8 when
     * the scan has no color profile.
     */
    public short[][] quantize(short[][] data) {
        byte bits = 8;
        if (this.scanContext.getColorProfile() != null)
            bits = this.scanContext.getColorProfile().getBitsPerChannel();

        int[][] quantTablesLocal = this.quantTables;
        for (int m = 0; m < data.length; ++m) {
            short[] block = data[m];
            int[] input;
            // Samples are shifted by 128 (8-bit) or 2048 (12-bit) to center on zero, so an 8-bit
            // 200 becomes 72; the byte and short casts wrap any result outside their range.
            if ((int) bits == 8) {
                input = new int[64];
                for (int i = 0; i < 64; ++i)
                    input[i] = (byte) (block[i] - 128);
            } else {
                if ((int) bits != 12)
                    throw new NotSupportedException("Jpeg DCT supports only 8 or 12-bit per sample.");
                input = new int[64];
                for (int i = 0; i < 64; ++i)
                    input[i] = (short) (block[i] - 2048);
            }

            // The block order in data must match the unit order built by initialize, because the
            // quantizer table comes from entry m.
            int quantTableId = this.huffmanTables[m].getId() & 0xFF;
            int[] transformed = dct(input);
            int[] quantized = quantTablesLocal[quantTableId];

            // Rounds to nearest, with ties away from zero, by adding half the quantizer to the
            // magnitude. For coefficient -100 and quantizer 64, rem is 132 and q is -2; for
            // coefficient 20, rem is 52 and q is 0. A zero quantizer makes rem / quantizer throw
            // ArithmeticException.
            for (int i = 0; i < 64; ++i) {
                int quantizer = quantized[i];
                int coefficient = transformed[i];
                int q;
                if (coefficient < 0) {
                    int rem = (-coefficient + (quantizer >> 1));
                    q = (rem >= quantizer ? -(rem / quantizer) : 0);
                } else {
                    int rem = (coefficient + (quantizer >> 1));
                    q = (rem >= quantizer ? rem / quantizer : 0);
                }

                // Overwrites the caller's block, so the returned array is data itself, now holding
                // coefficients.
                block[i] = (short) q;
            }
        }

        return data;
    }

    // Integer forward DCT of an 8x8 block in place: rows first, then columns.
    private static int[] dct(int[] data) {
        // Expects 64 entries, with row r at data[8r] to data[8r+7]; the returned array is the
        // argument itself.
        int index = 0;
        int u0;
        int u;
        int u2;
        int u3;
        int u4;
        int u5;
        int u6;
        int u7;
        int z1;
        int z2;
        int z3;
        int z4;
        int z5;

        int i;
        for (i = 7; i >= 0; --i) {
            // Mirrored entries are paired: the sums feed outputs 0, 2, 4 and 6, and the
            // differences feed 1, 3, 5 and 7. A row whose mirrored entries are equal therefore
            // gives zero odd outputs.
            u0 = data[index + 0] + data[index + 7];
            u = data[index + 0] - data[index + 7];
            u2 = data[index + 1] + data[index + 6];
            u3 = data[index + 1] - data[index + 6];
            u4 = data[index + 2] + data[index + 5];
            u5 = data[index + 2] - data[index + 5];
            u6 = data[index + 3] + data[index + 4];
            u7 = data[index + 3] - data[index + 4];

            // Even part
            z1 = u0 + u6;
            int z2_ = u0 - u6;
            z2 = u2 + u4;
            z3 = u2 - u4;

            // Shift binds more loosely than addition, so this is (z1 + z2) << 2.
            data[index + 0] = z1 + z2 << 2;
            data[index + 4] = z1 - z2 << 2;

            z4 = (z3 + z2_) * 4433;
            data[index + 2] = IntMath.roundedShiftRight(z4 + z2_ * 6270, 11);
            data[index + 6] = IntMath.roundedShiftRight(z4 + z3 * -15137, 11);

            // Odd part
            z1 = u7 + u;
            z2 = u5 + u3;
            z3 = u7 + u3;
            z4 = u5 + u;
            z5 = (z3 + z4) * 9633;

            u7 *= 2446;
            u5 *= 16819;
            u3 *= 25172;
            u *= 12299;

            z1 *= -7373;
            z2 *= -20995;
            z3 *= -16069;
            z4 *= -3196;

            z3 += z5;
            z4 += z5;

            data[index + 7] = IntMath.roundedShiftRight(u7 + z1 + z3, 11);
            data[index + 5] = IntMath.roundedShiftRight(u5 + z2 + z4, 11);
            data[index + 3] = IntMath.roundedShiftRight(u3 + z2 + z3, 11);
            data[index + 1] = IntMath.roundedShiftRight(u + z1 + z4, 11);

            index += 8;
        }

        index = 0;

        // In the column pass, index picks the column and offsets 8 to 56 step down its rows.
        for (i = 7; i >= 0; --i) {
            u0 = data[index + 0] + data[index + 56];
            u = data[index + 0] - data[index + 56];
            u2 = data[index + 8] + data[index + 48];
            u3 = data[index + 8] - data[index + 48];
            u4 = data[index + 16] + data[index + 40];
            u5 = data[index + 16] - data[index + 40];
            u6 = data[index + 24] + data[index + 32];
            u7 = data[index + 24] - data[index + 32];

            // Even part
            z1 = u0 + u6;
            int z2_ = u0 - u6;
            z2 = u2 + u4;
            z3 = u2 - u4;

            // For a constant block of value v, the row pass leaves 32v at the start of each row
            // and zeros elsewhere, and here 256v becomes 64v. An all-130 8-bit block (v = 2) thus
            // gives DC 128, which quantizer 16, stored as 128, rounds to 1.
            data[index + 0] = IntMath.roundedShiftRight(z1 + z2, 2);
            data[index + 32] = IntMath.roundedShiftRight(z1 - z2, 2);

            z4 = (z3 + z2_) * 4433;
            data[index + 16] = IntMath.roundedShiftRight(z4 + z2_ * 6270, 15);
            data[index + 48] = IntMath.roundedShiftRight(z4 + z3 * -15137, 15);

            // Odd part
            z1 = u7 + u;
            z2 = u5 + u3;
            z3 = u7 + u3;
            z4 = u5 + u;
            z5 = (z3 + z4) * 9633;

            u7 *= 2446;
            u5 *= 16819;
            u3 *= 25172;
            u *= 12299;

            z1 *= -7373;
            z2 *= -20995;
            z3 *= -16069;
            z4 *= -3196;

            z3 += z5;
            z4 += z5;

            data[index + 56] = IntMath.roundedShiftRight(u7 + z1 + z3, 15);
            data[index + 40] = IntMath.roundedShiftRight(u5 + z2 + z4, 15);
            data[index + 24] = IntMath.roundedShiftRight(u3 + z2 + z3, 15);
            data[index + 8] = IntMath.roundedShiftRight(u + z1 + z4, 15);

            ++index;
        }

        return data;
    }

    /**
     * Twelve of these equal the multiplier literals in dct and one equals its shift of 2; dct
     * writes the literals directly and does not read these fields.
     */
    public static final int JPEG_CONST_3196 = 3196;
    public static final int JPEG_CONST_4433 = 4433;
    public static final int JPEG_CONST_6270 = 6270;
    public static final int JPEG_CONST_7373 = 7373;
    public static final int JPEG_CONST_2 = 2;
    public static final int JPEG_CONST_9633 = 9633;
    public static final int JPEG_CONST_16069 = 16069;
    public static final int JPEG_CONST_20995 = 20995;
    public static final int JPEG_CONST_2446 = 2446;
    public static final int JPEG_CONST_25172 = 25172;
    public static final int JPEG_CONST_13 = 13;
    public static final int JPEG_CONST_15137 = 15137;
    public static final int JPEG_CONST_16819 = 16819;
    public static final int JPEG_CONST_12299 = 12299;
}
