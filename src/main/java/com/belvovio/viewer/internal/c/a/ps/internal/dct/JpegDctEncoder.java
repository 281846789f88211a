/*
 * Performs the forward integer DCT and quantization of 8x8 sample blocks for JPEG encoding, using
 * frame state held by a FrameCursor. initialize must run before quantize. It builds one scaled
 * quantizer array per table id and fills one QuantizationTable entry per block of an MCU, in
 * component order. quantize level-shifts each block, runs forwardDct on it and divides every
 * coefficient by the quantizer reached through that block's entry, overwriting the caller's
 * arrays.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dct;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameCursor;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.QuantizationTable;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.IntMath;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;

public class JpegDctEncoder
{
    /**
     * The FIX_ constants are cosine terms scaled by 2^13 = 8192; for example, 4433 / 8192 ≈ 0.541.
     */
    public static final int FIXED_POINT_BITS = 13;
    public static final int FIX_0_298 = 2446;
    public static final int FIX_0_390 = 3196;
    public static final int FIX_0_541 = 4433;
    public static final int FIX_0_765 = 6270;
    public static final int FIX_0_900 = 7373;
    public static final int FIX_1_175 = 9633;
    public static final int FIX_1_501 = 12299;
    public static final int FIX_1_847 = 15137;
    public static final int FIX_1_961 = 16069;
    public static final int FIX_2_053 = 16819;
    public static final int FIX_2_562 = 20995;
    public static final int FIX_3_072 = 25172;
    /**
     * Extra precision bits kept between the row and column passes; forwardDct shifts by 11 (13 -
     * 2) after pass 1 and by 15 (13 + 2) after pass 2.
     */
    public static final int PASS1_BITS = 2;

    private final FrameCursor cursor;
    /**
     * Indexed by table id, so only ids 0..3 fit; each entry holds 64 quantizers multiplied by 8
     * and stays null until initialize meets that id.
     */
    private final int[][] quantTables = new int[4][];
    /**
     * One entry per MCU block, in the order initialize visits components and sampling positions;
     * quantize pairs entry k with src[k], so src may hold at most ten blocks.
     */
    private final QuantizationTable[] dctCoders = (
            (QuantizationTable[])(
                (QuantizationTable[])Array2.toJavaArray(
                    Array2.createInstance(TypeHelper.typeOf(QuantizationTable.class), 10)
                )
            )
    );

    /**
     * getReady()
     *
     * @return Indicates whether DCT coder is ready.
     */
    private boolean ready = false;
    public boolean getReady() { return this.ready; }
    public void setReady(boolean value) { this.ready = value; }

    /**
     * constructor
     *
     * @param cursor Initial cursor for DCT
     */
    public JpegDctEncoder(final FrameCursor cursor)
    {
        this.cursor = cursor;
    }

    /**
     * Initialize DCT coder
     */
    public void initialize()
    {
        int j = 0;
        for (FrameComponent component : cursor.getHeader().getComponents())
        {
            // The predictor byte serves as the table id: it picks the table from the row buffer
            // and the quantTables slot.
            byte c = component.getPredictor();
            QuantizationTable ct = (QuantizationTable) cursor.getRowBuffer().getTable(c);
            if (this.quantTables[c & 0xff] == null)
            {
                this.quantTables[c & 0xff] = new int[64];
                for (int k = 0; k < 64; k++)
                {
                    int[] coefs = ct.getQuantValues();
                    // The shift by 3 multiplies each quantizer by 8, matching the factor of 8 that
                    // forwardDct leaves on its outputs; a stored 16 becomes 128.
                    quantTables[c & 0xff][k] = (coefs[k] << 3);
                }
            }
            // A component with 2x2 sampling adds four entries and a 1x1 component adds one, so j
            // ends at the number of blocks per MCU.
            for (int h = 0; h < (component.getHorizontalSampling() & 0xff); h++)
            {
                for (int v = 0; v < (component.getVerticalSampling() & 0xff); v++)
                {
                    ct.copyTo(dctCoders[j]);
                    j++;
                }
            }
        }
        this.ready = true;
    }

    /**
     * Quantize source data
     *
     * @param src Initial data
     * @return Quantized data
     */
    public short[][] quantize(short[][] src)
    {
        // 8 bits per sample is assumed when the cursor has no codec.
        byte bitsPerSample = 8;
        if (this.cursor.getCodec() != null)
        {
            bitsPerSample = this.cursor.getCodec().getBitsPerChannel();
        }

        int[][] qt = quantTables;
        for (int k = 0; k < src.length; k++)
        {
            short[] row = src[k];
            // Fresh int work array per block; forwardDct transforms it in place before the results
            // go back into row.
            int[] tmp = new int[64];
            switch (bitsPerSample & 0xff)
            {
                case 8:
                    for (int i1 = 0; i1 < 64; i1++)
                    {
                        // Level shift: samples 0..255 become -128..127, so 200 becomes 72.
                        tmp[i1] = (byte)(row[i1] - 128);
                    }
                    break;
                case 12:
                    for (int i1 = 0; i1 < 64; i1++)
                    {
                        // Samples 0..4095 are centred on zero; 4095 becomes 2047.
                        tmp[i1] = (short)(row[i1] - 2048);
                    }
                    break;
                default:
                    throw new NotSupportedException("Jpeg DCT supports only 8 or 12-bit per sample.");
            }

            // The quantizer is chosen through this block's entry, so src must follow the block
            // order initialize used.
            int[] q = qt[this.dctCoders[k].getTableIndex() & 0xff];
            tmp = forwardDct(tmp);
            for (int i1 = 0; i1 < 64; i1++)
            {
                int n = q[i1];
                int x = tmp[i1];
                // Divide by the quantizer with rounding to nearest, symmetric around zero
                if (x < 0)
                {
                    // Adding half the divisor rounds to nearest, symmetrically around zero. With n
                    // = 16, x = -37 gives 37 + 8 = 45 and 45 / 16 = 2, stored as -2.
                    x = -x + (n >> 1);
                    x = (x >= n) ? (x / n) : 0;
                    row[i1] = (short)-x;
                }
                else
                {
                    x = x + (n >> 1);
                    // Magnitudes under half the divisor become 0; x = 7 with n = 16 gives 15,
                    // which is below 16.
                    row[i1] = (short)((x >= n) ? (x / n) : 0);
                }
            }
        }

        return src;
    }

    /**
     * 2-dimensional forward DCT
     *
     * @param input Source data
     * @return Transformed data
     */
    private static int[] forwardDct(int[] input)
    {
        // Pass 1: 8-point 1-dimensional DCT on each row
        int offset = 0;
        // Eight iterations, one per row of the row-major block; i only counts them.
        for (int i = 7; i >= 0; i--)
        {
            int t0 = input[offset + 0] + input[offset + 7];
            int t7 = input[offset + 0] - input[offset + 7];
            int t1 = input[offset + 1] + input[offset + 6];
            int t6 = input[offset + 1] - input[offset + 6];
            int t2 = input[offset + 2] + input[offset + 5];
            int t5 = input[offset + 2] - input[offset + 5];
            int t3 = input[offset + 3] + input[offset + 4];
            int t4 = input[offset + 3] - input[offset + 4];

            // even part
            int t10 = t0 + t3;
            int t13 = t0 - t3;
            int t11 = t1 + t2;
            int t12 = t1 - t2;
            // Outputs 0 and 4 need no multiplier, so they are shifted left by 2 to carry the same
            // two extra bits as the other outputs.
            input[offset + 0] = t10 + t11 << 2;
            input[offset + 4] = t10 - t11 << 2;
            int z1 = (t12 + t13) * FIX_0_541;
            // Products carry 13 fraction bits; shifting by 11 leaves the two pass-1 bits.
            input[offset + 2] = IntMath.roundShift(z1 + t13 * FIX_0_765, 11);
            input[offset + 6] = IntMath.roundShift(z1 + t12 * -FIX_1_847, 11);

            // odd part
            int s1 = t4 + t7;
            int s2 = t5 + t6;
            int s3 = t4 + t6;
            int s4 = t5 + t7;
            int s5 = (s3 + s4) * FIX_1_175;
            int p4 = t4 * FIX_0_298;
            int p5 = t5 * FIX_2_053;
            int p6 = t6 * FIX_3_072;
            int p7 = t7 * FIX_1_501;
            s1 = s1 * -FIX_0_900;
            s2 = s2 * -FIX_2_562;
            s3 = s3 * -FIX_1_961 + s5;
            s4 = s4 * -FIX_0_390 + s5;

            input[offset + 7] = IntMath.roundShift(p4 + s1 + s3, 11);
            input[offset + 5] = IntMath.roundShift(p5 + s2 + s4, 11);
            input[offset + 3] = IntMath.roundShift(p6 + s2 + s3, 11);
            input[offset + 1] = IntMath.roundShift(p7 + s1 + s4, 11);

            offset += 8;
        }

        // Pass 2: 8-point 1-dimensional DCT on each column
        offset = 0;
        // Columns: offset steps by 1 and the eight samples of a column sit 8 apart, at 0, 8, ...,
        // 56.
        for (int i = 7; i >= 0; i--)
        {
            int t0 = input[offset + 0] + input[offset + 56];
            int t7 = input[offset + 0] - input[offset + 56];
            int t1 = input[offset + 8] + input[offset + 48];
            int t6 = input[offset + 8] - input[offset + 48];
            int t2 = input[offset + 16] + input[offset + 40];
            int t5 = input[offset + 16] - input[offset + 40];
            int t3 = input[offset + 24] + input[offset + 32];
            int t4 = input[offset + 24] - input[offset + 32];

            // even part
            int t10 = t0 + t3;
            int t13 = t0 - t3;
            int t11 = t1 + t2;
            int t12 = t1 - t2;
            // Shifting by 2 drops the pass-1 bits, so the DC output equals the plain sum of all 64
            // samples. That is eight times the standard DCT value, and the quantizers scaled in
            // initialize absorb the factor.
            input[offset + 0] = IntMath.roundShift(t10 + t11, 2);
            input[offset + 32] = IntMath.roundShift(t10 - t11, 2);
            int z1 = (t12 + t13) * FIX_0_541;
            // The shift of 15 removes the 13 fixed-point bits and the two pass-1 bits.
            input[offset + 16] = IntMath.roundShift(z1 + t13 * FIX_0_765, 15);
            input[offset + 48] = IntMath.roundShift(z1 + t12 * -FIX_1_847, 15);

            // odd part
            int s1 = t4 + t7;
            int s2 = t5 + t6;
            int s3 = t4 + t6;
            int s4 = t5 + t7;
            int s5 = (s3 + s4) * FIX_1_175;
            int p4 = t4 * FIX_0_298;
            int p5 = t5 * FIX_2_053;
            int p6 = t6 * FIX_3_072;
            int p7 = t7 * FIX_1_501;
            s1 = s1 * -FIX_0_900;
            s2 = s2 * -FIX_2_562;
            s3 = s3 * -FIX_1_961 + s5;
            s4 = s4 * -FIX_0_390 + s5;

            input[offset + 56] = IntMath.roundShift(p4 + s1 + s3, 15);
            input[offset + 40] = IntMath.roundShift(p5 + s2 + s4, 15);
            input[offset + 24] = IntMath.roundShift(p6 + s2 + s3, 15);
            input[offset + 8] = IntMath.roundShift(p7 + s1 + s4, 15);

            offset++;
        }

        // The argument array itself is returned, now holding coefficients.
        return input;
    }
}
