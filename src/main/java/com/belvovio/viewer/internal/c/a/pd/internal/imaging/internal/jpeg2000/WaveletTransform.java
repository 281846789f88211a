/*
 * Runs the inverse wavelet stage of JPEG 2000 tile decoding in two variants and prepares
 * quantization step sizes. inverseIrreversible lifts the tile's float coefficients with the 9/7
 * constants, level by level from the top down, each column and then each row: it mirrors the line
 * into padding, lifts it into a scratch array and writes it back split by parity.
 * inverseReversible, also reached through reverseLevels, does the integer 5/3 counterpart with
 * liftLinesInt and the interleave helpers, either on the backing int array or through the
 * PixelSink. Both read the current cancellation token once and check it before each line, while
 * setQuantization, setStepSize and mapBandIndex fill a ContextModel's nodes with exponent and
 * mantissa pairs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2000;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.FloatCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoder.BitOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoder.ContextModel;
import com.belvovio.viewer.internal.imaging.internal.jpeg.IntMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.Tile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.TileComponent;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;

/**
 * The wavelet decoding.
 */
public final class WaveletTransform {
    // 9/7 coefficients
    private static final float alpha = -1.5861343F;
    /**
     * alpha and gamma update the odd array positions in liftStep97, beta and delta the even ones,
     * each weighting the sum of two neighbours.
     */
    private static final float beta = -0.052980117F;
    private static final float gamma = 0.8829111F;
    private static final float delta = 0.44350687F;

    /**
     * Last step of liftStep97: odd positions are multiplied by this value and even positions
     * divided by it.
     */
    private static final float scaleK = 1.2301741F;

    /**
     * Subband gain factors
     */
    private static final double[][] gains = {
            {1.000, 1.965, 4.177, 8.403, 16.90, 33.84, 67.69, 135.3,
                    270.6, 540.9},
            {2.022, 3.989, 8.355, 17.04, 34.27, 68.63, 137.3, 274.6, 549.0,
                    0.0000},
            {2.022, 3.989, 8.355, 17.04, 34.27, 68.63, 137.3, 274.6, 549.0,
                    0.0000},
            {2.080, 3.865, 8.307, 17.18, 34.71, 69.59, 139.3, 278.6, 557.2,
                    0.0000}};

    /**
     * Subband norms
     */
    private static final double[][] norms = {
            {1.000, 1.500, 2.750, 5.375, 10.68, 21.34, 42.67, 85.33, 170.7,
                    341.3},
            {1.038, 1.592, 2.919, 5.703, 11.33, 22.64, 45.25, 90.48, 180.9,
                    0.0000},
            {1.038, 1.592, 2.919, 5.703, 11.33, 22.64, 45.25, 90.48, 180.9,
                    0.0000},
            {.7186, .9218, 1.586, 3.043, 6.019, 12.01, 24.00, 47.97, 95.93,
                    0.0000}};

