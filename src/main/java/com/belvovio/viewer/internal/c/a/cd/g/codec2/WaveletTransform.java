/*
 * Stateless static routines that transform a tile's buffer in place. analyzeTile copies each
 * column, then each row, of a segment into a padded float array, fills the padding with
 * mirrorExtend, lifts it with liftFloat and writes it back split by parity through scatterRow and
 * scatterColumn. synthesizeTile, also reached through reconstructTile, gathers integer samples,
 * lifts them with liftInteger and splits them with the deinterleave helpers. quantizeLevels fills
 * rate entries from getBandIndex, lowGains and writeQuantizedStep. Both tile paths poll the
 * current thread's cancellation token once per column and once per row.
 */
package com.belvovio.viewer.internal.c.a.cd.g.codec2;

import com.belvovio.viewer.internal.vendor.imaging.core.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.FloatBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.vendor.imaging.core.codecs.entropy.BaseRecord;
import com.belvovio.viewer.internal.vendor.imaging.core.codecs.entropy.BitLength;
import com.belvovio.viewer.internal.vendor.imaging.core.codecs.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.core.imaging.codecs.common.model.Line2;
import com.belvovio.viewer.internal.core.imaging.codecs.common.model.SlotGroup;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Wavelet transform routines.
 * Reconstructs a tile from its integer coefficients (inverse transform)
 * and performs the direct discrete wavelet transform on an image tile
 * for decomposition into the decomposition levels described by the tile's segments.
 */
public final class WaveletTransform {
    /**
     * Indexed [subband][level]; four rows of ten values with rows 1 to 3 ending in 0.0, so subband
     * must be 0 to 3 and level 0 to 9.
     */
    private final static double[][] lowGains = {{1.0, 1.965, 4.177, 8.403, 16.9, 33.84, 67.69, 135.3, 270.6, 540.9},
            {2.022, 3.989, 8.355, 17.04, 34.27, 68.63, 137.3, 274.6, 549.0, 0.0},
            {2.022, 3.989, 8.355, 17.04, 34.27, 68.63, 137.3, 274.6, 549.0, 0.0},
            {2.080, 3.865, 8.307, 17.18, 34.71, 69.59, 139.3, 278.6, 557.2, 0.0}};
    private final static double[][] highGains = {{1.0, 1.5, 2.75, 5.375, 10.68, 21.34, 42.67, 85.33, 170.7, 341.3},
            {1.038, 1.592, 2.919, 5.703, 11.33, 22.64, 45.25, 90.48, 180.9, 0.0},
            {1.038, 1.592, 2.919, 5.703, 11.33, 22.64, 45.25, 90.48, 180.9, 0.0},
            {0.7186, 0.9218, 1.586, 3.043, 6.019, 12.01, 24.0, 47.97, 95.93, 0.0}};

  /**
   * Maps 0 to 0, 1 and 2 to 1, and 3 to 2; anything else throws ArgumentException. quantizeLevels
   * passes subband numbers here.
   */
  public static long getBandIndex(long level) //uint32_t
    {
        switch ((int) level) // uint32_t

        {
            case 0:
                return 0;
            case 1:
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                throw new ArgumentException();
        }
    }

    public static void reconstructTile(Line2 asrc) {
        synthesizeTile(asrc);
    }

