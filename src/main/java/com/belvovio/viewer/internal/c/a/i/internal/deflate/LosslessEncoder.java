/*
 * Chooses how an ARGB image becomes tokens and which color cache size to use, while subclasses
 * supply the individual passes. encodeImage builds an EncodeContext and either runs one greedy
 * pass with no cache, or searches cache sizes and builds two candidate streams in ctx.buffers[0]
 * and ctx.buffers[1]. It keeps the candidate with lower histogram entropy and may refine it with
 * the cost-based pass. The chosen cache bits go back through cacheBitsOut[0], and as a last step
 * the copy distances in the returned writer are replaced by distance codes. The static helpers
 * size the match search and map distances to codes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.core.lib.imaging.internal.frames2.CellType;

public abstract class LosslessEncoder {
    public static final int MAX_CACHE_BITS = 10;
    public static final float INFINITE_COST = 1E30F;
    public static final int MAX_CACHE_SIZE = 1048456;

    /**
     * On entry cacheBitsOut[0] carries the largest cache bits to try, and on return the chosen
     * value. Two writers are needed unless singlePass is set. Returns null if any pass fails.
     */
    public static BitWriter2 encodeImage(int width, int height, Argb32Raster pixels, int quality,
                                         boolean singlePass, int[] cacheBitsOut,
                                         LzMatchFinder workPool, BitWriter2[] buffers,
                                         MemoryManager memoryManager) {
        EncodeContext ctx = new EncodeContext(width, height, pixels, quality, singlePass,
                cacheBitsOut[0], workPool, buffers, memoryManager);
        // BackrefEncoder is used only when no backing int array was found for the raster.
        LosslessEncoder encoder = ctx.pixelBuffer != null ? new AntiDiagonalPaintContext() : new BackrefEncoder();
        return encoder.selectEncoding(ctx, cacheBitsOut);
    }

    protected abstract boolean encodeWithCache(EncodeContext ctx, int cacheBits,
                                               boolean singlePass, BitWriter2 writer);

    protected abstract boolean encodeWithoutCache(EncodeContext ctx, BitWriter2 writer);

    protected abstract double estimateCost(EncodeContext ctx, int cacheBits, BitWriter2 writer);

    protected abstract boolean encodeWithCopies(EncodeContext ctx, BitWriter2 writer);

    protected abstract boolean encodeOptimal(EncodeContext ctx, BitWriter2 writer);

    /**
     * Example: quality 50 in two-pass mode gives 8 + 2500/128 = 27; single pass starts from 6
     * instead of 8.
     */
    protected static int getHashBits(int quality, boolean singlePass) {
        return (singlePass ? 6 : 8) + quality * quality / 128;
    }

    /**
     * Higher quality allows a longer search back: above 75 the fixed maximum, above 50 width times
     * 256, above 25 width times 64, otherwise width times 16, capped at MAX_CACHE_SIZE. Example:
     * width 1000 at quality 60 gives 256000.
     */
    protected static int getCacheSize(int quality, int width) {
        int size = quality > 75 ? MAX_CACHE_SIZE : (quality > 50 ? width << 8 : (quality > 25 ? width << 6 : width << 4));
        Debug2.assertTrue(width > 0, "xsize > 0");
        return Math.min(size, MAX_CACHE_SIZE);
    }

    protected static int clampToWindow(int value) {
        return Math.min(value, 4096);
    }

    /**
     * Splits dist into whole rows, yoffset, and leftover columns, xoffset. Distances within 8
     * columns and 8 rows, and those whose column remainder is within 8 of a full row, take a table
     * entry plus 1; all others become dist + 120. Example: width 100 and dist 205 give yoffset 2,
     * xoffset 5 and table index 35, while dist 1000 gives 1120.
     */
    protected static int distanceToCode(int xsize, int dist) {
        int yoffset = dist / xsize;
        int xoffset = dist - yoffset * xsize;
        int distance;

        if (xoffset <= 8 && yoffset < 8) {
            distance = (0xFF & CellType.DISTANCE_MAP[yoffset * 16 + 8 - xoffset]) + 1;
        } else if (xoffset > xsize - 8 && yoffset < 7) {
            distance = (0xFF & CellType.DISTANCE_MAP[(yoffset + 1) * 16 + 8 + (xsize - xoffset)]) + 1;
        } else {
            distance = dist + 120;
        }

        return distance;
    }

    private BitWriter2 selectEncoding(EncodeContext ctx, int[] cacheBitsOut) {
        BitWriter2 writer = ctx.singlePass ? encodeSinglePass(ctx) : encodeTwoPass(ctx);
        cacheBitsOut[0] = ctx.getCacheBits();
        return writer;
    }

    /**
     * Single pass forces cache bits to 0 and uses only buffers[0].
     */
    private BitWriter2 encodeSinglePass(EncodeContext ctx) {
        BitWriter2 writer = ctx.buffers[0];
        ctx.setCacheBits(0);

        if (!this.encodeWithCache(ctx, 0, true, writer)) {
            return null;
        } else {
            remapCacheIndices(ctx, writer);
            return writer;
        }
    }

    /**
     * buffers[0] receives the hash-search stream and buffers[1] the previous-pixel and row-above
     * stream; both are scored with histograms at the chosen cache size.
     */
    private BitWriter2 encodeTwoPass(EncodeContext ctx) {
        boolean success = false;
        BitWriter2 backrefExpanded = ctx.buffers[0];
        BitWriter2 backrefCompressed = ctx.buffers[1];
        int[] bestCacheBits = {0};
        success = searchCacheBits(ctx, backrefExpanded, bestCacheBits);

        if (!success) {
            return null;
        } else {
            // A nonzero bestCacheBits means searchCacheBits already wrote a cache-free stream into
            // buffers[0], which is then only rewritten for the cache if a size was chosen.
            // Otherwise buffers[0] is encoded from scratch.
            if (bestCacheBits[0] != 0) {
                if (ctx.getCacheBits() > 0 && !encodeWithCopies(ctx, backrefExpanded)) {
                    return null;
                }
            } else if (!encodeWithCache(ctx, ctx.getCacheBits(), false, backrefExpanded)) {
                return null;
            }

            if (!encodeWithoutCache(ctx, backrefCompressed)) {
                return null;
            } else {
                Histogram h0 = new Histogram(ctx.getCacheBits());
                h0.accumulate(backrefExpanded, ctx.getCacheBits());
                double costExp = h0.getEntropyCost();
                Histogram h2 = new Histogram(ctx.getCacheBits());
                h2.accumulate(backrefCompressed, ctx.getCacheBits());
                BitWriter2 bestOut;

                if (costExp < h2.getEntropyCost()) {
                    // At quality 25 or more, buffers[1] must first pass matches against the
                    // winner, or null is returned. The cost-based pass then rewrites buffers[1],
                    // building its costs from the tokens already there, and the result is kept
                    // only if its entropy is lower.
                    boolean useMedianPred = ctx.quality >= 25;
                    bestOut = backrefExpanded;

                    if (useMedianPred) {
                        BitWriter2 medianOut = backrefCompressed;
                        if (!backrefExpanded.matches(medianOut)) {
                            return null;
                        }

                        if (encodeOptimal(ctx, medianOut)) {
                            h2 = new Histogram(ctx.getCacheBits());
                            h2.accumulate(medianOut, ctx.getCacheBits());
                            if (h2.getEntropyCost() < costExp) {
                                bestOut = medianOut;
                            }
                        }
                    }
                } else {
                    bestOut = backrefCompressed;
                }

                remapCacheIndices(ctx, bestOut);
                return bestOut;
            }
        }
    }

    /**
     * Rewrites in place the value of each copy token, from a pixel distance to distanceToCode of
     * that distance; all other tokens are left as they are.
     */
    private static void remapCacheIndices(EncodeContext ctx, BitWriter2 writer) {
        SegmentCursor ptr = new SegmentCursor(writer);

        PixOrCopy v;

        while (ptr.tryLoad()) {
            v = ptr.getCurrent();

            if (v.isCopy()) {
                int dist = v.getValue();
                int idx = distanceToCode(ctx.width, dist);
                ptr.getCurrent().setValue(idx);
            }

            ptr.advance();
        }
    }

    /**
     * Bisects the cache bits between 0 and ctx.getCacheBits(). It encodes once with no cache into
     * refBitWriter, prices that stream at the low and high bounds, and moves the losing bound to
     * the midpoint until neither bound changes; ctx ends up holding the winner. Example from 0 and
     * 10 where 10 keeps winning: low becomes 5, 7, 8, then 9, stays there, and 10 is chosen. At
     * quality 25 or less, or with a limit of 0, the cache bits become 0 and no stream is made.
     */
    private boolean searchCacheBits(EncodeContext ctx, BitWriter2 refBitWriter, int[] bestCacheBits) {
        double bestCost = 1.0000000150474662E30D;
        boolean needsEval = true;
        int cacheBitsLow = 0;
        boolean needsEval2 = true;
        double bestCost2 = 1.0000000150474662E30D;
        int cacheBitsHigh = 0;
        cacheBitsHigh = ctx.quality <= 25 ? 0 : ctx.getCacheBits();
        Debug2.assertTrue(cacheBitsHigh <= 10, "cacheBitsHigh <= MaxColorCacheBits");
        bestCacheBits[0] = 0;
        boolean cacheSuccess;

        if (cacheBitsHigh == 0) {
            ctx.setCacheBits(0);
            cacheSuccess = true;
            return cacheSuccess;
        } else if (!encodeWithCache(ctx, cacheBitsLow, false, refBitWriter)) {
            cacheSuccess = false;
            return cacheSuccess;
        } else {
            while (needsEval || needsEval2) {
                if (needsEval) {
                    double estimate = estimateCost(ctx, cacheBitsLow, refBitWriter);
                    // Each cache bit adds a 0.05% penalty, so an estimate of 1000 bits at 8 cache
                    // bits becomes 1004.
                    bestCost = estimate + estimate * cacheBitsLow * 5.0E-4D;
                    needsEval = false;
                }

                if (needsEval2) {
                    double estimate = estimateCost(ctx, cacheBitsHigh, refBitWriter);
                    bestCost2 = estimate + estimate * cacheBitsHigh * 5.0E-4D;
                    needsEval2 = false;
                }

                if (bestCost2 < bestCost) {
                    int cacheLowOld = cacheBitsLow;
                    ctx.setCacheBits(cacheBitsHigh);
                    cacheBitsLow = (cacheBitsLow + cacheBitsHigh) / 2;
                    if (cacheBitsLow != cacheLowOld) {
                        needsEval = true;
                    }
                } else {
                    ctx.setCacheBits(cacheBitsLow);
                    cacheBitsHigh = (cacheBitsLow + cacheBitsHigh) / 2;
                    if (cacheBitsHigh != cacheBitsLow) {
                        needsEval2 = true;
                    }
                }
            }

            // Tells encodeTwoPass that refBitWriter already holds the cache-free stream.
            bestCacheBits[0] = 1;
            cacheSuccess = true;
            return cacheSuccess;
        }
    }

    /**
     * Per-call state shared by every pass; only cacheBits changes, as the search settles on a
     * size.
     */
    protected static class EncodeContext {
        public final int width;
        public final int height;
        public final int pixelCount;
        public final Argb32Raster pixels;
        public final int[] pixelBuffer;
        public final LzMatchFinder workPool;
        public final boolean singlePass;
        public final int quality;
        public final BitWriter2[] buffers;
        public final MemoryManager memoryManager;
        /**
         * Holds the largest cache bits allowed on entry and, after the search, the size chosen.
         */
        private int cacheBits;

        public EncodeContext(int width, int height, Argb32Raster pixels, int quality,
                             boolean singlePass, int cacheBits, LzMatchFinder workPool,
                             BitWriter2[] buffers, MemoryManager memoryManager) {
            this.width = width;
            this.height = height;
            // May replace the raster reference; returns its backing ARGB array or null.
            Argb32Raster[] pixelRef = new Argb32Raster[] {pixels};
            this.pixelBuffer = BufferUtils.extractIntArray(pixelRef);
            this.pixels = pixelRef[0];
            this.cacheBits = cacheBits;
            this.singlePass = singlePass;
            this.workPool = workPool;
            this.buffers = buffers;
            this.quality = quality;
            this.pixelCount = width * height;
            this.memoryManager = memoryManager;
        }

        public final int getCacheBits() {
            return this.cacheBits;
        }

        public final void setCacheBits(int value) {
            this.cacheBits = value;
        }
    }
}
