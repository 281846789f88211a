/*
 * Turns blocks of sample values into quantized coefficients. buildTables must run first: it caches
 * each quantization table's values shifted left by three and records which table applies to each
 * block position of an MCU. For each block, dequantize then subtracts 128, applies a two-pass 8x8
 * integer transform, and divides each result by its cached scale with rounding to nearest. It
 * writes the results back into the same coefficient blocks. Blocks are matched to tables purely by
 * position, so the ComponentSet must list its blocks in the order in which buildTables walks the
 * components.
 */
package com.belvovio.viewer.internal.jpeg.dequant;

import com.belvovio.viewer.internal.c.a.e.a.jpeg.QuantTable;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.CoefficientBlock;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.JpegDecodeState;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.ComponentSet;
import com.belvovio.viewer.internal.c.a.e.a.jpegcommon.JpegConstants2;
import com.belvovio.viewer.internal.c.a.e.a.jpegcommon.MathUtils;

public class BlockDequantizer {
    private final JpegDecodeState frame;
    /**
     * Scaled table values, keyed by unsigned table id. There are four slots, so an id above 3
     * indexes past the array.
     */
    private final int[][] quantScales = new int[4][];
    /**
     * The table for each block position of an MCU, for at most ten blocks.
     */
    private final QuantTable[] blockTables = new QuantTable[10];

    public BlockDequantizer(JpegDecodeState frame) {
        this.frame = frame;
        for (int i = 0; i < quantScales.length; i++) {
            quantScales[i] = null;
        }
    }

    public void buildTables() {
        int blockIndex = 0;
        for (int i = 0; i < frame.getFrameHeader().getComponents().length; i++) {
            FrameComponent component = frame.getFrameHeader().getComponents()[i];
            byte tableIndex = component.getQuantTableId();
            QuantTable quantTable = (QuantTable) frame.getAcTables().get_Item(tableIndex);
            // A table shared by several components is scaled only once. For example, a table value
            // of 16 gives a scale of 128.
            if (quantScales[0xff & tableIndex] == null) {
                quantScales[0xff & tableIndex] = new int[JpegConstants2.blockSize];
                for (int j = 0; j < JpegConstants2.blockSize; j++)
                    quantScales[0xff & tableIndex][j] = (quantTable.values[j] & 0xffff) << 3;
            }
            // Each component takes vertical × horizontal consecutive slots: a component with 2×2
            // sampling fills four slots, and the next component's slots follow.
            for (int v = 0; v < (component.getVerticalSampling() & 0xff); v++) {
                for (int h = 0; h < (component.getHorizontalSampling() & 0xff); h++) {
                    blockTables[blockIndex] = quantTable;
                    blockIndex++;
                }
            }
        }
    }

    public CoefficientBlock[] dequantize(ComponentSet componentSet){
        int bi;
        for (bi = 0; bi < componentSet.getTables().length; bi++) {
            int i;
            int[] intBlock = new int[JpegConstants2.blockSize];

            // Subtracting 128 centres the sample values around zero before the transform.
            for (i = 0; i < JpegConstants2.blockSize; i++)
                intBlock[i] = componentSet.getTables()[bi].getCoefficients()[i] - 128;

            intBlock = inverseDct(intBlock);

            for (i = 0; i < JpegConstants2.blockSize; i++) {
                // Rounds to nearest by adding half the scale before dividing. With scale 128, 200
                // becomes 264 / 128 = 2, and -50 becomes 0 because 50 + 64 = 114 is below 128.
                // Negative values go through their magnitude, so rounding is symmetric about zero.
                int scale = quantScales[0xff & blockTables[bi].getTableIndex()][i];
                int coef = intBlock[i];
                if (coef < 0) {
                    coef = -coef;
                    coef += scale >> 1;
                    if (coef >= scale)
                        coef /= scale;
                    else
                        coef = 0;
                    coef = -coef;
                } else {
                    coef += scale >> 1;
                    if (coef >= scale)
                        coef /= scale;
                    else
                        coef = 0;
                }
                // The cast to short keeps only the low 16 bits of the quotient.
                componentSet.getTables()[bi].getCoefficients()[i] = (short) coef;
            }
        }

        return componentSet.getTables();
    }

