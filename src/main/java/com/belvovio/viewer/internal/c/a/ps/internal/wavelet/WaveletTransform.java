/*
 * Runs the wavelet stage of image compression over the planes held by a Shape2. normalizeBands
 * runs a floating-point lifting filter over a FloatBuffer level by level, transform and
 * inverseTransform run integer 5/3 lifting over an IntBuffer, and encodeSubbands turns the static
 * norm table into per-subband mantissa and exponent headers. Each level pass lifts every column
 * and then every row of the region a Plot describes: samples are copied into a scratch array,
 * lifted, and written back with one parity group ahead of the other. Both lifting passes poll the
 * current CancellationToken once per column and per row and throw OperationInterruptedException
 * when it reports an interrupt.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.wavelet;

import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.ps.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.buffer.FloatBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.IntBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.BitUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.layout.Plot;
import com.belvovio.viewer.internal.c.a.ps.internal.layout.Shape2;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.IntMath;

/**
 * A utility class that helps with compression of the pixel data.
 */
public final class WaveletTransform {
    /**
     * Lifting coefficients read only by liftForward97, applied in the order ALPHA, BETA, GAMMA,
     * DELTA; KAPPA is the final scale, multiplying odd positions and dividing even ones.
     */
    private static final float ALPHA = -1.5861343f;
    private static final float BETA = -0.052980117f;
    private static final float GAMMA = 0.8829111f;
    private static final float DELTA = 0.44350687f;
    private static final float KAPPA = 1.2301741f;

    /**
     * Rows are indexed by orientation 0 to 3 and columns by level; rows 1 to 3 end in a 0 at
     * column 9. The shown code reads this table only through getBandGain.
     */
    private static final double[][] BAND_GAINS = new double[][]
            {
                    new double[]{1, 1.5, 2.75, 5.375, 10.68, 21.34, 42.67, 85.33, 170.7, 341.3},
                    new double[]{1.038, 1.592, 2.919, 5.703, 11.33, 22.64, 45.25, 90.48, 180.9, 0},
                    new double[]{1.038, 1.592, 2.919, 5.703, 11.33, 22.64, 45.25, 90.48, 180.9, 0},
                    new double[]{0.7186, 0.9218, 1.586, 3.043, 6.019, 12.01, 24.0, 47.97, 95.93, 0}
            };

    /**
     * Same shape as BAND_GAINS. encodeSubbands inverts an entry to get a step size, so the 0
     * entries at column 9 of rows 1 to 3 must never be chosen there.
     */
    private static final double[][] BAND_NORMS = new double[][]
            {
                    new double[]{1, 1.965, 4.177, 8.403, 16.9, 33.84, 67.69, 135.3, 270.6, 540.9},
                    new double[]{2.022, 3.989, 8.355, 17.04, 34.27, 68.63, 137.3, 274.6, 549, 0},
                    new double[]{2.022, 3.989, 8.355, 17.04, 34.27, 68.63, 137.3, 274.6, 549, 0},
                    new double[]{2.08, 3.865, 8.307, 17.18, 34.71, 69.59, 139.3, 278.6, 557.2, 0}
            };

