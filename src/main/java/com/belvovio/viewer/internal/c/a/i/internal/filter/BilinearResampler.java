/*
 * Downscales or upscales a region of 64-bit pixels with bilinear interpolation and passes the
 * result on in chunks. Each pixel packs four 16-bit channels: alpha at bit 48, red at 32, green at
 * 16 and blue at 0. process64 first runs the inherited applyFilter over the source samples. It
 * then fills one allocation chunk at a time with interpolated destination pixels and forwards each
 * chunk to the processor held as the source. blendSamples and interpolateChannel give the
 * per-pixel math, and the pixel cache is flushed once every chunk has been sent.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filter;

import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.components.graphics.imaging.PixelProcessor64;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.memory2.Allocation;
import com.belvovio.viewer.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Supports only the 64-bit path; the 32-bit process entry point is rejected.
 */
public class BilinearResampler extends LongFilterBase implements PixelProcessor64 {
    public BilinearResampler(int srcWidth, int srcHeight, int destWidth, int destHeight, PixelProcessor64 source,
                             MemoryManager memoryManager) {
        super(srcWidth, srcHeight, destWidth, destHeight, source, memoryManager);
    }

    /**
     * Always throws, so callers must use process64.
     */
    public void process(Rectangle2 rect, int[] buffer, Point2 lineOffset, Point2 pixelOffset) {
        throw new NotSupportedException();
    }

    public final void process64(Rectangle2 srcRect, long[] srcBuffer, Point2 lineOffset, Point2 pixelOffset) {
        // The filtered buffer replaces the incoming samples, so interpolation reads the filtered
        // pixels.
        srcBuffer = applyFilter(srcRect, srcBuffer, lineOffset, pixelOffset);
        Rectangle2 destRect = toDestinationRect(srcRect);
        // Rows in the chunk buffer are written with a stride of the allocator's chunk width
        // (step), even after a chunk is clipped narrower.
        Allocation allocation = AllocatorFactory.getAllocator(0).createCollection(long.class, destRect.getWidth(),
                destRect.getHeight());
        // The ratio maps destination pixels back to source pixels; for example, 200 source columns
        // to 100 destination columns gives scaleX 2.0.
        double scaleX = (double) getSrcWidth() / (double) getDestWidth();
        double scaleY = (double) getSrcHeight() / (double) getDestHeight();
        PixelProcessor64 next = (PixelProcessor64) getSource();
        int destArea = destRect.getWidth() * destRect.getHeight();
        int chunkWidth = allocation.getChunkWidth();
        int chunkHeight = allocation.getChunkHeight();
        int xOffset = destRect.getLeft();
        int yOffset = destRect.getTop();
        int bufferOffset = 0;
        int bufferVerticalOffset = 0;
        int processedPoints = 0;
        int step = allocation.getChunkWidth();
        int sourceWidth = srcRect.getWidth();
        int sourceOffsetX = srcRect.getLeft();
        int sourceOffsetY = srcRect.getTop();
        // Ends once the pixels written cover the destination rectangle's area.
        while (processedPoints < destArea) {
            // Clips the chunk at the right and bottom edges of the destination rectangle so no
            // pixel outside it is produced.
            if (xOffset + bufferOffset + chunkWidth > destRect.getRight())
                chunkWidth -= (xOffset + bufferOffset + chunkWidth) - destRect.getRight();
            if (yOffset + bufferVerticalOffset + chunkHeight > destRect.getBottom()) {
                chunkHeight -= (yOffset + bufferVerticalOffset + chunkHeight) - destRect.getBottom();
            }
            long[] data = (long[]) allocation.getBuffer();
            for (int y = 0; y < chunkHeight; ++y) {
                for (int x = 0; x < chunkWidth; ++x) {
                    // Maps the destination pixel centre into source coordinates relative to
                    // srcRect; with scaleX 2.0, destination x 10 gives 10.5 * 2 = 21.0.
                    double xCoord = (x + xOffset + bufferOffset + .5d) * scaleX - sourceOffsetX;
                    double yCoord = (y + yOffset + bufferVerticalOffset + .5d) * scaleY - sourceOffsetY;
                    int srcX = TypeHelper.floorToInt(xCoord);
                    int srcY = TypeHelper.floorToInt(yCoord);
                    double xDelta = xCoord - srcX;
                    double yDelta = yCoord - srcY;
                    // On an exact hit such as 21.0, the delta becomes 1, so the full weight goes
                    // to the right or lower neighbour, not to c00.
                    if (xDelta == 0) {
                        xDelta += 1d;
                    }
                    if (yDelta == 0) {
                        yDelta += 1d;
                    }
                    int index = srcY * sourceWidth + srcX;
                    // Near the end of the source buffer there is no full 2x2 block, so one sample
                    // is copied, clamped to the last element.
                    if (index + sourceWidth + 1 >= srcBuffer.length) {
                        data[x + y * step] = srcBuffer[index >= srcBuffer.length ? srcBuffer.length - 1 : index];
                    } else {
                        long c00 = srcBuffer[index];
                        long c01 = srcBuffer[index + 1];
                        long c10 = srcBuffer[index + sourceWidth];
                        long c11 = srcBuffer[index + sourceWidth + 1];
                        long result = 0;
                        long[] avgColor = new long[] { result };
                        // When only some corners have zero alpha, those corners are replaced by
                        // the average of the visible ones, so their colour values do not pull the
                        // blend toward them.
                        boolean shouldRecalculateTransparency = blendSamples(new long[] { c00, c01, c10, c11 }, avgColor);
                        long avgColor1 = avgColor[0];
                        if (shouldRecalculateTransparency) {
                            int alpha00 = (int) ((c00 >> 48) & 0xffff);
                            int alpha01 = (int) ((c01 >> 48) & 0xffff);
                            int alpha10 = (int) ((c10 >> 48) & 0xffff);
                            int alpha11 = (int) ((c11 >> 48) & 0xffff);
                            c00 = (alpha00 & 0xffff) == 0 ? avgColor1 : c00;
                            c01 = (alpha01 & 0xffff) == 0 ? avgColor1 : c01;
                            c10 = (alpha10 & 0xffff) == 0 ? avgColor1 : c10;
                            c11 = (alpha11 & 0xffff) == 0 ? avgColor1 : c11;
                        }
                        double a48 = interpolateChannel(c00, c01, c10, c11, xDelta, yDelta, 48);
                        double r32 = interpolateChannel(c00, c01, c10, c11, xDelta, yDelta, 32);
                        double g16 = interpolateChannel(c00, c01, c10, c11, xDelta, yDelta, 16);
                        double b0 = interpolateChannel(c00, c01, c10, c11, xDelta, yDelta, 0);
                        long pixel = TypeHelper.roundToChannel(a48) << 48 |
                                TypeHelper.roundToChannel(r32) << 32 | TypeHelper.roundToChannel(g16) << 16 |
                                TypeHelper.roundToChannel(b0);
                        data[x + y * step] = pixel;
                    }
                }
            }
            Rectangle2 newRect = new Rectangle2(xOffset + bufferOffset, yOffset + bufferVerticalOffset, chunkWidth,
                    chunkHeight);
            // Sends the finished chunk downstream with its absolute destination rectangle, its
            // top-left corner and its bottom-right corner.
            next.process64(newRect, data, newRect.getLocation(), new Point2(newRect.getRight(), newRect.getBottom()));
            processedPoints += chunkWidth * chunkHeight;
            // A chunk taller than one row advances the vertical offset by its full height;
            // single-row chunks advance across the row instead.
            if (chunkHeight > 1) {
                bufferVerticalOffset += chunkHeight;
                continue;
            }
            bufferOffset += chunkWidth;
            // At the end of a row, moves to the next row and restores the full chunk width that
            // clipping may have reduced.
            if (bufferOffset >= destRect.getWidth()) {
                bufferOffset = 0;
                bufferVerticalOffset++;
                chunkWidth = allocation.getChunkWidth();
            }
        }
        // Runs once, after every chunk has been forwarded.
        getPixelCache().flush();
    }

