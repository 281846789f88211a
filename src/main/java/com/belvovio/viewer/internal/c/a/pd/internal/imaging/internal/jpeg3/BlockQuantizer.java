/*
 * Builds 16-entry quantization tables from steps the caller has already written through getSteps.
 * setupTables derives the scales, bias costs and limits for entries 0 and 1 and copies entry 1
 * into entries 2 to 15. It also fills the output weights and returns the rounded mean step. The
 * getters return the live arrays, not copies.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;

public class BlockQuantizer {

    private final short[] steps = new short[16];
    private final short[] scales = new short[16];
    private final int[] bitCosts = new int[16];
    private final int[] codeLengths = new int[16];
    private final short[] output = new short[16];

    BlockQuantizer() {
    }

    /**
     * @return the steps
     */
    short[] getSteps() {
        return steps;
    }

    /**
     * @return the scales
     */
    short[] getScales() {
        return scales;
    }

    /**
     * @return the bitCosts
     */
    int[] getBitCosts() {
        return bitCosts;
    }

    /**
     * @return the codeLengths
     */
    int[] getCodeLengths() {
        return codeLengths;
    }

    /**
     * @return the output
     */
    short[] getOutput() {
        return output;
    }

    /**
     * steps[0] and steps[1] must be nonzero, or the divisions throw ArithmeticException. The
     * result is (sum of the 16 steps + 8) >> 4, so sixteen steps of 16 give 264 >> 4 = 16.
     */
    int setupTables(int QDSnum) {
        short[] j0 = this.getSteps();

        for (int qi = 0; qi < 2; qi++) {
            int qt = Base64Codec.booleanToInt((qi > 0));

            int num = DrawingSettings.quantTable[QDSnum][qt];

            // Keeps only the low byte of the table entry.
            num &= 0x00ff;

            // reciprocal of the step, scaled by 0x20000
            scales[qi] = (short) (0x20000 / j0[qi]);

            bitCosts[qi] = BitConverter2.shiftLeftNine(num);

            // largest value that stays within 0x1ffff after scaling and bias
            int val = 0x1ffff;
            val -= bitCosts[qi];
            // Divides by the integer reciprocal again, not by the short stored in scales. A step
            // of 16 gives 0x20000 / 16 = 8192.
            val = val / (0x20000 / j0[qi]);

            codeLengths[qi] = val;
        }

        // for the ac fields
        for (int qi = 2; qi < 16; qi++) {
            j0[qi] = j0[1];
            scales[qi] = scales[1];
            bitCosts[qi] = bitCosts[1];
            codeLengths[qi] = codeLengths[1];
        }

        short[] out = this.output;
        int avgj0 = 0;
        for (int i = 0; i < 16; i++) {
            // Output weights are nonzero only for table row 0.
            if (QDSnum == 0) {
                out[i] = (short) ((DrawingSettings.weightTable[i] & 0x00FF) * j0[i] >> 11);
            } else {
                out[i] = 0;
            }
            avgj0 += j0[i];
        }

        avgj0 += 8;
        avgj0 >>= 4;
        return avgj0;
    }
}