    /**
     * Sets quantization
     */
    public static void setQuantization(ContextModel arithmeticParams, long exponent) {
        // Assign to each subband
        long nomSubBandCount = ((3L & 0x00000000ffffffffL) * (arithmeticParams.getTop() & 0x00000000ffffffffL) & 0x00000000ffffffffL) - 2L & 0x00000000ffffffffL;
        // The count above is 3 * getTop() - 2 as an unsigned 32-bit value, e.g. getTop() = 3 gives
        // 7; the loop writes that many nodes, so getNodes() must have at least that many entries.
        ContextModel.Coordinate[] nominalDynamicRange = arithmeticParams.getNodes();
        // Index 0 maps to resolution level 0 and subband 0, then each group of three to the next
        // level with subbands 1, 2, 3: with getTop() = 3, i = 4 gives resLevel 2, sbInd 1, level 0
        // and exp = exponent + 1.
        for (int i = 0; (((long) (i)) & 0x00000000ffffffffL) < (nomSubBandCount & 0x00000000ffffffffL); i++) {
            // Determine resolution level
            long resLevel = ((i == 0) ? 0 : ((i - 1) / 3 + 1)) & 0x00000000ffffffffL;
            // Determine subband index
            long sbInd = ((i == 0) ? 0 : ((i - 1) % 3 + 1)) & 0x00000000ffffffffL;
            // Determine level
            long level = ((arithmeticParams.getTop() & 0x00000000ffffffffL) - 1L & 0x00000000ffffffffL) - ((resLevel) & 0x00000000ffffffffL) & 0x00000000ffffffffL;
            // Compute exponent
            long exp = (exponent & 0x00000000ffffffffL) + (mapBandIndex(sbInd) & 0x00000000ffffffffL) & 0x00000000ffffffffL;

            // See if reversible
            if ((arithmeticParams.getRows() & 0x00000000ffffffffL) == 1L) {
                // Assign
                nominalDynamicRange[i].setY(0);
                nominalDynamicRange[i].setX((int) exp);
            } else {
                // Dynamic range is assumed to be 1.
                double res = 1.0;
                // Compute gain
                int idx = (int) level;
                // Rows of gains are subbands and columns are levels, so level must be 0 to 9; e.g.
                // sbInd 1 at level 0 reads 2.022.
                double gain = gains[(int) sbInd][idx];
                // This local hides the static 9/7 constant delta inside this block; with res fixed
                // at 1.0 the step is 1 / gain, about 0.4946 for a gain of 2.022.
                double delta = 1.0 / gain;
                setStepSize(delta / res, (int) exp, nominalDynamicRange[i]);
            }
        }
    }


    /**
     * Sets step size as an 11-bit mantissa and an exponent.
     */
    public static void setStepSize(double step, int iExp, ContextModel.Coordinate ass) {
        // The step is scaled by 2^13 and rounded; a step of 0.4946 gives 4051.
        int iMant = TypeHelper.abs(MathHelper.round(step * (1 << 13)));
        // Taking bitLength as the count of significant bits, 4051 has 12, so shift is -1 and the
        // mantissa becomes 4051 >> 1 = 2025; a shorter value is shifted left so its top bit lands
        // at bit 10.
        int shift = 11 - BitOps.bitLength(iMant);
        // Keep the 11 most significant bits as mantissa
        int mantissa;
        if (shift < 0) {
            mantissa = (iMant >> -shift);
        } else {
            mantissa = iMant << shift;
        }
        mantissa &= 0x7ff;

        // Exponent is based on the bit length before truncation
        int iExponent = iExp - BitOps.bitLength(iMant) + 13;

        // For the same 4051 the exponent is iExp - 12 + 13 = iExp + 1; Y receives the mantissa and
        // X the exponent, as in the reversible branch of setQuantization.
        ass.setY(mantissa);
        ass.setX(iExponent);
    }


    /**
     * Delegates to the integer 5/3 path.
     */
    public static void reverseLevels(Tile tile) {
        inverseReversible(tile);
    }