    /**
     * Returns true only when some but not all samples have zero alpha, and then writes their
     * packed mean into result[0]; otherwise result[0] stays -1. For example, alphas 0, 100, 200,
     * 300 give a sum of 600, plus 200 for the one transparent sample, 800 / 4 = 200, the mean of
     * the visible samples.
     */
    private static boolean blendSamples(long[] samples, long[] result) {
        boolean shouldRecalculateTransparency = false;
        result[0] = -1;

        int totalSamples = samples.length;
        int[] alpha = new int[totalSamples];
        int invalidSamples = 0;

        // first, count the number of transparent samples
        // and quantitize transparent level
        for (int i = 0; i < totalSamples; i++) {
            alpha[i] = (int) ((samples[i] >> 48) & 0xffff);
            if ((alpha[i] & 0xffff) == 0) {
                invalidSamples++;
            }
        }

        // then, if some of the samples are transparent
        if (invalidSamples > 0 && invalidSamples < totalSamples) {
            shouldRecalculateTransparency = true;

            long sumA = 0, sumR = 0, sumG = 0, sumB = 0;

            for (int i = 0; i < totalSamples; i++) {
                if ((alpha[i] & 0xffff) > 0) {
                    sumR += (samples[i] >> 32) & 0xffff;
                    sumG += (samples[i] >> 16) & 0xffff;
                    sumB += samples[i] & 0xffff;
                    sumA += alpha[i] & 0xffff;
                }
            }

            // Cannot be zero here, because the branch runs only when at least one sample has
            // nonzero alpha.
            int calculatedSamples = totalSamples - invalidSamples; // > 0
            // Counts each transparent sample as the visible mean, so dividing by totalSamples
            // below gives about the visible average, with integer truncation.
            sumA += (sumA / calculatedSamples) * invalidSamples;
            sumR += (sumR / calculatedSamples) * invalidSamples;
            sumG += (sumG / calculatedSamples) * invalidSamples;
            sumB += (sumB / calculatedSamples) * invalidSamples;
            sumA /= totalSamples;
            sumR /= totalSamples;
            sumG /= totalSamples;
            sumB /= totalSamples;

            result[0] = ((sumR & 0xffff) << 32) | ((sumG & 0xffff) << 16) | (sumB & 0xffff) | ((sumA & 0xffff) << 48);
        }

        return shouldRecalculateTransparency;
    }

    /**
     * Extracts the 16-bit channel at the given shift from each corner and weights c00 by
     * (1-x)(1-y), c10 by (1-x)y, c01 by x(1-y) and c11 by xy; for example, x = y = 0.5 gives each
     * corner a quarter.
     */
    private static double interpolateChannel(long c00, long c01, long c10, long c11, double xDelta, double yDelta,
                                             int shift) {
        return (1 - xDelta) * ((((int) ((c00 >> shift) & 0xffff)) & 0xffff) * (1 - yDelta) +
                (((int) ((c10 >> shift) & 0xffff)) & 0xffff) * yDelta) +
                xDelta * ((((int) ((c01 >> shift) & 0xffff)) & 0xffff) * (1 - yDelta) +
                        (((int) ((c11 >> shift) & 0xffff)) & 0xffff) * yDelta);
    }
}