    /**
     * Forward float transform of the stroke buffer, with one pass per segment from the last index
     * down to 1, so segment 0 is never transformed. Each pass lifts every column of the segment's
     * w by h region and then every row, both addressed from buffer index 0, so the samples a pass
     * writes first form the input region of the next pass.
     */
    public static void analyzeTile(Line2 asrc) {
        long i;
        long j;
        int u0;
        int u1;
        int v0;
        int v1;
        long numTokens;

        CancellationToken cancellationToken = ThreadCancellationToken.getCurrent();
        int stride = asrc.getEndX() - asrc.getStartX();

        FloatBuffer bits = asrc.getStroke();
        SlotGroup[] tilesets = asrc.getSegments();

        // Last segment index; a length of 4 runs passes over segments 3, 2 and 1, in that order.
        numTokens = (int) ((asrc.getLength() & 0xffffffffL) - 1);

        for (i = numTokens; i > 0; --i) {
            // u0 and u1 bound the column range (w = u1 - u0), and v0 and v1 bound the row range (h
            // = v1 - v0).
            u0 = tilesets[(int) i].getWidth();
            u1 = tilesets[(int) i].getDepth();
            v0 = tilesets[(int) i].getHeight();
            v1 = tilesets[(int) i].getMode();

            int h = v1 - v0;
            int w = u1 - u0;

            // Column
            if (h == 1) {
                // A one-row segment is not lifted; its row, indices 0 to w - 1, is doubled only
                // when v0 is odd, matching how liftInteger doubles a lone odd-parity sample.
                if (v0 % 2 != 0) {
                    for (j = 0; j < w; ++j) {
                        bits.set((int) j, bits.get((int) j) * 2.0f);
                    }
                }
            } else {
                // With 4 slots before an even v0 and 3 before an odd one, index startExt + k keeps
                // the parity of coordinate v0 + k, so liftFloat's even indices are even
                // coordinates. The end padding (3 when v1 is even, 4 when odd) covers exactly what
                // liftFloat reads past stop: up to stop + 2 or stop + 3.
                int startExt = v0 % 2 == 0 ? 4 : 3;
                int endExt = v1 % 2 == 0 ? 3 : 4;
                float[] column = new float[startExt + h + endExt];
                float[] Y = new float[startExt + h + endExt];
                for (j = 0; j < w; ++j) {
                    // Polled once per column; an interruption leaves the columns and segments
                    // already processed transformed in the buffer.
                    if (cancellationToken != null) {
                        if (cancellationToken.isCancellationRequested()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                    }

                    for (int k = 0; k < h; ++k) {
                        column[startExt + k] = bits.get(k * stride + (int) j);
                    }
                    // Mirror the padding, lift, then scatterRow writes positions start, start + 2,
                    // … down column j, followed by the other positions.
                    mirrorExtend(column, startExt, startExt + h);

                    liftFloat(column, startExt, startExt + h, Y);

                    scatterRow(Y, startExt, startExt + h, bits, stride, (int) j);
                }
            }

            // Row
            if (w == 1) {
                // A one-column segment: column 0, indices j * stride, is doubled only when u0 is
                // odd.
                if (u0 % 2 != 0) {
                    for (j = 0; j < h; ++j) {
                        bits.set((int) (j * stride), bits.get((int) (j * stride)) * 2.0f);
                    }
                }
            } else {
                // Same parity-keeping padding as the column pass, now taken from u0 and u1.
                int startExt = u0 % 2 == 0 ? 4 : 3;
                int endExt = u1 % 2 == 0 ? 3 : 4;
                float[] row = new float[startExt + w + endExt];
                float[] Y = new float[startExt + w + endExt];
                for (j = 0; j < h; ++j) {
                    if (cancellationToken != null) {
                        if (cancellationToken.isCancellationRequested()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                    }

                    for (int k = 0; k < w; ++k) {
                        row[startExt + k] = bits.get((int) (j * stride + k));
                    }
                    mirrorExtend(row, startExt, startExt + w);

                    liftFloat(row, startExt, startExt + w, Y);

                    scatterColumn(Y, startExt, startExt + w, bits, stride, (int) j);
                }
            }
        }
    }

    /**
     * Symmetric extension of signal
     */
    private static void mirrorExtend(float[] asig, int start, int stop) {
        int i;

        // With fewer than two samples there is nothing to mirror, and the padding keeps whatever
        // it held.
        if (start >= stop - 1) {
            return;
        }
        // A read position bounces between start and stop - 1 without repeating the edge sample, so
        // short signals reflect back and forth: a b c at indices 4 to 6 fills indices 0 to 3 with
        // a b c b.
        int inpos = start - 1;
        int outpos = start;
        int direction = 1;
        for (i = 0; i < start; ++i) {
            outpos += direction;
            asig[inpos--] = asig[outpos];

            if (outpos == stop - 1) {
                direction = -1;
            } else if (outpos == start) {
                direction = 1;
            }
        }
        // Same bounce rightward from stop - 1 to the end of the array; after a b c the slots read
        // b a b c b and so on.
        inpos = stop;
        outpos = stop - 1;
        direction = -1;
        for (i = stop; i < asig.length; ++i) {
            outpos += direction;
            asig[inpos++] = asig[outpos];

            if (outpos == start) {
                direction = 1;
            } else if (outpos == stop - 1) {
                direction = -1;
            }

        }
    }

    // Forward 9/7 lifting of asig[start..stop) into aliased
    private static void liftFloat(float[] asig, int start, int stop, float[] aliased) {
        int i;

        // First and one-past-last pair indices for [start, stop): start 4 and stop 9 give 2 and 5.
        int after = IntMath.ceilDiv(start, 2);
        int before = IntMath.ceilDiv(stop, 2);

        // Step 1 begins two pairs early and each later step one pair later, so every step reads
        // only entries the step before has written; the first step reaches into the padding, which
        // is why mirrorExtend must run first.
        for (i = after - 2; i < before + 1; i++) {
            aliased[2 * i + 1] = asig[2 * i + 1] + H1 * (asig[2 * i] + asig[2 * i + 2]);
        }

        for (i = after - 1; i < before + 1; i++) {
            aliased[2 * i] = asig[2 * i] + H2 * (aliased[2 * i - 1] + aliased[2 * i + 1]);
        }

        for (i = after - 1; i < before; i++) {
            aliased[2 * i + 1] = aliased[2 * i + 1] + L1 * (aliased[2 * i] + aliased[2 * i + 2]);
        }

        for (i = after; i < before; i++) {
            aliased[2 * i] = aliased[2 * i] + L2 * (aliased[2 * i - 1] + aliased[2 * i + 1]);
        }

        for (i = after; i < before; i++) {
            aliased[2 * i + 1] *= SQRT;
        }

        for (i = after; i < before; i++) {
            aliased[2 * i] /= SQRT;
        }
    }

    /**
     * Writes src[start], src[start + 2], … down column j (index j, then + stride each time) and
     * then src[start + 1], src[start + 3], … below them; five samples put start, +2 and +4 in rows
     * 0 to 2 and +1 and +3 in rows 3 and 4.
     */
    private static void scatterRow(float[] src, int start, int stop, FloatBuffer dst, int stride, int j) {
        int i;

        int index = j;
        for (i = start; i < stop; i += 2) {
            dst.set(index, src[i]);
            index += stride;
        }

        for (i = start + 1; i < stop; i += 2) {
            dst.set(index, src[i]);
            index += stride;
        }
    }

    /**
     * Same split as scatterRow, but along row j from j * stride with consecutive indices.
     */
    private static void scatterColumn(float[] src, int start, int stop, FloatBuffer dst, int stride, int j) {
        int i;

        int index = j * stride;
        for (i = start; i < stop; i += 2) {
            dst.set(index++, src[i]);
        }

        for (i = start + 1; i < stop; i += 2) {
            dst.set(index++, src[i]);
        }
    }


    /**
     * In-place integer lifting of interleaved data. With cs > 0 the u0 entries sit at even indices
     * and the u1 entries at odd ones; with cs = 0 it is the other way round. The first loop
     * subtracts the floored half-sum of two opposite-parity neighbours from each u0 entry, and the
     * second adds (sum + 2) >> 2 of the already updated neighbours to each u1 entry, so the loops
     * must run in this order.
     */
    public static void liftInteger(int[] data, int u0, int u1, int cs) {
        int i;
        if (cs > 0) //Odd
        {
            // A lone sample is doubled here, while the cs = 0 branch leaves a lone sample as it
            // is.
            if ((u1 <= 0) && (u0 == 1)) {
                data[0] *= 2;
            } else {
                for (i = 0; i < u0; i++) {
                    // A neighbour past the last entry is replaced by the last one, and entry 0's
                    // missing left neighbour by data[1], so entry 0 sees the same value twice.
                    int x0 = (i >= u1) ? data[1 + (u1 - 1) * 2] : data[1 + i * 2];
                    int x1 = (i - 1 < 0) ? data[1] : (((i - 1) >= u1) ? data[1 + (u1 - 1) * 2] : data[1 + (i - 1) * 2]);

                    // >> is an arithmetic shift, so halves round toward negative infinity: a
                    // neighbour sum of -3 subtracts -2.
                    data[i * 2] -= ((x0 + x1) >> 1);
                }
                for (i = 0; i < u1; i++) {
                    int x0 = (i >= u0) ? data[(u0 - 1) * 2] : data[i * 2];
                    int x1 = ((i + 1) >= u0) ? data[(u0 - 1) * 2] : data[(i + 1) * 2];
                    data[1 + i * 2] += ((x0 + x1 + 2) >> 2);
                }
            }
        } else //Even
        {
            // E.g. data {10, 4, 12, 6, 14} with u0 = 2 and u1 = 3: data[1] becomes 4 - ((10 + 12)
            // >> 1) = -7 and data[3] becomes 6 - 13 = -7, then data[0] becomes 10 + ((-14 + 2) >>
            // 2) = 7.
            if (u0 > 0 || u1 > 1) {
                for (i = 0; i < u0; i++) {
                    int x0 = (i >= u1) ? data[(u1 - 1) * 2] : data[i * 2];
                    int x1 = ((i + 1) >= u1) ? data[(u1 - 1) * 2] : data[(i + 1) * 2];

                    data[1 + i * 2] -= ((x0 + x1) >> 1);
                }
                for (i = 0; i < u1; i++) {
                    int x0 = (i >= u0) ? data[1 + (u0 - 1) * 2] : data[1 + i * 2];
                    int x1 = ((i - 1) < 0) ? data[1] : (((i - 1) >= u0) ? data[1 + (u0 - 1) * 2] : data[1 + (i - 1) * 2]);

                    data[i * 2] += ((x0 + x1 + 2) >> 2);
                }
            }
        }
    }

    /**
     * Inverse integer transform of the fill buffer. Each pass pairs a larger segment with the next
     * lower one. It lifts every column of the larger region and splits the column so thatY samples
     * come first, then does the same for every row with thatX. Passes run from the last segment
     * down to segment 1 paired with segment 0.
     */
    public static void synthesizeTile(Line2 asrc) {
        long numTokens;
        long i;
        long j;

        int stride = asrc.getEndX() - asrc.getStartX();
        int iSize;

        // x-, y- extents of the current and the next smaller subband rectangles
        int thisX;
        int thisY;
        int thatX;
        int thatY;

        IntBuffer bits = asrc.getFill();
        SlotGroup[] segTN = asrc.getSegments();
        SlotGroup[] segTN_1 = new SlotGroup[segTN.length];
        SlotGroup[] segTN_2 = new SlotGroup[segTN.length];

        // numTokens becomes the last segment index; segTN must hold at least getLength() entries
        // for these copies to succeed.
        System.arraycopy(segTN, 0, segTN_1, 0, (int) (numTokens = asrc.getLength() - 1) + 1);
        System.arraycopy(segTN, 0, segTN_2, 0, (int) numTokens);

        // u must fit any column or row of segments 1 onward: extents of 8 by 6 and 16 by 12 give
        // 16.
        iSize = (int) (maxBandExtent(segTN, asrc.getLength()) & 0xffffffff); // final column's | row's height | depth

        int[] u = new int[iSize];
        CancellationToken cancellationToken = ThreadCancellationToken.getCurrent();

        // Flat buffers are indexed through their backing int[]; the else branch repeats the same
        // passes through get and set.
        if (bits.isFlat()) {
            int[] m_bits = (int[]) bits.array();
            // Post-decrement: with length 3 the body runs with numTokens 1 (segments 2 and 1),
            // then 0 (segments 1 and 0).
            while (numTokens-- > 0) {
                long main_rows;
                long main_cols;

                thisX = segTN_1[(int) ((numTokens + 1) & 0xffffffff)].getDepth() - segTN_1[(int) ((numTokens + 1) & 0xffffffff)].getWidth(); // larger rect dx
                thisY = segTN_1[(int) ((numTokens + 1) & 0xffffffff)].getMode() - segTN_1[(int) ((numTokens + 1) & 0xffffffff)].getHeight(); // larger rect dy
                thatX = segTN_2[(int) numTokens].getDepth() - segTN_2[(int) numTokens].getWidth(); // smaller rect dx
                thatY = segTN_2[(int) numTokens].getMode() - segTN_2[(int) numTokens].getHeight(); // smaller rect dy

                // The parity of the larger segment's start coordinates decides which interleaved
                // samples are moved first.
                int oddX = segTN_1[(int) ((numTokens + 1) & 0xffffffff)].getWidth() & 1;
                int oddY = segTN_1[(int) ((numTokens + 1) & 0xffffffff)].getHeight() & 1;

                // 1
                // Just an edge columns... vertical deinterleave
                main_rows = thatY;
                // liftInteger gets thisY - thatY as its u0 count and thatY as u1.
                // deinterleaveColumn then puts the thatY samples of parity oddY in rows 0 to thatY
                // - 1 and the rest below them. Reads stay inside the gathered column only while
                // oddY + 2 * (thatY - 1) < thisY.
                main_cols = thisY - thatY;

                for (i = 0; i < thisX; i++) {
                    if (cancellationToken != null) {
                        if (cancellationToken.isCancellationRequested()) {
                            throw new OperationInterruptedException("The operation has been interrupted");
                        }
                    }

                    for (j = 0; j < thisY; ++j) {
                        u[(int) j] = m_bits[(int) i + (int) j * stride];
                    }
                    liftInteger(u, (int) main_cols, (int) main_rows, oddY);
                    deinterleaveColumn(u, m_bits, (int) main_cols, (int) main_rows, stride, oddY, (int) i);
                }

                // 2
                // Just an edge row... horizontal deinterleave
                main_rows = thatX;
                // Rows get the same split using thatX and oddX; m_ is each row's start offset, j *
                // stride.
                main_cols = thisX - thatX;
                long m_ = 0;
                for (j = 0; j < thisY; ++j) {
                    if (cancellationToken != null) {
                        if (cancellationToken.isCancellationRequested()) {
                            throw new OperationInterruptedException("The operation has been interrupted");
                        }
                    }

                    for (i = 0; i < thisX; ++i) {
                        u[(int) i] = m_bits[(int) (m_ + i)];
                    }

                    liftInteger(u, (int) main_cols, (int) main_rows, oddX);

                    deinterleaveRow(u, m_bits, (int) main_cols, (int) main_rows, oddX, (int) m_);
                    m_ = m_ + stride;
                }
                // Both arrays copy the same segments, so the next pass still finds its larger
                // segment at numTokens + 1.
                segTN_1 = segTN_2;
            }
        } else {
            while (numTokens-- > 0) {
                long main_rows;
                long main_cols;

                thisX = segTN_1[(int) ((numTokens + 1) & 0xffffffff)].getDepth() - segTN_1[(int) ((numTokens + 1) & 0xffffffff)].getWidth(); // larger rect dx
                thisY = segTN_1[(int) ((numTokens + 1) & 0xffffffff)].getMode() - segTN_1[(int) ((numTokens + 1) & 0xffffffff)].getHeight(); // larger rect dy
                thatX = segTN_2[(int) numTokens].getDepth() - segTN_2[(int) numTokens].getWidth(); // smaller rect dx
                thatY = segTN_2[(int) numTokens].getMode() - segTN_2[(int) numTokens].getHeight(); // smaller rect dy

                int oddX = segTN_1[(int) ((numTokens + 1) & 0xffffffff)].getWidth() & 1;
                int oddY = segTN_1[(int) ((numTokens + 1) & 0xffffffff)].getHeight() & 1;

                // 1
                // Just an edge columns... vertical deinterleave
                main_rows = thatY;
                main_cols = thisY - thatY;

                for (i = 0; i < thisX; i++) {
                    if (cancellationToken != null) {
                        if (cancellationToken.isCancellationRequested()) {
                            throw new OperationInterruptedException("The operation has been interrupted");
                        }
                    }

                    for (j = 0; j < thisY; ++j) {
                        u[(int) j] = bits.get((int) i + (int) j * stride);
                    }
                    liftInteger(u, (int) main_cols, (int) main_rows, oddY);
                    deinterleaveColumnInto(u, bits, (int) main_cols, (int) main_rows, stride, oddY, (int) i);
                }

                // 2
                // Just an edge row... horizontal deinterleave
                main_rows = thatX;
                main_cols = thisX - thatX;
                long m_ = 0;
                for (j = 0; j < thisY; ++j) {
                    if (cancellationToken != null) {
                        if (cancellationToken.isCancellationRequested()) {
                            throw new OperationInterruptedException("The operation has been interrupted");
                        }
                    }

                    for (i = 0; i < thisX; ++i) {
                        u[(int) i] = bits.get((int) (m_ + i));
                    }

                    liftInteger(u, (int) main_cols, (int) main_rows, oddX);

                    deinterleaveRowInto(u, bits, (int) main_cols, (int) main_rows, oddX, (int) m_);
                    m_ = m_ + stride;
                }
                segTN_1 = segTN_2;
            }

        }
    }

    /**
     * Returns lowGains[subband][l]; indices outside the 4 by 10 table throw
     * ArrayIndexOutOfBoundsException.
     */
    public static double getLowGain(int l, long subband) //uint32_t
    {
        return lowGains[(int) subband][l];
    }

    public static double getHighGain(int l, long subband) //uint32_t
    {
        return highGains[(int) subband][l];
    }

    /**
     * Encodes step into entry as an 11-bit mantissa and an exponent: step * 8192 is floored and
     * converted with TypeHelper.toBits, then shifted by 11 minus its BitLength value.
     */
    public static void writeQuantizedStep(double step, int b_l, BaseRecord.Entry entry) // uint32_t uint32_t
    {
        int interim = TypeHelper.toBits(MathOps.floor(step * 8192.0f));
        int numBins = BitLength.bitLength(interim);
        // A bit length of 14 gives rbin -3, a right shift by 3; one of 9 gives rbin 2, a left
        // shift by 2; masking with 2047 then keeps at most 11 bits.
        int rbin = 11 - numBins;

        entry.setMantissa((rbin < 0 ? (interim >> (-rbin)) : (interim << rbin)) & 2047);
        // b_l 9 with a bit length of 14 gives exponent 9 - 14 + 13 = 8.
        entry.setExponent(b_l - BitLength.bitLength(interim) + 13);
    }

    /**
     * Fills one entry per band. Band type 1 stores mantissa 0 and exponent newLargeGain plus
     * getBandIndex(subband); any other type encodes 1 / lowGains[subband][m_p] with that same
     * exponent base.
     */
    public static void quantizeLevels(BaseRecord rate_info, long newLargeGain) //uint32_t
    {
        // One band for level 0 and three per further level: 3 levels give 7 bands, so entries
        // needs at least that many.
        long numBands = (3 * (rate_info.getLevelCount() & 0xffffffffL) - 2) & 0xffffffffL; // uint32_t
        BaseRecord.Entry[] entries = rate_info.getEntries();
        for (int i = 0; i < (numBands & 0xffffffffL); ++i) {
            // Band 0 is level 0, subband 0; bands 1 to 3 are level 1 with subbands 1 to 3; bands 4
            // to 6 are level 2; and so on.
            long l_v = i == 0 ? 0 : (((i - 1) / 3) + 1) & 0xffffffffL; // uint32_t
            long subband = i == 0 ? 0 : ((i - 1) % 3 + 1) & 0xffffffffL; // uint32_t
            // With 3 levels, band 0 reads gain column 2, bands 1 to 3 column 1, and bands 4 to 6
            // column 0.
            long m_p = (rate_info.getLevelCount() & 0xffffffffL) - 1 - (l_v & 0xffffffffL); // uint32_t
            if ((rate_info.getBandType() & 0xffffffffL) == 1) {
                long m_l = getBandIndex(subband); // uint32_t

                // exponent
                entries[i].setMantissa(0);
                entries[i].setExponent((int) ((newLargeGain & 0xffffffffL) + (m_l & 0xffffffffL)));
            } else {
                long m_l = getBandIndex(subband); // uint32_t
                writeQuantizedStep(1.0 / lowGains[(int) subband][(int) m_p], (int) ((newLargeGain & 0xffffffffL) + (m_l & 0xffffffffL)), entries[i]);
            }
        }
    }

    /**
     * Largest width or height among segments 1 to numTokens - 1, read as unsigned 32-bit values.
     * The pre-decrement together with i + 1 skips segment 0, so numTokens 3 checks segments 1 and
     * 2.
     */
    private static long maxBandExtent(SlotGroup[] src, long numTokens)
    {
        long i = 0;
        long res = 0;

        while ((--numTokens & 0xffffffffL) > 0) {
            i = i + 1;

            long m_maxExtentX = (src[(int) i].getDepth() - src[(int) i].getWidth()) & 0xffffffffL; // uint32_t
            if (res < m_maxExtentX) {
                res = m_maxExtentX;
            }

            long m_maxExtentY = (src[(int) i].getMode() - src[(int) i].getHeight()) & 0xffffffffL; // uint32_t
            if (res < m_maxExtentY) {
                res = m_maxExtentY;
            }
        }

        return res;
    }

    /**
     * Writes main_rows entries src[cs], src[cs + 2], … from bandOffset, then main_cols entries
     * src[1 - cs], src[3 - cs], … after them: cs 0 with src a b c d e and counts 3 and 2 gives a c
     * e b d.
     */
    private static void deinterleaveRow(int[] src, int[] dst, int main_cols, int main_rows, int cs, int bandOffset) {
        int i;
        int k;

        k = 0;
        for (i = 0; i < main_rows; i++) {
            dst[bandOffset + i] = src[cs + k];
            k += 2;
        }

        k = 0;
        for (i = 0; i < main_cols; i++) {
            dst[bandOffset + i + main_rows] = src[(1 - cs) + k];
            k += 2;
        }
    }

    private static void deinterleaveRowInto(int[] src, IntBuffer dst, int main_cols, int main_rows, int cs, int bandOffset) {
        int i;
        int k;

        k = 0;
        for (i = 0; i < main_rows; i++) {
            dst.set(bandOffset + i, src[cs + k]);
            k += 2;
        }

        k = 0;
        for (i = 0; i < main_cols; i++) {
            dst.set(bandOffset + i + main_rows, src[(1 - cs) + k]);
            k += 2;
        }
    }

    /**
     * Column form of deinterleaveRow: bandOffset is the column, outputs are stride apart, and the
     * second run starts at main_rows * stride + bandOffset.
     */
    private static void deinterleaveColumn(int[] src, int[] dst, int main_cols, int main_rows, int stride, int cs, int bandOffset) {
        int i;
        int k;

        k = 0;
        i = main_rows;
        int h_n = 0;
        while (i-- > 0) {
            dst[bandOffset + h_n] = src[cs + k];
            h_n += stride;
            k += 2;
        }

        i = main_cols;
        int h_ = 0;
        k = 0;
        int h_m = main_rows * stride + bandOffset;
        while (i-- > 0) {
            dst[h_m + h_] = src[(1 - cs) + k];
            h_ += stride;
            k += 2;
        }
    }

    private static void deinterleaveColumnInto(int[] src, IntBuffer dst, int main_cols, int main_rows, int stride, int cs, int bandOffset) {
        int i;
        int k;

        k = 0;
        i = main_rows;
        int h_n = 0;
        while (i-- > 0) {
            dst.set(bandOffset + h_n, src[cs + k]);
            h_n += stride;
            k += 2;
        }

        i = main_cols;
        int h_ = 0;
        k = 0;
        int h_m = main_rows * stride + bandOffset;
        while (i-- > 0) {
            dst.set(h_m + h_, src[(1 - cs) + k]);
            h_ += stride;
            k += 2;
        }
    }

    // 9/7 lifting coefficients and scaling factor
    private static final float H1 = -1.586134342f;
    private static final float H2 = -0.0529801185f;
    private static final float L1 = 0.882911075f;
    private static final float L2 = 0.443506852f;
    /**
     * liftFloat multiplies odd positions by SQRT and divides even ones by it.
     */
    private static final float SQRT = 1.2301741f;
}