    /**
     * Wavelet 9/7 filters inverse transform of all levels
     */
    public static void inverseIrreversible(Tile tile) {
        // Read once per call; the check before each column and row lets a cancelled operation stop
        // mid-level, leaving coefficients partly transformed.
        CancellationToken cancellationToken = CancellationToken2.getCurrent();

        // Tile width, also the row stride of coeff: column j holds indices j, j + w, ..., and row
        // j starts at j * w.
        final int w = tile.getX1() - tile.getX0();
        final FloatCollection coeff = tile.getFloatCoefficients();

        final TileComponent[] resCoordinates = tile.getComponents();
        // Counts down from getLevels() - 1 to 1 in unsigned 32-bit arithmetic; getLevels() of 0
        // gives -1 after the cast and 1 gives 0, so no level runs, and the bounds at index 0 are
        // never read.
        for (int level = (int) ((tile.getLevels() & 0x00000000ffffffffL) - 1L & 0x00000000ffffffffL); level > 0; level--) {
            final int x0 = resCoordinates[level].getX0();
            final int x1 = resCoordinates[level].getX1();
            final int y0 = resCoordinates[level].getY0();
            final int y1 = resCoordinates[level].getY1();
            final int rlen = x1 - x0;
            final int vlen = y1 - y0;
            // vertical lifting
            if (vlen == 1) {
                // A single row is only rescaled: with an odd start row its first rlen values are
                // doubled, with an even one it is left as is.
                if (y0 % 2 != 0) {
                    for (int i = 0; i < rlen; i++) {
                        coeff.set(i, coeff.get(i) * 2);
                    }
                }
            } else {
                // The padding before the samples is 4 for an even start and 3 for an odd one, so
                // each sample's array index has the parity of its coordinate; with 3 or 4 slots
                // after, offset 4 and vlen 5 give 13 slots, and the highest index liftStep97 reads
                // is 12.
                final int offset = y0 % 2 == 0 ? 4 : 3;
                final int gapAfter = y1 % 2 == 0 ? 3 : 4;

                float[] tmp = new float[offset + vlen + gapAfter];
                float[] column = new float[offset + vlen + gapAfter];
                for (int j = 0; j < rlen; j++) {
                    if (cancellationToken != null && cancellationToken.isCancelled())
                        throw new OperationInterruptedException("The operation has been interrupted.");

                    for (int i = 0, k = j; i < vlen; i++, k += w) {
                        column[offset + i] = coeff.get(k);
                    }

                    // The padding must be refreshed for each line because liftStep97 reads up to
                    // four samples past either end.
                    extendBoundary(column, offset, vlen + offset);
                    liftStep97(column, offset, vlen + offset, tmp);

                    storeRow(tmp, offset, vlen + offset, coeff, w, j);
                }
            }

            // horizontal lifting
            if (rlen == 1) {
                // Same rule for a single column: with an odd x0 the first vlen entries of column 0
                // are doubled.
                if (x0 % 2 != 0) {
                    for (int i = 0; i < vlen; i++) {
                        coeff.set(i * w, coeff.get(i * w) * 2);
                    }
                }
            } else {
                final int offset = x0 % 2 == 0 ? 4 : 3;
                final int gapAfter = x1 % 2 == 0 ? 3 : 4;
                float[] tmp = new float[offset + rlen + gapAfter];
                float[] line = new float[offset + rlen + gapAfter];
                for (int j = 0; j < vlen; j++) {
                    if (cancellationToken != null && cancellationToken.isCancelled())
                        throw new OperationInterruptedException("The operation has been interrupted.");

                    for (int i = 0, k = j * w; i < rlen; i++, k++) {
                        line[offset + i] = coeff.get(k);
                    }

                    extendBoundary(line, offset, rlen + offset);
                    liftStep97(line, offset, rlen + offset, tmp);

                    storeColumn(tmp, offset, rlen + offset, coeff, w, j);
                }
            }
        }
    }

    /**
     * Integer 5/3 lifting of one interleaved line in place; parity selects which samples come first.
     */
    public static void liftLinesInt(int[] line, int highCount, int lowCount, int parity) {
        // Parity 0 or below means the lowCount samples sit at even indices and the highCount
        // samples at odd ones; the odd ones are updated first, then the even ones from the new odd
        // values.
        if (parity <= 0) {
            // A lone sample, with no high samples and at most one low, passes through unchanged.
            if (highCount > 0 || lowCount > 1) {
                for (int i = 0; i < highCount; i++) {
                    int left = i >= lowCount ? line[(lowCount - 1) * 2] : line[i * 2];
                    int right = i + 1 >= lowCount ? line[(lowCount - 1) * 2] : line[(i + 1) * 2];
                    // Since + binds tighter than >>, this subtracts (left + right) >> 1, which
                    // rounds toward negative infinity; neighbours past the last low sample are
                    // clamped to it.
                    line[1 + i * 2] -= left + right >> 1;
                }
                for (int i = 0; i < lowCount; i++) {
                    // When highCount > 0, at i = 0 both neighbours are the first high sample, so
                    // line[0] gains (2 * line[1] + 2) >> 2.
                    int left = i - 1 < 0 ? line[1] : i - 1 >= highCount ? line[1 + (highCount - 1) * 2] : line[1 + (i - 1) * 2];
                    int right = i >= highCount ? line[1 + (highCount - 1) * 2] : line[1 + i * 2];
                    line[i * 2] += left + right + 2 >> 2;
                }
            }
        } else if (lowCount <= 0 && highCount == 1) {
            line[0] *= 2;
        } else {
            // Positive parity swaps the roles: the highCount samples at even indices are updated
            // first from their odd neighbours, then the lowCount samples at odd indices.
            for (int i = 0; i < highCount; i++) {
                int right = i >= lowCount ? line[1 + (lowCount - 1) * 2] : line[1 + i * 2];
                int left = i - 1 < 0 ? line[1] : i - 1 >= lowCount ? line[1 + (lowCount - 1) * 2] : line[1 + (i - 1) * 2];
                line[i * 2] -= right + left >> 1;
            }
            for (int i = 0; i < lowCount; i++) {
                int left = i >= highCount ? line[(highCount - 1) * 2] : line[i * 2];
                int right = i + 1 >= highCount ? line[(highCount - 1) * 2] : line[(i + 1) * 2];
                line[1 + i * 2] += left + right + 2 >> 2;
            }
        }
    }

