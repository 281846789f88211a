/*
 * Prepares JPEG blocks for entropy coding: each 8x8 block is level-shifted, run through an integer
 * forward DCT, and divided by its component's quantization values, all in place. initTables must
 * run first. It builds one divisor table per identifier and records which QuantizationTable
 * applies to each block position of an MCU. quantizeBlocks then walks the segments in that same
 * order, so segments must list blocks component by component with matching counts.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpegblock;

import com.belvovio.viewer.internal.jpeg2.ComponentArray;
import com.belvovio.viewer.internal.jpeg2.FrameHeader;
import com.belvovio.viewer.internal.jpeg2.QuantTable;
import com.belvovio.viewer.internal.jpeg2.QuantizationTable;
import com.belvovio.viewer.internal.jpeg2.ScanState;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.BitMath;
import com.belvovio.viewer.internal.c.a.cd.g.jpegcommon.JpegConstants;

/// Applies the forward DCT to 8x8 blocks and quantizes the coefficients.
public class DctBlockDecoder {
    private final ScanState frameInfo;
    /**
     * Indexed by identifier & 0xFF, so identifiers must be 0 to 3. Each entry is the table value
     * times 8, which matches the factor-of-eight scale the integer DCT leaves on its output.
     */
    private final int[][] quantTables = new int[4][];
    /**
     * Filled by initTables with one entry per block position in an MCU; more than ten blocks per
     * MCU overflows this array.
     */
    private final QuantizationTable[] blockComponents = new QuantizationTable[10];

    public DctBlockDecoder(ScanState frameInfo) {
        this.frameInfo = frameInfo;

        for (int i = 0; i < 4; i++) {
            quantTables[i] = null;
        }
    }

    public void initTables() {
        int blockIndex = 0;

        // Components are visited in header order, which fixes the block order quantizeBlocks
        // expects.
        for (int index2 = 0; index2 < frameInfo.getHeader().getComponents().length; index2++) {
            FrameHeader component = frameInfo.getHeader().getComponents()[index2];
            byte identifier = component.getMarker();
            QuantizationTable quantTable = (QuantizationTable) frameInfo.getTable().get_Item(identifier);
            // A table is built only once per identifier, so components sharing one reuse it; &
            // 0xFFFF reads the stored value as unsigned 16-bit.
            if (quantTables[(int) identifier & 0xFF] == null) {
                quantTables[(int) identifier & 0xFF] = new int[JpegConstants.blockSize];
                for (int i = 0; i < JpegConstants.blockSize; i++) {
                    quantTables[(int) identifier & 0xFF][i] = ((int) quantTable.values[i] & 0xFFFF) << 3;
                }
            }

            // One entry per block of this component in an MCU
            for (int v = 0; v < ((int) component.getFlagsHigh() & 0xFF); v++) {
                // A component with sampling factors 2 and 2 claims four consecutive positions.
                for (int h = 0; h < ((int) component.getFlagsLow() & 0xFF); h++) {
                    blockComponents[blockIndex++] = quantTable;
                }
            }
        }
    }

    /// <summary>
    /// Transforms and quantizes each block in place.
    /// </summary>
    public QuantTable[] quantizeBlocks(ComponentArray componentInfo) {
        int data[] = new int[JpegConstants.blockSize];
        int blockIndex;
        // Block indexes line up with blockComponents. If initTables has not run, the entry is null
        // and the lookup below throws NullPointerException.
        for (blockIndex = 0; blockIndex < componentInfo.getSegments().length; blockIndex++) {
            // Level shift the next block
            for (int i = 0; i < data.length; i++) {
                // Samples 0..255 become -128..127, so a flat block of 128 transforms to all zeros.
                data[i] = ((int) componentInfo.getSegments()[blockIndex].getValues()[i]) - 128;
            }

            int[] quantizedBlock = forwardDct(data);

            for (int i = 0; i < quantizedBlock.length; i++) {
                int q = quantTables[(int) blockComponents[blockIndex].getIdentifier() & 0xFF][i];
                int c = quantizedBlock[i];
                int qc;
                // Rounds to the nearest value, with halves going away from zero, and treats c and
                // -c alike. With q=128 (table value 16), c=512 gives (512+64)/128 = 4 and c=-512
                // gives -4; any |c| below q/2 gives 0.
                if (c < 0) {
                    c = -c + (q >> 1);
                    if (c >= q) {
                        c /= q;
                    } else {
                        c = 0;
                    }

                    qc = -c;
                } else {
                    c += (q >> 1);

                    if (c >= q) {
                        qc = c / q;
                    } else {
                        qc = 0;
                    }
                }

                // Overwrites the block's own values, so afterwards the segments hold quantized
                // coefficients instead of samples.
                componentInfo.getSegments()[blockIndex].getValues()[i] = (short) qc;
            }
        }

        // The returned array is the one passed in, not a copy.
        return componentInfo.getSegments();
    }

    /// <summary>
    /// Integer forward DCT of an 8x8 block, computed in place.
    /// </summary>
    /// <param name="data">Block samples.</param>
    /// <returns>The DCT coefficients, in the same array.</returns>
    private static int[] forwardDct(int[] data) {
        // Each multiplier is its named constant times 2^13 (CONST_BITS), rounded; for example,
        // 0.541196100 * 8192 gives 4433.
        final int FIX_0_298631336 = 2446;
        final int FIX_0_390180644 = 3196;
        final int FIX_0_541196100 = 4433;
        final int FIX_0_765366865 = 6270;
        final int FIX_0_899976223 = 7373;
        final int FIX_1_175875602 = 9633;
        final int FIX_1_501321110 = 12299;
        final int FIX_1_847759065 = 15137;
        final int FIX_1_961570560 = 16069;
        final int FIX_2_053119869 = 16819;
        final int FIX_2_562915447 = 20995;
        final int FIX_3_072711026 = 25172;
        final int CONST_BITS = 13;

        int tmp0, tmp1, tmp2, tmp3, tmp4, tmp5, tmp6, tmp7;
        int tmp10, tmp11, tmp12, tmp13;
        int z1, z2, z3;

        // Both passes work in place on the 64-entry row-major array. The row pass keeps two extra
        // fraction bits, which the column pass removes.
        int dataOff = 0;

        // direction: rows
        for (int i = 7; i >= 0; i--) {
            tmp0 = data[dataOff + 0] + data[dataOff + 7];
            tmp7 = data[dataOff + 0] - data[dataOff + 7];
            tmp1 = data[dataOff + 1] + data[dataOff + 6];
            tmp6 = data[dataOff + 1] - data[dataOff + 6];
            tmp2 = data[dataOff + 2] + data[dataOff + 5];
            tmp5 = data[dataOff + 2] - data[dataOff + 5];
            tmp3 = data[dataOff + 3] + data[dataOff + 4];
            tmp4 = data[dataOff + 3] - data[dataOff + 4];

            /* Even part */
            tmp10 = tmp0 + tmp3; /* phase 2 */
            tmp13 = tmp0 - tmp3;
            tmp11 = tmp1 + tmp2;
            tmp12 = tmp1 - tmp2;

            // For a flat block of shifted value 8, tmp10 = tmp11 = 32, so the row DC is 64 << 2 =
            // 256 and every other output is 0.
            data[dataOff + 0] = (tmp10 + tmp11) << 2;
            data[dataOff + 4] = (tmp10 - tmp11) << 2;

            z1 = (tmp12 + tmp13) * FIX_0_541196100; /* c6 */
            data[dataOff + 2] = BitMath.roundShiftRight(z1 + (tmp13 * FIX_0_765366865), CONST_BITS - 2); /* c2-c6 */
            data[dataOff + 6] = BitMath.roundShiftRight(z1 + (tmp12 * -FIX_1_847759065), CONST_BITS - 2); /* c2+c6 */

            /* Odd part */
            z1 = tmp4 + tmp7; /* phase 2 */
            z2 = tmp5 + tmp6;
            z3 = tmp4 + tmp6;
            int z4 = tmp5 + tmp7;
            // z5 feeds both z3 and z4, which keeps the odd part to nine multiplies.
            int z5 = (z3 + z4) * FIX_1_175875602; /* c3 */
            tmp4 = tmp4 * FIX_0_298631336; /* sqrt(2) * (-c1+c3+c5-c7) */
            tmp5 = tmp5 * FIX_2_053119869; /* sqrt(2) * ( c1+c3-c5+c7) */
            tmp6 = tmp6 * FIX_3_072711026; /* sqrt(2) * ( c1+c3+c5-c7) */
            tmp7 = tmp7 * FIX_1_501321110; /* sqrt(2) * ( c1+c3-c5-c7) */
            z1 = z1 * -FIX_0_899976223; /* sqrt(2) * (c7-c3) */
            z2 = z2 * -FIX_2_562915447; /* sqrt(2) * (-c1-c3) */
            z3 = z3 * -FIX_1_961570560; /* sqrt(2) * (-c3-c5) */
            z4 = z4 * -FIX_0_390180644; /* sqrt(2) * (c5-c3) */

            z3 += z5;
            z4 += z5;

            data[dataOff + 7] = BitMath.roundShiftRight(tmp4 + z1 + z3, CONST_BITS - 2);
            data[dataOff + 5] = BitMath.roundShiftRight(tmp5 + z2 + z4, CONST_BITS - 2);
            data[dataOff + 3] = BitMath.roundShiftRight(tmp6 + z2 + z3, CONST_BITS - 2);
            data[dataOff + 1] = BitMath.roundShiftRight(tmp7 + z1 + z4, CONST_BITS - 2);

            dataOff += 8; /* advance pointer to next row */
        }

        // direction: columns
        dataOff = 0;
        // Handles one column per step, reading entries 8 apart (offsets 0 to 56), and shifts out
        // the two extra bits along with CONST_BITS.
        for (int i = 7; i >= 0; i--) {
            tmp0 = data[dataOff + 0] + data[dataOff + 56];
            tmp7 = data[dataOff + 0] - data[dataOff + 56];
            tmp1 = data[dataOff + 8] + data[dataOff + 48];
            tmp6 = data[dataOff + 8] - data[dataOff + 48];
            tmp2 = data[dataOff + 16] + data[dataOff + 40];
            tmp5 = data[dataOff + 16] - data[dataOff + 40];
            tmp3 = data[dataOff + 24] + data[dataOff + 32];
            tmp4 = data[dataOff + 24] - data[dataOff + 32];

            /* Even part */
            tmp10 = tmp0 + tmp3; /* phase 2 */
            tmp13 = tmp0 - tmp3;
            tmp11 = tmp1 + tmp2;
            tmp12 = tmp1 - tmp2;

            // Continuing the flat example, column 0 holds 256 in every row, so tmp10 = tmp11 =
            // 1024 and the DC is 2048 >> 2 = 512. That is eight times the true DC of 64, the scale
            // the <<3 divisors cancel.
            data[dataOff + 0] = BitMath.roundShiftRight(tmp10 + tmp11, 2);
            data[dataOff + 32] = BitMath.roundShiftRight(tmp10 - tmp11, 2);

            z1 = (tmp12 + tmp13) * FIX_0_541196100; /* c6 */
            data[dataOff + 16] = BitMath.roundShiftRight(z1 + (tmp13 * FIX_0_765366865), CONST_BITS + 2); /* c2-c6 */
            data[dataOff + 48] = BitMath.roundShiftRight(z1 + (tmp12 * -FIX_1_847759065), CONST_BITS + 2); /* c2+c6 */

            /* Odd part */
            z1 = tmp4 + tmp7; /* phase 2 */
            z2 = tmp5 + tmp6;
            z3 = tmp4 + tmp6;
            int z4 = tmp5 + tmp7;
            int z5 = (z3 + z4) * FIX_1_175875602; /* sqrt(2) * c3 */

            tmp4 = tmp4 * FIX_0_298631336; /* sqrt(2) * (-c1+c3+c5-c7) */
            tmp5 = tmp5 * FIX_2_053119869; /* sqrt(2) * ( c1+c3-c5+c7) */
            tmp6 = tmp6 * FIX_3_072711026; /* sqrt(2) * ( c1+c3+c5-c7) */
            tmp7 = tmp7 * FIX_1_501321110; /* sqrt(2) * ( c1+c3-c5-c7) */
            z1 = z1 * -FIX_0_899976223; /* sqrt(2) * (c7-c3) */
            z2 = z2 * -FIX_2_562915447; /* sqrt(2) * (-c1-c3) */
            z3 = z3 * -FIX_1_961570560; /* sqrt(2) * (-c3-c5) */
            z4 = z4 * -FIX_0_390180644; /* sqrt(2) * (c5-c3) */

            z3 += z5;
            z4 += z5;

            data[dataOff + 56] = BitMath.roundShiftRight(tmp4 + z1 + z3, CONST_BITS + 2);
            data[dataOff + 40] = BitMath.roundShiftRight(tmp5 + z2 + z4, CONST_BITS + 2);
            data[dataOff + 24] = BitMath.roundShiftRight(tmp6 + z2 + z3, CONST_BITS + 2);
            data[dataOff + 8] = BitMath.roundShiftRight(tmp7 + z1 + z4, CONST_BITS + 2);

            dataOff++;
        }
        // Coefficients come out in natural row-major order, not zigzag order.
        return data;
    }
}