    /**
     * Works in place on an array of at least 64 ints laid out as eight rows of eight. The first
     * loop transforms each row and the second each column of the row results, using fixed-point
     * multiplies that are scaled down through MathUtils.roundShiftRight.
     */
    private static int[] inverseDct(int[] block) {
        int i = 0;
        int ctr;
        for (ctr = 7; ctr >= 0; ctr--) {
            int t0 = block[i + 0] + block[i + 7];
            int t7 = block[i + 0] - block[i + 7];
            int t1 = block[i + 1] + block[i + 6];
            int t6 = block[i + 1] - block[i + 6];
            int t2 = block[i + 2] + block[i + 5];
            int t5 = block[i + 2] - block[i + 5];
            int t3 = block[i + 3] + block[i + 4];
            int t4 = block[i + 3] - block[i + 4];
            int t10 = t0 + t3;
            int t13 = t0 - t3;
            int t11 = t1 + t2;
            int t12 = t1 - t2;
            // Shift binds more loosely than +, so the whole sum t10 + t11 is shifted left by 2.
            block[i + 0] = t10 + t11 << 2;
            block[i + 4] = t10 - t11 << 2;
            int z1 = (t12 + t13) * 4433;
            block[i + 2] = MathUtils.roundShiftRight(z1 + t13 * 6270, 11);
            block[i + 6] = MathUtils.roundShiftRight(z1 + t12 * -15137, 11);
            int z1_2 = t4 + t7;
            int z2 = t5 + t6;
            int z3 = t4 + t6;
            int z4 = t5 + t7;
            int z5 = (z3 + z4) * 9633;
            t4 *= 2446;
            t5 *= 16819;
            t6 *= 25172;
            t7 *= 12299;
            z1_2 *= -7373;
            z2 *= -20995;
            z3 *= -16069;
            z4 *= -3196;
            z3 += z5;
            z4 += z5;
            block[i + 7] = MathUtils.roundShiftRight(t4 + z1_2 + z3, 11);
            block[i + 5] = MathUtils.roundShiftRight(t5 + z2 + z4, 11);
            block[i + 3] = MathUtils.roundShiftRight(t6 + z2 + z3, 11);
            block[i + 1] = MathUtils.roundShiftRight(t7 + z1_2 + z4, 11);
            i += 8;
        }

        int p = 0;
        for (ctr = 7; ctr >= 0; ctr--) {
            int t = block[8 * 0 + p] + block[8 * 7 + p];
            int t7 = block[8 * 0 + p] - block[8 * 7 + p];
            int t1 = block[8 * 1 + p] + block[8 * 6 + p];
            int t6 = block[8 * 1 + p] - block[8 * 6 + p];
            int t2 = block[8 * 2 + p] + block[8 * 5 + p];
            int t5 = block[8 * 2 + p] - block[8 * 5 + p];
            int t3 = block[8 * 3 + p] + block[8 * 4 + p];
            int t4 = block[8 * 3 + p] - block[8 * 4 + p];
            int t10 = t + t3;
            int t13 = t - t3;
            int t11 = t1 + t2;
            int t12 = t1 - t2;
            // The column pass shifts positions 0 and 4 right by 2, offsetting the row pass's left
            // shift of 2. It shifts the other positions right by 15, against 11 in the row pass.
            block[8 * 0 + p] = MathUtils.roundShiftRight(t10 + t11, 2);
            block[8 * 4 + p] = MathUtils.roundShiftRight(t10 - t11, 2);
            int z1 = (t12 + t13) * 4433;
            block[8 * 2 + p] = MathUtils.roundShiftRight(z1 + t13 * 6270, 15);
            block[8 * 6 + p] = MathUtils.roundShiftRight(z1 + t12 * -15137, 15);
            int z1_2 = t4 + t7;
            int z2 = t5 + t6;
            int z3 = t4 + t6;
            int z4 = t5 + t7;
            int z5 = (z3 + z4) * 9633;
            t4 *= 2446;
            t5 *= 16819;
            t6 *= 25172;
            t7 *= 12299;
            z1_2 *= -7373;
            z2 *= -20995;
            z3 *= -16069;
            z4 *= -3196;
            z3 += z5;
            z4 += z5;
            block[8 * 7 + p] = MathUtils.roundShiftRight(t4 + z1_2 + z3, 15);
            block[8 * 5 + p] = MathUtils.roundShiftRight(t5 + z2 + z4, 15);
            block[8 * 3 + p] = MathUtils.roundShiftRight(t6 + z2 + z3, 15);
            block[8 * 1 + p] = MathUtils.roundShiftRight(t7 + z1_2 + z4, 15);
            p++;
        }

        return block;
    }
}