    /**
     * Wavelet 5/3 filters inverse transform of all levels
     */
    public static void inverseReversible(Tile tile) {
        final int length = tile.getX1() - tile.getX0();
        final int levels = (int) ((tile.getLevels() & 0x00000000ffffffffL) - 1L & 0x00000000ffffffffL);
        final PixelSink dst = tile.getIntCoefficients();
        final TileComponent[] resULX = tile.getComponents();
        // Both copies share entries 0 to levels - 1 of getComponents(), which needs at least
        // levels + 1 entries; only resBounds also holds entry levels, so the reassignment after
        // each pass leaves every read equal to getComponents()[n + 1] and getComponents()[n].
        TileComponent[] resBounds = new TileComponent[resULX.length];
        TileComponent[] resBounds2 = new TileComponent[resULX.length];
        System.arraycopy(resULX, 0, resBounds, 0, levels + 1);
        System.arraycopy(resULX, 0, resBounds2, 0, levels);

        // Sized to the largest width or height among components 1 to levels, which covers every
        // column (rh) and row (rw) loaded below.
        final int[] buffer = new int[(int) ((maxBandExtent(resULX, tile.getLevels())) & 0x00000000ffffffffL)];

        int n = levels;

        CancellationToken cancellationToken = CancellationToken2.getCurrent();

        // Both branches run the same steps; this one casts getArray() to int[] and indexes it
        // directly, which relies on hasInt() being true.
        if (dst.hasInt()) {
            final int[] arr = (int[]) dst.getArray();
            // for all resolution levels in inverse order
            while (n-- > 0) {
                final int rw = resBounds[n + 1].getX1() - resBounds[n + 1].getX0(); // original width
                final int rh = resBounds[n + 1].getY1() - resBounds[n + 1].getY0(); // original height

                // approximation block
                final int lw = resBounds2[n].getX1() - resBounds2[n].getX0(); // approx. signal's width
                final int lh = resBounds2[n].getY1() - resBounds2[n].getY0(); // approx. signal's height

                // The parity of the approximation block's start picks the layout: 0 puts low
                // samples at even buffer positions, 1 at odd ones.
                final int cshift = resBounds[n].getX0() & 0x1; // start column of a LPF
                final int rshift = resBounds[n].getY0() & 0x1; // start row of a LPF

                // E.g. rh = 9 and lh = 5 give hw = 4; with rshift 0 the lows are buffer positions
                // 0, 2, ..., 8 and the highs 1, 3, 5, 7.
                final int hw = rh - lh; // detail signal's height
                // vertical inverse
                for (int sx = 0; sx < rw; sx++) {
                    if (cancellationToken != null && cancellationToken.isCancelled())
                        throw new OperationInterruptedException("The operation has been interrupted");

                    // Column sx is loaded top to bottom with stride length, lifted, then split
                    // back so the lows fill rows 0 to lh - 1 and the highs the rows after.
                    for (int ky = 0, pos = sx; ky < rh; ky++, pos += length)
                        buffer[ky] = arr[pos];

                    liftLinesInt(buffer, hw, lh, rshift);
                    interleaveColumnsInt(buffer, arr, hw, lh, length, rshift, sx);
                }

                final int ll = lw;
                final int lh2 = rw - lw;
                // horizontal inverse
                for (int sy = 0; sy < rh; sy++) {
                    if (cancellationToken != null && cancellationToken.isCancelled())
                        throw new OperationInterruptedException("The operation has been interrupted");

                    for (int kx = 0, pos = sy * length; kx < rw; kx++, pos++)
                        buffer[kx] = arr[pos];

                    liftLinesInt(buffer, lh2, ll, cshift);
                    interleaveLowHighInt(buffer, arr, lh2, ll, cshift, sy * length);

                }

                // the next level uses the approximation bounds
                resBounds = resBounds2;
            }
        } else {
            // for all resolution levels in inverse order
            while (n-- > 0) {
                final int rw = resBounds[n + 1].getX1() - resBounds[n + 1].getX0(); // original width
                final int rh = resBounds[n + 1].getY1() - resBounds[n + 1].getY0(); // original height

                // approximation block
                final int lw = resBounds2[n].getX1() - resBounds2[n].getX0(); // approx. signal's width
                final int lh = resBounds2[n].getY1() - resBounds2[n].getY0(); // approx. signal's height

                final int cshift = resBounds[n].getX0() & 0x1; // start column of a LPF
                final int rshift = resBounds[n].getY0() & 0x1; // start row of a LPF

                final int hw = rh - lh; // detail signal's height
                // vertical inverse
                for (int sx = 0; sx < rw; sx++) {
                    if (cancellationToken != null && cancellationToken.isCancelled())
                        throw new OperationInterruptedException("The operation has been interrupted");

                    for (int ky = 0, pos = sx; ky < rh; ky++, pos += length)
                        buffer[ky] = dst.get(pos);

                    liftLinesInt(buffer, hw, lh, rshift);
                    interleaveColumnsTo(buffer, dst, hw, lh, length, rshift, sx);
                }

                final int ll = lw;
                final int lh2 = rw - lw;
                // horizontal inverse
                for (int sy = 0; sy < rh; sy++) {
                    if (cancellationToken != null && cancellationToken.isCancelled())
                        throw new OperationInterruptedException("The operation has been interrupted");

                    for (int kx = 0, pos = sy * length; kx < rw; kx++, pos++)
                        buffer[kx] = dst.get(pos);

                    liftLinesInt(buffer, lh2, ll, cshift);
                    interleaveLowHighTo(buffer, dst, lh2, ll, cshift, sy * length);

                }

                // the next level uses the approximation bounds
                resBounds = resBounds2;
            }
        }
    }