    /**
     * Sets the quantization step of each of the 3 * levels - 2 subbands.
     *
     * @param PictureNumDecompositions the coding parameters holding the subband headers.
     * @param SubbandQuantizers the base exponent.
     */
    public static void encodeSubbands(AllocatorFactory PictureNumDecompositions, long SubbandQuantizers) {
        // The subband count is 3 * levels - 2; for example, 3 levels give 7 subbands: one with
        // orientation 0, then three orientations for each of two further levels.
        long n = ((3 * ((long) (PictureNumDecompositions.getLevels()) & 0xffffffffL)) - 2 & 0xffffffffL);
        AllocatorFactory.sequenceTable[] headers = PictureNumDecompositions.getCells();
        for (int k = 0; k < ((n) & 0xffffffffL); k++) {
            // k = 0 is the single orientation-0 band; after it, each group of three k values
            // shares a level. For example, k = 5 gives Level (4 / 3) + 1 = 2 and LevelOrient (4 %
            // 3) + 1 = 2.
            long Level = ((k == 0) ? (0) : ((k - 1) / 3 + 1)) & 0xffffffffL;
            long LevelOrient = ((k == 0) ? (0) : ((k - 1) % 3 + 1)) & 0xffffffffL;
            // QuantExponent counts down as Level rises. With levels up to 10 it stays at most 9
            // for k = 0 and at most 8 for the other bands, which keeps every table lookup inside
            // the row and off the 0 entries.
            long QuantExponent = ((PictureNumDecompositions.getLevels() & 0xffffffffL) - 1 & 0xffffffffL) - (Level & 0xffffffffL) & 0xffffffffL;
            // Orientation 0 adds 0 to the exponent, orientations 1 and 2 add 1, and orientation 3
            // adds 2.
            long fQuantLevelIndex = getBandIndex(LevelOrient);

            if ((PictureNumDecompositions.getLayers() & 0xffffffffL) == 1) {
                // with a single layer the mantissa is zero
                headers[k].setMantissa(0);
                // The exponent is the base plus the orientation offset, kept to 32 unsigned bits
                // by the mask.
                headers[k].setExponent((int) ((SubbandQuantizers & 0xffffffffL) + (fQuantLevelIndex & 0xffffffffL) & 0xffffffffL));
            } else {
                // The step size is the reciprocal of the band norm. For example, with 3 levels, k
                // = 0 uses 1 / 4.177, about 0.2394.
                encodeCoefficient(1.0 / BAND_NORMS[(int) LevelOrient][(int) QuantExponent],
                        (int) ((SubbandQuantizers & 0xffffffffL) + (fQuantLevelIndex & 0xffffffffL) & 0xffffffffL), headers[k]);
            }
        }
    }

    /**
     * Encodes a quantization step as an 11-bit mantissa and an exponent.
     *
     * @param value The step size.
     * @param quant The base exponent.
     * @param sTable The subband header to fill.
     */
    public static void encodeCoefficient(double value, int quant, AllocatorFactory.sequenceTable sTable) {
        // multiplies by 2^ExpBound and rounds to the nearest whole number
        int ExpBound = 13;
        // For a step of about 0.2394, value * 8192 is about 1961.2, so Mantiss becomes 1961.
        int Mantiss = TypeHelper.toInt(MathUtils.round(value * (1 << ExpBound)));
        // exp is the shift that brings Mantiss to MantValBound bits. If bitLength reports 11 for
        // 1961, the shift is 0.
        int exp = MantValBound - BitUtils.bitLength(Mantiss);
        // A negative exp shifts right and drops low bits; a positive one shifts left. The mask
        // then keeps only the low 11 bits.
        sTable.setMantissa(((exp < 0) ? (Mantiss >> -exp) : (Mantiss << exp)) & ((1 << MantValBound) - 1));
        // The exponent moves the opposite way to the mantissa shift. In the example above, with
        // bitLength 11, it becomes quant - 11 + 13 = quant + 2.
        sTable.setExponent(quant - BitUtils.bitLength(Mantiss) + ExpBound);
    }

    /**
     * Applies the integer lifting transform to the image data.
     *
     * @param Picture the Picture
     */
    public static void transform(Shape2 Picture) {
        // Delegates entirely, so both entry points give the same result on the same data.
        inverseTransform(Picture);
    }

