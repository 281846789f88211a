/*
 * Converts an int pixel buffer, whose top byte is read as alpha, into a four-plane PlanarBuffer: a
 * luma byte per pixel, one U and one V byte per 2x2 block, and an alpha plane. encode walks the
 * rows two at a time, calling convertRowSingle for each row's luma, copyAlphaAndCheckOpaque when
 * the image has a non-opaque pixel, and then convertRowPair or convertRowPairAdaptive for chroma,
 * with a final pass for an odd last row. Chroma is averaged after mapping bytes through
 * gammaEncodeTable and mapping the sum back through linearToGammaTable; both tables are filled
 * once by the static initializer. A positive target PSNR makes the rounding bias come from a
 * BigNumber instead of a fixed half.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster3;

import com.belvovio.viewer.internal.libs.common.imaging.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webpformat.BitUtils;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.libs.common.imaging.graphics.webpanalysis.BigNumber;

public final class YuvConverter
{
    /**
     * Maps a byte 0..255 to 0..4095 along a 0.8 power curve, so 0 maps to 0 and 255 to 4095; every
     * chroma path sums entries from it.
     */
    private static final short[] gammaEncodeTable = new short[256];
    /**
     * Maps back along the reciprocal 1.25 power, one entry per 128 steps of the 0..4095 scale; the
     * 33rd entry lets lookupGamma interpolate inside the last step.
     */
    private static final int[] linearToGammaTable = new int[33];

    static
    {
        initTables();
    }

    /**
     * Expects source to hold width times height pixels row after row, at index row times width
     * plus column. Luma rows go to plane 0, one U and V row per pair of source rows to planes 1
     * and 2, and alpha rows to plane 3 only when the image has a non-opaque pixel. The current
     * thread's cancellation token, when there is one, is checked once per row pair and stops the
     * work with OperationInterruptedException.
     */
    public static PlanarBuffer encode(IntBuffer source, int width, int height, float targetPSNR, MemoryManager bufferFactory)
    {
        // A fully opaque image skips both the alpha copy and the alpha-weighted chroma path on
        // every row.
        boolean hasTransparency = hasNonOpaquePixels(source);

        PlanarBuffer output = new PlanarBuffer(bufferFactory);
        output.configure(width, height, 1);
        output.setTransparent(hasTransparency);

        BigNumber rnd = null;
        if (targetPSNR > 0)
        {
            rnd = new BigNumber(targetPSNR);
        }

        CancellationToken token = ThreadCancellationToken.getCurrent();

        int yOffset = 0;
        int uOffset = 0;
        int vOffset = 0;
        int alphaOffset = 0;

        // For height 5 the loop handles rows 0 to 3 as two pairs, and the branch after it handles
        // row 4.
        int halfHeight = height >> 1;
        int y;
        for (y = 0; y < halfHeight; y++)
        {
            if (token != null && token.isCancellationRequested())
            {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            boolean rowHasTransparency = hasTransparency;
            int topRow = (2 * y + 0) * width;
            int bottomRow = (2 * y + 1) * width;

            convertRowSingle(source, topRow, yOffset, rnd, output);
            // The second row's luma lands one Y stride below the first, and yOffset then moves
            // past both.
            convertRowSingle(source, bottomRow, yOffset + output.getStrides()[0], rnd, output);

            yOffset += 2 * output.getStrides()[0];

            if (hasTransparency)
            {
                // Even in a transparent image, a row pair whose copied alpha is all 255 falls back
                // to plain averaging.
                rowHasTransparency &= !copyAlphaAndCheckOpaque(source, topRow, width, width, 2, alphaOffset, output);
                alphaOffset += 2 * output.getStrides()[3];
            }

            if (rowHasTransparency)
            {
                convertRowPairAdaptive(source, topRow, uOffset, vOffset, rnd, output);
            }
            else
            {
                convertRowPair(source, topRow, uOffset, vOffset, rnd, output);
            }

            // Chroma has one row per source row pair, so the U and V offsets advance by a single
            // stride each.
            uOffset += output.getStrides()[1];
            vOffset += output.getStrides()[2];
        }

        // Here y equals halfHeight, so topRow is the final row. Any pixel read from below it is
        // only taken when it lies inside the buffer; otherwise the plain path repeats the final
        // row and the adaptive path uses zeros.
        if ((height & 1) != 0) // Just at the end in case there's an odd pixel row.
        {
            int topRow = 2 * y * width;
            boolean rowHasTransparency = hasTransparency;

            convertRowSingle(source, topRow, yOffset, rnd, output);

            if (rowHasTransparency)
            {
                // Stride 0 with a row count of 1 copies just this row's alpha into the next alpha
                // row.
                rowHasTransparency &= !copyAlphaAndCheckOpaque(source, topRow, 0, width, 1, alphaOffset, output);
            }

            if (rowHasTransparency)
            {
                convertRowPairAdaptive(source, topRow, uOffset, vOffset, rnd, output);
            }
            else
            {
                convertRowPair(source, topRow, uOffset, vOffset, rnd, output);
            }
        }

        return output;
    }

    /**
     * Stops at the first pixel whose top byte is not 255; an empty buffer yields false.
     */
    private static boolean hasNonOpaquePixels(IntBuffer source)
    {
        int bits = 24;
        for (int i = 0, pixelCount = source.size(); i < pixelCount; i++)
        {
            int pixel = source.get(i);
            byte alpha = (byte) (pixel >> bits);
            if ((alpha & 0xFF) != 0xFF)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Writes one U and one V byte per 2x2 block, giving all four pixels equal weight, for the pair
     * of rows starting at r0Index; the loop covers the first halfWidth blocks and an odd last
     * column is handled on its own.
     */
    private static void convertRowPair(IntBuffer source, int r0Index,
                                       int uIndex, int vIndex, BigNumber rnd, PlanarBuffer output)
    {
        byte[] rgb0 = new byte[4];
        byte[] rgb1 = new byte[4];
        byte[] rgb2 = new byte[4];
        byte[] rgb3 = new byte[4];

        final int width = output.getWidth();
        final int halfWidth = width >> 1;
        ByteBuffer2 u = output.getPlanes()[1];
        ByteBuffer2 v = output.getPlanes()[2];

        // Direct arrays are used when available, otherwise element access through the buffers.
        ByteBuffer2[] uChunks = {u};
        // Each buffer goes in through a one-element array and is read back after the call, so the
        // fallback branch uses whatever buffer the helper leaves in that slot.
        byte[] uPlane = BufferUtils.tryGetByteArray(uChunks);
        u = uChunks[0];

        ByteBuffer2[] vChunks = {v};
        byte[] vPlane = BufferUtils.tryGetByteArray(vChunks);
        v = vChunks[0];

        IntBuffer[] intChunks = {source};
        int[] pixelBuffer = BufferUtils.tryGetIntArray(intChunks);
        source = intChunks[0];

        // The array path needs all three backing arrays; lacking any one sends the whole row
        // through get and set calls.
        if (uPlane != null && vPlane != null && pixelBuffer != null)
        {
            int x;
            for (x = 0; x < halfWidth; ++x)
            {
                // Block x covers source columns 2x and 2x plus 1; for x 3 that is columns 6 and 7
                // of the top row and the same columns one width further on.
                final int base = r0Index + (x * 2);
                BitUtils.writeIntBigEndian(rgb0, pixelBuffer[base]);
                BitUtils.writeIntBigEndian(rgb1, pixelBuffer[base + 1]);

                // When the bottom row lies past the end of the buffer, the top pixels stand in for
                // both lower pixels.
                if (base + width < pixelBuffer.length)
                {
                    BitUtils.writeIntBigEndian(rgb2, pixelBuffer[base + width]);
                    BitUtils.writeIntBigEndian(rgb3, pixelBuffer[base + width + 1]);
                }
                else
                {
                    BitUtils.writeIntBigEndian(rgb2, pixelBuffer[base]);
                    BitUtils.writeIntBigEndian(rgb3, pixelBuffer[base + 1]);
                }

                // Each sum comes back on four times the byte scale, about 0 to 1020, which is the
                // input scale toCbDithered and toCrDithered expect.
                final int r = sumGammaQuad(rgb0[1], rgb1[1], rgb2[1], rgb3[1]);
                final int g = sumGammaQuad(rgb0[2], rgb1[2], rgb2[2], rgb3[2]);
                final int b = sumGammaQuad(rgb0[3], rgb1[3], rgb2[3], rgb3[3]);

                uPlane[uIndex + x] = (byte) toCbDithered(r, g, b, rnd);
                vPlane[vIndex + x] = (byte) toCrDithered(r, g, b, rnd);
            }
            // After the loop x equals halfWidth, so for width 5 the lone column 4 fills chroma
            // index 2.
            if ((width & 1) != 0)
            {
                // Leftover last column in odd-width bitmaps.
                final int last = r0Index + width - 1;
                BitUtils.writeIntBigEndian(rgb0, pixelBuffer[last]);
                // Only one pixel per row exists here; sumGammaPair doubles the pair so the result
                // matches a four-pixel sum.
                BitUtils.writeIntBigEndian(rgb2, pixelBuffer[last + width < pixelBuffer.length ? last + width : last]);
                int r = sumGammaPair(rgb0[1], rgb2[1]);
                int g = sumGammaPair(rgb0[2], rgb2[2]);
                int b = sumGammaPair(rgb0[3], rgb2[3]);

                uPlane[uIndex + x] = (byte) toCbDithered(r, g, b, rnd);
                vPlane[vIndex + x] = (byte) toCrDithered(r, g, b, rnd);
            }
        }
        else
        {
            int x;
            for (x = 0; x < halfWidth; ++x)
            {
                final int base = r0Index + (x * 2);
                BitUtils.writeIntBigEndian(rgb0, source.get(base));
                BitUtils.writeIntBigEndian(rgb1, source.get(base + 1));

                // Same bottom-row fallback as the array path, with the buffer's size as the limit.
                if (base + width < source.size())
                {
                    BitUtils.writeIntBigEndian(rgb2, source.get(base + width));
                    BitUtils.writeIntBigEndian(rgb3, source.get(base + width + 1));
                }
                else
                {
                    BitUtils.writeIntBigEndian(rgb2, source.get(base));
                    BitUtils.writeIntBigEndian(rgb3, source.get(base + 1));
                }

                final int r = sumGammaQuad(rgb0[1], rgb1[1], rgb2[1], rgb3[1]);
                final int g = sumGammaQuad(rgb0[2], rgb1[2], rgb2[2], rgb3[2]);
                final int b = sumGammaQuad(rgb0[3], rgb1[3], rgb2[3], rgb3[3]);

                u.set(uIndex + x, (byte) toCbDithered(r, g, b, rnd));
                v.set(vIndex + x, (byte) toCrDithered(r, g, b, rnd));
            }

            if ((width & 1) != 0)
            {
                // Leftover last column in odd-width bitmaps.
                final int last = r0Index + width - 1;
                BitUtils.writeIntBigEndian(rgb0, source.get(last));
                BitUtils.writeIntBigEndian(rgb2, source.get(last + width < source.size() ? last + width : last));
                int r = sumGammaPair(rgb0[1], rgb2[1]);
                int g = sumGammaPair(rgb0[2], rgb2[2]);
                int b = sumGammaPair(rgb0[3], rgb2[3]);

                u.set(uIndex + x, (byte) toCbDithered(r, g, b, rnd));
                v.set(vIndex + x, (byte) toCrDithered(r, g, b, rnd));
            }
        }
    }

    /**
     * Same block layout as convertRowPair, used for rows with partial transparency: blocks whose
     * alpha is uniform get a plain sum, while mixed blocks weight each pixel's gamma value by its
     * alpha, so fully transparent pixels add nothing to the chroma.
     */
    private static void convertRowPairAdaptive(IntBuffer source, int r0Index,
                                               int uIndex, int vIndex, BigNumber rnd, PlanarBuffer output)
    {
        byte[] rgb0 = new byte[4];
        byte[] rgb1 = new byte[4];
        byte[] rgb2 = new byte[4];
        byte[] rgb3 = new byte[4];

        // Everything is averaged at 2x2 pixel-level.
        final int width = output.getWidth();
        final int halfWidth = width >> 1;

        ByteBuffer2 u = output.getPlanes()[1];
        ByteBuffer2 v = output.getPlanes()[2];

        ByteBuffer2[] uChunks = {u};
        byte[] uPlane = BufferUtils.tryGetByteArray(uChunks);
        u = uChunks[0];

        ByteBuffer2[] vChunks = {v};
        byte[] vPlane = BufferUtils.tryGetByteArray(vChunks);
        v = vChunks[0];

        IntBuffer[] intChunks = {source};
        int[] pixelBuffer = BufferUtils.tryGetIntArray(intChunks);
        source = intChunks[0];

        int x;
        if (uPlane != null && vPlane != null && pixelBuffer != null)
        {
            for (x = 0; x < halfWidth; ++x)
            {
                int base = r0Index + (x * 2);
                BitUtils.writeIntBigEndian(rgb0, pixelBuffer[base]);
                BitUtils.writeIntBigEndian(rgb1, pixelBuffer[base + 1]);

                if (base + width < pixelBuffer.length)
                {
                    BitUtils.writeIntBigEndian(rgb2, pixelBuffer[base + width]);
                    BitUtils.writeIntBigEndian(rgb3, pixelBuffer[base + width + 1]);
                }
                else
                {
                    // Missing lower pixels become all-zero bytes, so their alpha weight is zero
                    // and only the top pair counts; two opaque top pixels give total_a 510, which
                    // takes the weighted branch.
                    rgb2 = new byte[4];
                    rgb3 = new byte[4];
                }

                final int total_a = sumUnsignedQuad(rgb0[0], rgb2[0], rgb1[0], rgb3[0]);
                final int r;
                final int g;
                final int b;
                // Totals of 1020 or 0 mean all four alphas are 255 or all are 0; every other total
                // is nonzero, which the weighted branch needs as a divisor.
                if ((total_a == 255 * 4) || (total_a == 0))
                {  // uniform alpha
                    r = sumGammaQuad(rgb0[1], rgb1[1], rgb2[1], rgb3[1]);
                    g = sumGammaQuad(rgb0[2], rgb1[2], rgb2[2], rgb3[2]);
                    b = sumGammaQuad(rgb0[3], rgb1[3], rgb2[3], rgb3[3]);
                }
                else
                {
                    r = weightedGammaSum(rgb0[1], rgb1[1], rgb2[1], rgb3[1], rgb0[0], rgb1[0], rgb2[0], rgb3[0], 4);
                    g = weightedGammaSum(rgb0[2], rgb1[2], rgb2[2], rgb3[2], rgb0[0], rgb1[0], rgb2[0], rgb3[0], 4);
                    b = weightedGammaSum(rgb0[3], rgb1[3], rgb2[3], rgb3[3], rgb0[0], rgb1[0], rgb2[0], rgb3[0], 4);
                }
                uPlane[uIndex + x] = (byte) toCbDithered(r, g, b, rnd);
                vPlane[vIndex + x] = (byte) toCrDithered(r, g, b, rnd);
            }
        }
        else
        {
            for (x = 0; x < halfWidth; ++x)
            {
                int base = r0Index + (x * 2);
                BitUtils.writeIntBigEndian(rgb0, source.get(base));
                BitUtils.writeIntBigEndian(rgb1, source.get(base + 1));

                if (base + width < source.size())
                {
                    BitUtils.writeIntBigEndian(rgb2, source.get(base + width));
                    BitUtils.writeIntBigEndian(rgb3, source.get(base + width + 1));
                }
                else
                {
                    rgb2 = new byte[4];
                    rgb3 = new byte[4];
                }

                final int total_a = sumUnsignedQuad(rgb0[0], rgb2[0], rgb1[0], rgb3[0]);
                final int r;
                final int g;
                final int b;
                if ((total_a == 255 * 4) || (total_a == 0))
                {  // uniform alpha
                    r = sumGammaQuad(rgb0[1], rgb1[1], rgb2[1], rgb3[1]);
                    g = sumGammaQuad(rgb0[2], rgb1[2], rgb2[2], rgb3[2]);
                    b = sumGammaQuad(rgb0[3], rgb1[3], rgb2[3], rgb3[3]);
                }
                else
                {
                    r = weightedGammaSum(rgb0[1], rgb1[1], rgb2[1], rgb3[1], rgb0[0], rgb1[0], rgb2[0], rgb3[0], 4);
                    g = weightedGammaSum(rgb0[2], rgb1[2], rgb2[2], rgb3[2], rgb0[0], rgb1[0], rgb2[0], rgb3[0], 4);
                    b = weightedGammaSum(rgb0[3], rgb1[3], rgb2[3], rgb3[3], rgb0[0], rgb1[0], rgb2[0], rgb3[0], 4);
                }
                u.set(uIndex + x, (byte) toCbDithered(r, g, b, rnd));
                v.set(vIndex + x, (byte) toCrDithered(r, g, b, rnd));
            }
        }

        // Runs after either branch with x equal to halfWidth, reading from the array when one was
        // obtained and from the buffer otherwise, and writing through u and v.
        if ((width & 1) != 0)
        { // right-edge case
            final int last = r0Index + width - 1;
            BitUtils.writeIntBigEndian(rgb0, pixelBuffer != null ? pixelBuffer[last] : source.get(last));
            if (last + width < (pixelBuffer != null ? pixelBuffer.length : source.size()))
            {
                BitUtils.writeIntBigEndian(rgb2, pixelBuffer != null ? pixelBuffer[last + width] : source.get(last + width));
            }
            else
            {
                rgb2 = new byte[4];
            }

            // Doubling puts the pair on the four-pixel scale, so two opaque pixels give 1020 and
            // pass the uniform test.
            long totalA = sumUnsignedPair(rgb0[0], rgb2[0]) * 2L;
            final int r;
            final int g;
            final int b;
            if ((totalA == 255 * 4) || (totalA == 0))
            {
                // uniform alpha
                int rByte = sumGammaPair(rgb0[1], rgb2[1]);
                int bByte = sumGammaPair(rgb0[2], rgb2[2]);
                int gByte = sumGammaPair(rgb0[3], rgb2[3]);

                r = rByte;
                g = bByte;
                b = gByte;
            }
            else
            {
                // Passing each pixel twice makes the total weight equal totalA, which is nonzero
                // in this branch.
                r = weightedGammaSum(rgb0[1], rgb0[1], rgb2[1], rgb2[1], rgb0[0], rgb0[0], rgb2[0], rgb2[0], 0);
                g = weightedGammaSum(rgb0[2], rgb0[2], rgb2[2], rgb2[2], rgb0[0], rgb0[0], rgb2[0], rgb2[0], 0);
                b = weightedGammaSum(rgb0[3], rgb0[3], rgb2[3], rgb2[3], rgb0[0], rgb0[0], rgb2[0], rgb2[0], 0);
            }

            u.set(uIndex + x, (byte) toCbDithered(r, g, b, rnd));
            v.set(vIndex + x, (byte) toCrDithered(r, g, b, rnd));
        }
    }

    /**
     * Writes one luma byte per pixel of the row starting at r0Index into plane 0 at yIndex; bytes
     * 1, 2 and 3 of the unpacked pixel go to toLumaDithered in that order, and byte 0 is not used.
     */
    private static void convertRowSingle(IntBuffer source, int r0Index, int yIndex, BigNumber rnd, PlanarBuffer output)
    {
        byte[] argb0 = new byte[4];

        ByteBuffer2 y = output.getPlanes()[0];
        IntBuffer[] intChunks = {source};
        int[] pixelBuffer = BufferUtils.tryGetIntArray(intChunks);
        source = intChunks[0];

        ByteBuffer2[] chunks = {y};
        byte[] yPlane = BufferUtils.tryGetByteArray(chunks);
        y = chunks[0];

        if (pixelBuffer != null && yPlane != null)
        {
            for (int x = 0; x < output.getWidth(); ++x)
            {
                BitUtils.writeIntBigEndian(argb0, pixelBuffer[r0Index + x]);
                byte b = argb0[1];
                byte g = argb0[2];
                byte r = argb0[3];
                yPlane[yIndex + x] = toLumaDithered(b, g, r, rnd);
            }
        }
        else
        {
            for (int x = 0; x < output.getWidth(); ++x)
            {
                BitUtils.writeIntBigEndian(argb0, source.get(r0Index + x));
                byte b = argb0[1];
                byte g = argb0[2];
                byte r = argb0[3];
                y.set(yIndex + x, toLumaDithered(b, g, r, rnd));
            }
        }
    }

    /**
     * Multiplies by the table entry at iScale and drops 17 fractional bits.
     */
    private static int scaleByTable(int distortion, int iScale)
    {
        final int bitsAcctypeZeroDistortion = 17;
        return (distortion * Vp8Tables.scaleFactors[iScale]) >> bitsAcctypeZeroDistortion;
    }

    /**
     * Copies the top byte of width pixels in each of height rows into plane 3, stepping the source
     * index by stride and the plane index by the alpha stride. AND-ing every copied value into
     * alphaMask leaves 255 only when all of them are 255, which is the only case that returns
     * true.
     */
    private static boolean copyAlphaAndCheckOpaque(IntBuffer source, int r0Index, int stride, int width, int height, int yIndex, PlanarBuffer output)
    {
        int acypedBits = 24;
        int alphaMask = 255;
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                byte a = (byte) (source.get(r0Index + x) >> acypedBits);
                output.getPlanes()[3].set(yIndex + x, a);
                alphaMask &= (a & 0xFF);
            }
            r0Index += stride;
            yIndex += output.getStrides()[3];
        }

        boolean opaque = alphaMask == 255;

        return opaque;
    }

    /**
     * The first table gets rounded values of the 0.8 power of i over 255, scaled to 4095. The
     * second maps i times 128 on that scale back to 0..255 with the 1.25 power, so it roughly
     * undoes the first.
     */
    private static void initTables()
    {
        final int maxLumaWidth = 4095;

        final double norm = 0.00392156862745098;
        final double a = 0.8;
        for (int i = 0; i <= 255; ++i)
        {
            gammaEncodeTable[i] = TypeHelper.toShort((MathOps.pow(norm * i, a) * maxLumaWidth + 0.5));
        }

        {
            final double norm2 = 128.0 / maxLumaWidth;
            final double a2 = 1.25;
            for (int i = 0; i <= 32; ++i)
            {
                linearToGammaTable[i] = TypeHelper.toInt(255.0 * MathOps.pow((norm2 * i), a2) + 0.5);
            }
        }
    }

    /**
     * Interpolates linearly between neighbouring entries, using the low 9 bits of v as the
     * fraction, so the result is 512 times the looked-up byte value. v must stay below 16384 so
     * that tabPos plus 1 is at most 32; four gammaEncodeTable entries sum to at most 16380. For v
     * 1000, tabPos is 1 and the fraction 488, giving entry 1 times 24 plus entry 2 times 488.
     */
    private static int lookupGamma(int v)
    {
        final int fracBits = 9;
        final int fraction = (1 << fracBits) - 1;
        final int tabPos = v >> fracBits;
        final int v0 = linearToGammaTable[tabPos];
        final int v1 = linearToGammaTable[tabPos + 1];
        int result = ((v0 * (fraction + 1 - (v & fraction))) + (v1 * (v & fraction)));
        if (tabPos + 1 >= 33)
        {
            throw new BaseException("Liner to Gamma, error tabPos.");
        }

        return result;
    }

    /**
     * Dividing by 128 with rounding turns the 512-scaled interpolation into four times a byte
     * value, so four 255 bytes come back near 1020. iShift pre-scales v, letting a two-entry sum
     * reach the same range as a four-entry one.
     */
    private static int shiftAndRound(int v, int iShift)
    {
        v = lookupGamma(v << iShift);
        return (v + 64) >> 7;
    }

    /**
     * Computes the alpha-weighted mean of four gamma entries, multiplied by 4 to sit on the scale
     * of a plain four-entry sum, with half the total weight added for rounding. totalWeight must
     * be nonzero; callers get here only when the alpha total is neither 0 nor 1020.
     */
    private static int weightedGammaSum(byte a0, byte a1, byte a2, byte a3,
                                        byte w0, byte w1, byte w2, byte w3, int iShift)
    {
        int result = (w0 & 0xFF) * gammaEncodeTable[a0 & 0xFF]
                + (w1 & 0xFF) * gammaEncodeTable[a1 & 0xFF]
                + (w2 & 0xFF) * gammaEncodeTable[a2 & 0xFF]
                + (w3 & 0xFF) * gammaEncodeTable[a3 & 0xFF];

        int totalWeight = (w0 & 0xFF) + (w1 & 0xFF) + (w2 & 0xFF) + (w3 & 0xFF);
        result = (result * 4 + (totalWeight >> 1)) / totalWeight;
        return shiftAndRound(result, 0);
    }

    /**
     * Without rnd the bias 1 << 17 is half of the 1 << 18 unit that clampToByte divides by, giving
     * round to nearest; with rnd an 18-bit value from nextBits takes its place.
     */
    private static int toCbDithered(int r, int g, int b, BigNumber rnd)
    {
        return rnd == null ? toCb(r, g, b, 1 << 17)
                : toCb(r, g, b, rnd.nextBits(17 + 1));
    }

    private static int toCrDithered(int r, int g, int b, BigNumber rnd)
    {
        return rnd == null ? toCr(r, g, b, 1 << 17)
                : toCr(r, g, b, rnd.nextBits(17 + 1));
    }

    /**
     * Same rule on luma's 16-bit scale: half of 1 << 16, or a 16-bit value from nextBits.
     */
    private static byte toLumaDithered(byte r, byte g, byte b, BigNumber rnd)
    {
        return rnd == null ? toLuma(r, g, b, 1 << 15)
                : toLuma(r, g, b, rnd.nextBits(16));
    }

    /**
     * Shifting by 1 before the lookup doubles the two-entry sum so the result matches
     * sumGammaQuad's scale.
     */
    private static int sumGammaPair(byte a0, byte a1)
    {
        int v0 = gammaEncodeTable[a0 & 0xFF] + gammaEncodeTable[a1 & 0xFF];
        return shiftAndRound(v0, 1);
    }

    private static int sumUnsignedPair(byte a0, byte a1)
    {
        return (a0 & 0xFF) + (a1 & 0xFF);
    }

    private static int sumGammaQuad(byte a0, byte a1, byte a2, byte a3)
    {
        int sum = gammaEncodeTable[a0 & 0xFF]
                + gammaEncodeTable[a1 & 0xFF]
                + gammaEncodeTable[a2 & 0xFF]
                + gammaEncodeTable[a3 & 0xFF];
        return shiftAndRound(sum, 0);
    }

    private static int sumUnsignedQuad(byte a0, byte a1, byte a2, byte a3)
    {
        int total_a = sumUnsignedPair(a0, a1) + sumUnsignedPair(a2, a3);
        return total_a;
    }

    /**
     * Adds the bias and 128 on the 18-bit scale, then shifts 18 bits: 16 for the fixed-point
     * coefficients and 2 for the four-pixel input scale. Values outside 0..255 are caught by
     * testing the bits above the low byte and clamped. A gray block gives a weighted sum of 0, and
     * 131072 plus 128 << 18 shifted right by 18 is 128.
     */
    private static int clampToByte(int v, int bias)
    {
        v = (v + bias + (128 << 18)) >> 18;
        return (v & 0xffffff00) == 0 ? v : (v < 0 ? 0 : 255);
    }

    /**
     * Each U and V row sums to zero, which is why equal r, g and b give exactly the 128 offset.
     */
    private static final int[] rgbToU = {-9719, -19081, 28800};
    private static final int[] rgbToV = {28800, -24116, -4684};
    private static final int[] rgbToY = {16839, 33059, 6420};

    private static int toCb(int r, int g, int b, int rnd)
    {
        return clampToByte(rgbToU[0] * r + rgbToU[1] * g + rgbToU[2] * b, rnd);
    }

    private static int toCr(int r, int g, int b, int rnd)
    {
        return clampToByte(rgbToV[0] * r + rgbToV[1] * g + rgbToV[2] * b, rnd);
    }

    /**
     * Coefficients carry 16 fractional bits and 16 << 16 adds an offset of 16. With the default
     * bias, inputs of 0 give 16, and inputs of 255 give (56318 times 255 plus 32768 plus 1048576)
     * >> 16, which is 235.
     */
    private static byte toLuma(byte r, byte g, byte b, int rnd)
    {
        return (byte) ((rgbToY[0] * (r & 0xFF) + rgbToY[1] * (g & 0xFF) + rgbToY[2] * (b & 0xFF) + rnd + (16 << 16)) >> 16);
    }
}