    /**
     * extends the signal at the boundaries
     */
    private static void extendBoundary(float[] s, int start, int end) {
        if (start >= (end - 1)) // if null
            return;

        // Reflects about the edge without repeating it and bounces at the far end: samples a b c
        // at indices 4 to 6 fill indices 0 to 3 with a b c b.
        for (int index = start - 1, i = start, inc = 1; index >= 0; ) {
            i += inc;
            s[index--] = s[i];
            // toggle either +1 or -1
            if (i == (end - 1))
                inc = -1;
            else if (i == start)
                inc = 1;
        }

        // The right side mirrors the same way: after a b c at 4 to 6, indices 7 to 10 receive b a
        // b c.
        for (int index = end, i = end - 1, inc = -1; index < s.length; ) {
            i += inc;
            s[index++] = s[i];
            // toggle either +1 or -1
            if (i == start)
                inc = 1;
            else if (i == (end - 1))
                inc = -1;
        }
    }

    /**
     * The lifting step: applies to a signal S a phase of lifting.
     */
    private static void liftStep97(float[] s, int start, int end, float[] tempData) {
        // Loop bounds are in half-indices; an offset of 3 or 4 both give iStart 2, so the first
        // lifting step reads s[0].
        final int iStart = IntMath.ceilDivide(start, 2);
        final int iEnd = IntMath.ceilDivide(end, 2);

        // lift (alfa)
        for (int i = iStart - 2; i < iEnd + 1; i++) {
            // Each step covers a narrower span than the one before, exactly the positions the next
            // step reads; only alpha and beta read s, and the later steps update tempData in
            // place.
            tempData[2 * i + 1] = s[2 * i + 1] + alpha * (s[2 * i] + s[2 * i + 2]);
        }

        // lift (beta)
        for (int i = iStart - 1; i < iEnd + 1; i++) {
            tempData[2 * i] = s[2 * i] + beta * (tempData[2 * i - 1] + tempData[2 * i + 1]);
        }

        // lift (gamma)
        for (int i = iStart - 1; i < iEnd; i++) {
            tempData[2 * i + 1] += gamma * (tempData[2 * i] + tempData[2 * i + 2]);
        }

        // lift (delta)
        for (int i = iStart; i < iEnd; i++) {
            tempData[2 * i] += delta * (tempData[2 * i - 1] + tempData[2 * i + 1]);
        }

        // K scaling
        for (int i = iStart; i < iEnd; i++) {
            tempData[2 * i + 1] *= scaleK;
        }

        for (int i = iStart; i < iEnd; i++) {
            tempData[2 * i] /= scaleK;
        }
    }