    /**
     * Applies the 9/7 lifting filter to the columns and rows of each decomposition level.
     *
     * @param PicData the PicData
     */
    public static void normalizeBands(Shape2 PicData) {
        // A null token turns off all interrupt checks below.
        CancellationToken cToken = CancellationSource.getCurrent();
        // Row stride of the shared buffer: a sample at row y and column x sits at y * _zoom + x.
        int _zoom = PicData.getZIndex() - PicData.getRowIndex();
        FloatBuffer OutLine = PicData.getOutline();
        Plot[] segments = PicData.getParts();
        // Walks levels from StartTick - 1 down to 1; segment 0 is never filtered here.
        for (int i = (int) (((PicData.getStartTick() & 0xffffffffL) - 1) & 0xffffffffL); i > 0; i--) {
            int model = segments[i].getWidth();
            int size = segments[i].getDepth();
            int n = segments[i].getHeight();
            int ks = segments[i].getMode();
            // n9 is the column count (getDepth - getWidth), and n7 is the row count (getMode -
            // getHeight).
            int n9 = (size - model);
            int n7 = (ks - n);
            // A single-row region gets no vertical filtering. If its start (n) is odd, its samples
            // are doubled instead.
            if ((n7 == 1)) {
                if (((n) & 0xffffffffL) % 2 != 0) {
                    for (int index = 0; index < n9; index++) {
                        OutLine.set(index, OutLine.get(index) * 2f);
                    }
                }
            } else {
                // The padding on each side is chosen so that buffer index parity matches the
                // absolute coordinate parity: start row 0 gives i0 = 4, start row 1 gives i0 = 3.
                // The trailing pad of 3 or 4 is one more than the deepest index liftForward97
                // reads past i1.
                int n8 = ((n) & 0xffffffffL) % 2 == 0 ? 4 : 3;
                int n12 = ((ks) & 0xffffffffL) % 2 == 0 ? 3 : 4;
                // air holds the padded input and floatData the lifted output; both are reused for
                // every column of this level.
                float[] air = new float[n8 + n7 + n12];
                float[] floatData = new float[n8 + n7 + n12];
                for (int x = 0; x < n9; x++) {
                    if (cToken != null) {
                        if (cToken.isInterrupted()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                    }

                    for (int y = 0; y < n7; y++) {
                        // Gathers column x, whose samples are _zoom apart, into the unpadded
                        // middle of air.
                        air[(n8 + y)] = OutLine.get(y * _zoom + x);
                    }

                    extendSymmetric(air, n8, (n8 + n7));
                    liftForward97(air, n8, (n8 + n7), floatData);
                    // The vertical pass is written back before the horizontal pass reads rows, so
                    // each row sees already filtered columns.
                    storeStrided(floatData, n8, (n8 + n7), OutLine, _zoom, x);
                }
            }

            // A single-column region gets no horizontal filtering. If its start (model) is odd,
            // column 0 is doubled instead.
            if ((n9 == 1)) {
                if (((model) & 0xffffffffL) % 2 != 0) {
                    for (int index = 0; index < n7; index++) {
                        OutLine.set(index * _zoom, (OutLine.get(index * _zoom) * 2f));
                    }
                }
            } else {
                // Same parity rule as the vertical pass, now using the column start (model) and
                // end (size).
                int n8 = ((model) & 0xffffffffL) % 2 == 0 ? 4 : 3;
                int n12 = ((size) & 0xffffffffL) % 2 == 0 ? 3 : 4;
                float[] air = new float[n8 + n9 + n12];
                float[] floatData = new float[n8 + n9 + n12];
                for (int y = 0; y < n7; y++) {
                    if (cToken != null) {
                        if (cToken.isInterrupted()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                    }

                    for (int range = 0; range < n9; range++) {
                        air[(n8 + range)] = OutLine.get(y * _zoom + range);
                    }

                    extendSymmetric(air, n8, (n8 + n9));
                    liftForward97(air, n8, (n8 + n9), floatData);
                    // Rows are contiguous, so storeContiguous writes from y * _zoom onward.
                    storeContiguous(floatData, n8, (n8 + n9), OutLine, _zoom, y);
                }
            }
        }
    }


    /**
     * Applies the integer 5/3 lifting steps to interleaved samples.
     *
     * @param D the interleaved samples
     * @param hBandSize the number of high-pass samples
     * @param lBandSize the number of low-pass samples
     * @param Phase the parity of the first sample
     */
    public static void liftLines(int[] D, int hBandSize, int lBandSize, int Phase) {
        // Phase 0 treats even positions as low-pass and odd ones as high-pass. Any other Phase
        // swaps the roles, matching an odd start coordinate.
        if ((Phase <= 0)) {
            // One low sample with no high samples is left as it is.
            if (hBandSize > 0 || lBandSize > 1) {
                for (int i = 0; i < hBandSize; i++) {
                    // Predict step: each high sample loses the floor of the mean of its two even
                    // neighbours. A neighbour past the last low sample is replaced by the last
                    // one.
                    int d1 = (i >= lBandSize) ? (D[(lBandSize - 1) * 2]) : (D[i * 2]);
                    int d2 = ((i + 1) >= lBandSize) ? (D[(lBandSize - 1) * 2]) : (D[(i + 1) * 2]);
                    D[1 + i * 2] -= (d1 + d2) >> 1;
                }

                for (int i = 0; i < lBandSize; i++) {
                    // Update step: each low sample gains (left + right + 2) >> 2 of its high
                    // neighbours; at i = 0, D[1] stands in for the missing left neighbour. For
                    // example, [10, 12, 14, 16] with two samples per band becomes [10, 0, 15, 2].
                    int d1 = ((i - 1) < 0) ? (D[1]) : (((i - 1) >= hBandSize) ? (D[1 + (hBandSize - 1) * 2]) : (D[1 + (i - 1) * 2]));
                    int d2 = (i >= hBandSize) ? (D[1 + (hBandSize - 1) * 2]) : (D[1 + i * 2]);
                    D[i * 2] += (d1 + d2 + 2) >> 2;
                }
            }
        } else {
            // A lone sample at an odd start becomes high-pass and is doubled.
            if ((lBandSize <= 0) && hBandSize == 1) {
                D[0] *= 2;
            } else {
                for (int i = 0; i < hBandSize; i++) {
                    // Mirror of the predict step with the parities swapped: even samples are
                    // predicted from the odd ones beside them, and i = 0 uses D[1] on both sides.
                    int d1 = (i >= lBandSize) ? (D[1 + (lBandSize - 1) * 2]) : (D[1 + i * 2]);
                    int d2 = ((i - 1) < 0) ? (D[1]) : (((i - 1) >= lBandSize) ? (D[1 + (lBandSize - 1) * 2]) : (D[1 + (i - 1) * 2]));
                    D[i * 2] -= (d1 + d2) >> 1;
                }

                for (int i = 0; i < lBandSize; i++) {
                    // Odd (low) samples are updated from the even neighbours just predicted;
                    // indices past the last even sample clamp to it.
                    int d1 = (i >= hBandSize) ? (D[(hBandSize - 1) * 2]) : (D[i * 2]);
                    int d2 = ((i + 1) >= hBandSize) ? (D[(hBandSize - 1) * 2]) : (D[(i + 1) * 2]);
                    D[1 + i * 2] += (d1 + d2 + 2) >> 2;
                }
            }
        }
    }

    /**
     * Applies the integer 5/3 lifting to every decomposition level.
     *
     * @param PictureSDKImage The image data.
     */
    public static void inverseTransform(Shape2 PictureSDKImage) {
        // Row stride of the buffer, as in normalizeBands.
        int zoom = PictureSDKImage.getZIndex() - PictureSDKImage.getRowIndex();
        int NumDecompositions = (int) (((PictureSDKImage.getStartTick() & 0xffffffffL) - 1) & 0xffffffffL);
        IntBuffer pixeldata = PictureSDKImage.getTransform();

        Plot[] sSizes = PictureSDKImage.getParts();
        // Reference copies of the first NumDecompositions + 1 and NumDecompositions entries;
        // sSizes must hold at least NumDecompositions + 1 Plots or arraycopy throws.
        Plot[] cSizes = new Plot[sSizes.length];
        Plot[] dSizes = new Plot[sSizes.length];

        System.arraycopy(sSizes, 0, cSizes, 0, NumDecompositions + 1);
        System.arraycopy(sSizes, 0, dSizes, 0, NumDecompositions);

        // The scratch line must fit the longest column or row of levels 1 to NumDecompositions,
        // which are exactly the regions split below.
        int n = (int) ((computeMaxSize(sSizes, PictureSDKImage.getStartTick()) & 0xffffffffL));
        int[] e = new int[n];

        int Nh;
        int Nv;
        int Nhl;
        int Nvl;
        int Nlh;
        int Nlv;
        int Oh;
        int Ov;
        int k = NumDecompositions;
        CancellationToken cToken = CancellationSource.getCurrent();
        // The two branches run identical steps; this one indexes the backing array directly, and
        // the other goes through get and set.
        if (pixeldata.hasArray()) {
            int[] p = (int[]) pixeldata.getArray();
            // Splits levels from NumDecompositions - 1 down to 0. The region of level k + 1 is
            // lifted, and the span of level k gives how many low samples it yields.
            while (k-- > 0) {
                // Nv is the column count and Nh the row count of the region being split; Nlv and
                // Nlh are the same spans of the next smaller level.
                Nv = (cSizes[k + 1].getDepth() - cSizes[k + 1].getWidth());
                Nh = (cSizes[k + 1].getMode() - cSizes[k + 1].getHeight());
                Nlv = (dSizes[k].getDepth() - dSizes[k].getWidth());
                Nlh = (dSizes[k].getMode() - dSizes[k].getHeight());
                // Parity of the start of the level being split, used as Phase so the lifting
                // matches the sample positions.
                Ov = cSizes[k + 1].getWidth() & 1;
                Oh = cSizes[k + 1].getHeight() & 1;
                // High-pass count down a column. For example, 9 rows with a low span of 5 give 4
                // high samples.
                Nhl = (Nh - Nlh);
                // columns: samples are zoom apart
                for (int x = 0; x < Nv; x++) {
                    if (cToken != null) {

                        if (cToken.isInterrupted()) {
                            throw new OperationInterruptedException("The operation has been interrupted");
                        }
                    }

                    for (int g = 0; g < Nh; g++) {
                        int index = (x + g * zoom);
                        e[g] = p[index];
                    }

                    // Lifts the column in place; scatterInt then writes its Nlh low samples from
                    // row 0 down and its Nhl high samples after them, zoom apart.
                    liftLines(e, Nhl, Nlh, Oh);
                    scatterInt(e, p, Nhl, Nlh, zoom, Oh, x);
                }

                // Nlh now holds the horizontal low count for the row pass.
                Nlh = Nlv;
                Nvl = Nv - Nlv;
                // rows: samples are contiguous
                for (int i = 0; i < Nh; i++) {
                    if (cToken != null) {
                        if (cToken.isInterrupted()) {
                            throw new OperationInterruptedException("The operation has been interrupted");
                        }
                    }

                    for (int range = 0; range < Nv; range++) {
                        int b = (range + i * zoom);
                        e[range] = p[b];
                    }

                    // Rows are lifted after every column of this level has been written back.
                    liftLines(e, Nvl, Nlh, Ov);
                    interleaveInt(e, p, Nvl, Nlh, Ov, i * zoom);
                }

                // From here on, level sizes are read from the copy that holds levels 0 to
                // NumDecompositions - 1.
                cSizes = dSizes;
            }
        } else {
            // Same steps as the array branch, with each sample read and written through the
            // IntBuffer.
            while (k-- > 0) {
                Nv = (cSizes[k + 1].getDepth() - cSizes[k + 1].getWidth());
                Nh = (cSizes[k + 1].getMode() - cSizes[k + 1].getHeight());
                Nlv = (dSizes[k].getDepth() - dSizes[k].getWidth());
                Nlh = (dSizes[k].getMode() - dSizes[k].getHeight());
                Ov = cSizes[k + 1].getWidth() & 1;
                Oh = cSizes[k + 1].getHeight() & 1;
                Nhl = (Nh - Nlh);
                // columns: samples are zoom apart
                for (int x = 0; x < Nv; x++) {
                    if (cToken != null) {
                        if (cToken.isInterrupted()) {
                            throw new OperationInterruptedException("The operation has been interrupted");
                        }
                    }

                    for (int g = 0; g < Nh; g++) {
                        int index = (x + g * zoom);
                        e[g] = pixeldata.get(index);
                    }

                    liftLines(e, Nhl, Nlh, Oh);
                    scatterToStore(e, pixeldata, Nhl, Nlh, zoom, Oh, x);
                }

                Nlh = Nlv;
                Nvl = Nv - Nlv;
                // rows: samples are contiguous
                for (int i = 0; i < Nh; i++) {
                    if (cToken != null) {
                        if (cToken.isInterrupted()) {
                            throw new OperationInterruptedException("The operation has been interrupted");
                        }
                    }

                    for (int range = 0; range < Nv; range++) {
                        int b = (range + i * zoom);
                        e[range] = pixeldata.get(b);
                    }

                    liftLines(e, Nvl, Nlh, Ov);
                    interleaveToStore(e, pixeldata, Nvl, Nlh, Ov, i * zoom);
                }

                cSizes = dSizes;
            }
        }
    }

    /**
     * Fills the space outside [i0, i1) by mirroring about the end samples without repeating them:
     * with a, b, c at indices 4 to 6, indices 0 to 3 become a, b, c, b and index 7 becomes b.
     * Ranges of fewer than two samples leave the padding as it is.
     */
    private static void extendSymmetric(float[] data, int i0, int i1) {
        if (i0 >= (i1 - 1)) {
            return;
        }

        int index;
        int srcIndex;
        int mul;
        mul = 1;
        // srcIndex bounces between i0 and i1 - 1, so padding longer than the range keeps
        // reflecting instead of leaving it.
        for (index = i0 - 1, srcIndex = i0; index >= 0; index--) {
            srcIndex += mul;
            data[index] = data[srcIndex];
            if (srcIndex == (i1 - 1)) {
                mul = -1;
            } else if (srcIndex == i0) {
                mul = 1;
            }
        }

        mul = -1;
        for (index = i1, srcIndex = (i1 - 1); index < data.length; index++) {
            srcIndex += mul;
            data[index] = data[srcIndex];
            if (srcIndex == i0) {
                mul = 1;
            } else if (srcIndex == (i1 - 1)) {
                mul = -1;
            }
        }
    }

    /**
     * Reads y and writes x. Each loop's index range is narrower than the one before it, so the
     * neighbours each step reads are ones the previous step already produced. With i0 = 3 or 4, l
     * is 2 and the first loop starts at i = 0, which keeps y[0] the lowest index read.
     */
    private static void liftForward97(float[] y, int i0, int i1, float[] x) {
        int l = IntMath.divideRoundUp(i0, 2);
        int n = IntMath.divideRoundUp(i1, 2);

        for (int i = (l - 2); i < n + 1; i++) {
            // At the top end this reads y[2n + 2], which is i1 + 2 or i1 + 3 and still inside the
            // padding normalizeBands allocates.
            x[(2 * i + 1)] = y[2 * i + 1] + ALPHA * (y[2 * i] + y[2 * i + 2]);
        }
        for (int i = (l - 1); i < n + 1; i++) {
            x[2 * i] = y[2 * i] + BETA * (x[2 * i - 1] + x[2 * i + 1]);
        }
        for (int i = (l - 1); i < n; i++) {
            x[2 * i + 1] = x[2 * i + 1] + GAMMA * (x[2 * i] + x[2 * i + 2]);
        }
        for (int i = l; i < n; i++) {
            x[2 * i] = x[2 * i] + DELTA * (x[2 * i - 1] + x[2 * i + 1]);
        }
        for (int i = l; i < n; i++) {
            x[2 * i + 1] = KAPPA * x[2 * i + 1];
        }
        for (int i = l; i < n; i++) {
            x[2 * i] = x[2 * i] / KAPPA;
        }
    }

    /**
     * Writes the samples whose indices have the same parity as i0 first, then the others, stride
     * apart, starting at offset. A range of 5 gives 3 then 2.
     */
    private static void storeStrided(float[] x, int i0, int i1, FloatBuffer dest, int stride, int offset) {
        int xIndex = i0, destIndex = offset;

        while (xIndex < i1) {
            dest.set(destIndex, x[xIndex]);
            xIndex += 2;
            destIndex += stride;
        }

        xIndex = i0 + 1;
        while (xIndex < i1) {
            dest.set(destIndex, x[xIndex]);
            xIndex += 2;
            destIndex += stride;
        }
    }

    /**
     * Same ordering as storeStrided, written to consecutive positions from row * stride.
     */
    private static void storeContiguous(float[] x, int i0, int i1, FloatBuffer dest, int stride, int row) {
        int index = row * stride;
        int i = i0;

        while (i < i1) {
            dest.set(index++, x[i]);
            i += 2;
        }

        i = i0 + 1;
        while (i < i1) {
            dest.set(index++, x[i]);
            i += 2;
        }
    }

    /**
     * Mantissa width in bits, used by encodeCoefficient both for the normalising shift and for the
     * mask.
     */
    private static final int MantValBound = 11;

    /**
     * Gets the band gain.
     *
     * @param QuantLevel the quant level
     * @param fLevelOrient the level orientation
     * @return the band gain
     */
    public static double getBandGain(int QuantLevel, long fLevelOrient) {
        // Indexed by orientation row, then level column, the reverse of the parameter order.
        return BAND_GAINS[(int) fLevelOrient][QuantLevel];
    }

    /**
     * Gets the band norm.
     *
     * @param QuantExponent the QuantExponent
     * @param LevelOrient the level orientation
     * @return the band norm
     */
    public static double getBandNorm(int QuantExponent, long LevelOrient) {
        return BAND_NORMS[(int) LevelOrient][QuantExponent];
    }

    /**
     * @param LevelOrient the LevelOrient
     * @return the value added to the exponent for the given orientation.
     */
    public static long getBandIndex(long LevelOrient) {
        // Only the low 32 bits of LevelOrient are used. Any value outside 0 to 3 throws
        // ArgumentException.
        switch (((int) (LevelOrient & 0xffffffffL))) {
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
     * Although Nh is the high count here, low samples (y[Phase], y[Phase + 2], ...) fill the first
     * Nl slots from offset, and the high samples follow contiguously. Phase must be 0 or 1.
     */
    private static void interleaveInt(int[] y, int[] x, int Nh, int Nl, int Phase, int offset) {
        int xIndex1 = (offset);
        int yIndex1 = 0;
        for (int i = 0; i < Nl; i++) {
            x[xIndex1 + i] = y[yIndex1 + Phase];
            yIndex1 += 2;
        }

        int xIndex2 = offset + Nl;
        int yIndex2 = 0;
        for (int i = 0; i < Nh; i++) {
            x[xIndex2 + i] = y[yIndex2 + 1 - Phase];
            yIndex2 += 2;
        }
    }

    /**
     * Same layout as interleaveInt, written through the IntBuffer.
     */
    private static void interleaveToStore(int[] y, IntBuffer store, int Nh, int Nl, int Phase, int offset) {
        int xIndex1 = (offset);
        int yIndex1 = 0;
        for (int i = 0; i < Nl; i++) {
            store.set(xIndex1 + i, y[yIndex1 + Phase]);
            yIndex1 += 2;
        }

        int xIndex2 = offset + Nl;
        int yIndex2 = 0;
        for (int i = 0; i < Nh; i++) {
            store.set(xIndex2 + i, y[yIndex2 + 1 - Phase]);
            yIndex2 += 2;
        }
    }

    /**
     * Column form of interleaveInt: low samples go down from offset with step incr, and the high
     * samples start at offset + Nl * incr.
     */
    private static void scatterInt(int[] y, int[] x, int Nh, int Nl, int incr, int Phase, int offset) {
        int nLow = Nl;
        int xIndex1 = offset;
        int yIndex1 = 0;
        while (nLow-- > 0) {
            x[xIndex1] = y[yIndex1 + Phase];
            xIndex1 += incr;
            yIndex1 += 2;
        }

        int xIndex2 = offset + Nl * incr;
        int nHigh = Nh;
        int yIndex2 = 0;
        while (nHigh-- > 0) {
            x[xIndex2] = y[yIndex2 + 1 - Phase];
            xIndex2 += incr;
            yIndex2 += 2;
        }
    }

    /**
     * Same layout as scatterInt, written through the IntBuffer.
     */
    private static void scatterToStore(int[] y, IntBuffer store, int Nh, int Nl, int incr, int Phase, int offset) {
        int nLow = Nl;
        int xIndex1 = offset;
        int yIndex1 = 0;
        while (nLow-- > 0) {
            store.set(xIndex1, y[yIndex1 + Phase]);
            xIndex1 += incr;
            yIndex1 += 2;
        }

        int xIndex2 = offset + Nl * incr;
        int nHigh = Nh;
        int yIndex2 = 0;
        while (nHigh-- > 0) {
            store.set(xIndex2, y[yIndex2 + 1 - Phase]);
            xIndex2 += incr;
            yIndex2 += 2;
        }
    }

    /**
     * Computes the size of greatest array from levels
     *
     * @param sSizes the level bounds
     * @param numDecomps the number of levels
     * @return the largest width or height
     */
    private static long computeMaxSize(Plot[] sSizes, long numDecomps) {
        long max = 0;
        int i = 0;
        // Visits indices 1 to numDecomps - 1. With numDecomps 1 the loop does not run and 0 is
        // returned.
        while (((--numDecomps) & 0xffffffffL) > 0) {
            i++;
            // Width and height spans are compared as unsigned 32-bit values.
            long w = (sSizes[i].getDepth() - sSizes[i].getWidth()) & 0xffffffffL;
            if (max < w) {
                max = w;
            }
            long h = (sSizes[i].getMode() - sSizes[i].getHeight()) & 0xffffffffL;
            if (max < h) {
                max = h;
            }
        }
        return max;
    }

    /**
     * Hide constructor
     */
    private WaveletTransform() {
    }
}