    /**
     * Writes the samples at offset, offset + 2, ... and then those at offset + 1, offset + 3, ...
     * to dst, starting at index line with stride w.
     */
    private static void storeRow(float[] lfltArrayOrig, int offset, int end, FloatCollection dst, int w, int line) {
        // With offset 4 and five samples, positions 4, 6, 8 go to rows 0 to 2 of column line and
        // 5, 7 to rows 3 and 4.
        int k = line;
        // samples starting at offset
        for (int j = offset; j < end; j += 2, k += w) {
            dst.set(k, lfltArrayOrig[j]);
        }

        // samples starting at offset + 1, continuing after the previous ones
        for (int j = offset + 1; j < end; j += 2, k += w) {
            dst.set(k, lfltArrayOrig[j]);
        }
    }

    /**
     * Writes the samples at offset, offset + 2, ... and then those at offset + 1, offset + 3, ...
     * to dst, starting at index line * w with stride 1.
     */
    private static void storeColumn(float[] lfltArrayOrig, int offset, int end, FloatCollection dst, int w, int line) {
        // Same split along row line: offset 3 and four samples write positions 3, 5 to the first
        // two entries and 4, 6 to the next two.
        int k = line * w;
        // samples starting at offset
        for (int j = offset; j < end; j += 2, k++) {
            dst.set(k, lfltArrayOrig[j]);
        }

        // samples starting at offset + 1, continuing after the previous ones
        for (int j = offset + 1; j < end; j += 2, k++) {
            dst.set(k, lfltArrayOrig[j]);
        }
    }

    /**
     * Returns norm of given subband.
     */
    public static double getSubbandNorm(int intLev, long subband) {
        // subband selects the row, 0 to 3, after a cast to int and intLev the column, 0 to 9; rows
        // 1 and 2 are identical and rows 1 to 3 hold 0.0 at column 9.
        return norms[(int) subband][intLev];
    }

    /**
     * Returns gain of given subband.
     */
    public static double getSubbandGain(int intLev, long subband) {
        // Indexed like getSubbandNorm over the gains table, which also holds 0.0 at column 9 for
        // rows 1 to 3.
        return gains[(int) subband][intLev];
    }

    /**
     * Maps subband index to the offset added to the quantization exponent.
     */
    public static long mapBandIndex(long bandIndex) {
        // Subband 0 adds 0 to the exponent, 1 and 2 add 1, and 3 adds 2; any other value throws
        // ArgumentException.
        switch ((int) bandIndex) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                throw new ArgumentException();
        }
    }

    /**
     * srcIndex must be 0 or 1: lows are read from srcIndex, srcIndex + 2, ... into the first
     * lowLen slots at dstIndex and highs from 1 - srcIndex upward right after; e.g. srcIndex 1,
     * lowLen 2 and len 3 read 1, 3 then 0, 2, 4.
     */
    private static void interleaveLowHighInt(int[] srcLine, int[] dstLine, int len, int lowLen, int srcIndex, int dstIndex) {

        // deinterleave low-pass coefficients
        for (int i = 0, sindex = srcIndex; i < lowLen; i++, sindex += 2) {
            dstLine[dstIndex + i] = srcLine[sindex]; // could be even or odd
        }

        // deinterleave high-pass coefficients
        for (int i = 0, sindex = 1 - srcIndex; i < len; i++, sindex += 2) {
            dstLine[dstIndex + i + lowLen] = srcLine[sindex]; // could be even or odd
        }
    }

    private static void interleaveLowHighTo(int[] srcLine, PixelSink dst, int len, int lowLen, int srcIndex, int dstIndex) {

        // deinterleave low-pass coefficients
        for (int i = 0, sindex = srcIndex; i < lowLen; i++, sindex += 2) {
            dst.set(dstIndex + i, srcLine[sindex]);
        }

        // deinterleave high-pass coefficients
        for (int i = 0, sindex = 1 - srcIndex; i < len; i++, sindex += 2) {
            dst.set(dstIndex + i + lowLen, srcLine[sindex]);
        }
    }

    /**
     * Column version: here srcIndex is the parity and dstIndex the column, and consecutive samples
     * land dstStep apart, so the lows fill rows 0 to lowLen - 1 of that column and the highs
     * follow below them.
     */
    private static void interleaveColumnsInt(int[] srcLine, int[] dstLine, int len, int lowLen, int dstStep, int srcIndex, int dstIndex) {

        // deinterleave low-pass coefficients
        for (int i = lowLen, dindex = 0, sindex = 0; i-- > 0; dindex += dstStep, sindex += 2) {
            dstLine[dstIndex + dindex] = srcLine[srcIndex + sindex]; // could be even or odd
        }

        // deinterleave high-pass coefficients
        dstIndex += lowLen * dstStep;
        for (int i = len, dindex = 0, sindex = 0; i-- > 0; dindex += dstStep, sindex += 2) {
            dstLine[dstIndex + dindex] = srcLine[1 - srcIndex + sindex]; // could be even or odd
        }
    }

    private static void interleaveColumnsTo(int[] srcLine, PixelSink dstLine, int len, int lowLen, int dstStep, int srcIndex, int dstIndex) {

        // deinterleave low-pass coefficients
        for (int i = lowLen, dindex = 0, sindex = 0; i-- > 0; dindex += dstStep, sindex += 2) {
            dstLine.set(dstIndex + dindex, srcLine[srcIndex + sindex]); // could be even or odd
        }

        // deinterleave high-pass coefficients
        dstIndex += lowLen * dstStep;
        for (int i = len, dindex = 0, sindex = 0; i-- > 0; dindex += dstStep, sindex += 2) {
            dstLine.set(dstIndex + dindex, srcLine[1 - srcIndex + sindex]); // could be even or odd
        }
    }

    /**
     * Visits indices 1 to length - 1 only, e.g. 1 and 2 for length 3: length is decremented first,
     * and ++i in the first operand runs before resCoordinates[i] in the second, so both read the
     * same entry.
     */
    private static long maxBandExtent(TileComponent[] resCoordinates, long length) {
        long m = 0;
        int i = 0;
        for (length -= 1; (length & 0x00000000ffffffffL) > 0; length--) {
            final long maxEx = resCoordinates[++i].getX1() - resCoordinates[i].getX0() & 0x00000000ffffffffL;
            if (m < maxEx) {
                m = maxEx;
            }

            final long maxEx2 = resCoordinates[i].getY1() - resCoordinates[i].getY0() & 0x00000000ffffffffL;

            if (m < maxEx2) {
                m = maxEx2;
            }
        }

        return m;
    }

    private WaveletTransform() {
    }
}
