/*
 * Turns an ARGB raster into a stream of literal, cache-index and backward-copy tokens in a
 * BitWriter2, supplying the passes LosslessEncoder chooses among. encodeWithCache does greedy
 * hash-based matching with one step of lazy lookahead, while encodeWithoutCache only tries copies
 * from the previous pixel and from the pixel one row up. encodeOptimal finds the cheapest token
 * path it can by dynamic programming over per-pixel costs, reverses the chosen step lengths and
 * re-emits them. estimateCost and encodeWithCopies replay a token stream already in the writer,
 * walking the raster alongside it, to price a color cache size or to turn literals into cache
 * hits. The passes that search for matches reset ctx.workPool first and then insert positions into
 * it in increasing order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate;

import com.belvovio.viewer.internal.core.lib.imaging.internal.buffer.ConditionalOperand;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ShortBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.FloatBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.FloatStorage;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

public class BackrefEncoder extends LosslessEncoder {
    /**
     * Greedy pass: at each position it asks the match finder for the longest earlier match, no
     * longer than 4096 pixels and within windowLimit. It emits a copy when the match is worth it
     * and a literal otherwise, and always returns true. With cacheBits 0 the ColorCache has no
     * table and useCache is false.
     */
    @Override
    protected boolean encodeWithCache(LosslessEncoder.EncodeContext ctx, int cacheBits,
                                      boolean singlePass, BitWriter2 writer) {
        int len = 0;
        int distance = 0;
        boolean useCache = cacheBits > 0;
        int hashThreshold = getHashBits(ctx.quality, singlePass);
        // Counts down on each literal; it starts at 32 and is reset to 8 after any copy. Once it
        // reaches zero, every literal step writes a second literal without a match search, so long
        // stretches with no matches are walked two pixels at a time.
        int rleThreshold = 32;
        int windowLimit = LosslessEncoder.getCacheSize(ctx.quality, ctx.width);
        ColorCache colorCache;

        if (useCache) {
            colorCache = new ColorCache(cacheBits);
        } else {
            colorCache = new ColorCache(0);
        }

        int i = 0;
        // Both the writer and the match finder start empty for this pass; i is always the next
        // pixel to encode.
        writer.reset();
        ctx.workPool.reset();

        while (i < ctx.pixelCount - 2) {
            int[] matchDistOut = {0};
            int[] matchLenOut = {0};
            int v;

            int maxLen = LosslessEncoder.clampToWindow(ctx.pixelCount - i);
            ctx.workPool.findLongestMatch(i, ctx.pixels, maxLen, windowLimit, hashThreshold, matchDistOut, matchLenOut);

            len = matchLenOut[0];
            distance = matchDistOut[0];

            // A length-2 match counts only when it is close. For example, length 2 at distance 600
            // falls through to a literal, while length 3 is taken at any distance.
            if (len > 2 || (len == 2 && distance <= 512)) {
                rleThreshold = 8;
                ctx.workPool.insert(ctx.pixels, i);

                // Lazy matching, skipped in single-pass mode and when the match already covers a
                // quarter of maxLen: if the match one pixel later is at least two pixels longer,
                // pixel i goes out as a literal and the later match is used. Example: length 5 at
                // i and 8 at i+1 gives a literal plus an 8-pixel copy, while 6 at i+1 keeps the
                // first match.
                if (len < (maxLen >> 2) && !singlePass) {
                    matchDistOut = new int[] {0};
                    matchLenOut = new int[] {0};

                    ctx.workPool.findLongestMatch(i + 1, ctx.pixels, maxLen - 1, windowLimit, hashThreshold,
                            matchDistOut, matchLenOut);

                    v = matchLenOut[0];
                    if (v > len + 1) {
                        writer.writeLiteral(ctx.pixels.getPixel(i), useCache, colorCache);
                        i++;
                        len = v;
                        distance = matchDistOut[0];
                    }
                }

                // The copy carries the raw pixel distance here; LosslessEncoder turns it into a
                // distance code only on the final stream.
                writer.writeToken(new PixOrCopy(distance, (short) len));

                // Copied pixels enter the color cache in pixel order, keeping it in step with the
                // pixel stream for later literals.
                if (useCache) {
                    for (int k = 0; k < len; k++) {
                        colorCache.insert(ctx.pixels.getPixel(i + k));
                    }
                }

                // Interior positions of a copy go into the match finder only for distances of 3 or
                // more other than exactly one row, so runs and straight-down copies skip this. k
                // starts at 2 and steps by 2 until 8 before the end, then by 1. Example: length 20
                // inserts 2, 4, 6, 8 and 10, then 12 through 19.
                if (distance >= 3 &&
                        distance != ctx.width) {
                    // Clamping to pixelCount - 1 - i keeps the last pixel of the raster out of the
                    // match finder.
                    v = Math.min(len, ctx.pixelCount - 1 - i);
                    int k;

                    for (k = 2; k < v - 8; k += 2) {
                        ctx.workPool.insert(ctx.pixels, i + k);
                    }

                    for (; k < v; k++) {
                        ctx.workPool.insert(ctx.pixels, i + k);
                    }
                }

                i += len;
            } else {
                // No acceptable match, so pixel i is written as a literal and the cursor moves one
                // pixel.
                writer.writeLiteral(ctx.pixels.getPixel(i), useCache, colorCache);
                ctx.workPool.insert(ctx.pixels, i);
                i++;

                // i has already been advanced, so this writes the following pixel. The loop bound
                // keeps it inside the raster, because i was below pixelCount - 2 before the
                // increment.
                if (--rleThreshold <= 0) {
                    writer.writeLiteral(ctx.pixels.getPixel(i), useCache, colorCache);
                    ctx.workPool.insert(ctx.pixels, i);
                    i++;
                }
            }
        }

        // Fewer than three pixels remain, or none if a copy ran to the end. They are written as
        // literals and are not added to the match finder.
        for (; i < ctx.pixelCount; i++) {
            writer.writeLiteral(ctx.pixels.getPixel(i), useCache, colorCache);
        }

        if (useCache) {
            colorCache.clear();
        }
        return true;
    }

    /**
     * Cheap pass with no hash search: at each pixel it measures the run that repeats the previous
     * pixel (distance 1) and the run that repeats the row above (distance width). It copies the
     * longer run if it reaches minRun, preferring distance 1 on ties. Example: width 10 at idx 15
     * with a left run of 3 and an up run of 6 emits a copy of distance 10 and length 6. Pixel 0 is
     * always a literal, and first-row pixels never get an up copy.
     */
    @Override
    protected boolean encodeWithoutCache(LosslessEncoder.EncodeContext ctx, BitWriter2 writer) {
        boolean useCache = ctx.getCacheBits() > 0;
        ColorCache colorCache = new ColorCache(ctx.getCacheBits());
        writer.reset();
        writer.writeLiteral(ctx.pixels.getPixel(0), useCache, colorCache);

        int idx = 1;
        while (idx < ctx.pixelCount) {
            int maxLen = LosslessEncoder.clampToWindow(ctx.pixelCount - idx);
            // A distance-1 copy may overlap itself, so this counts how many pixels keep repeating
            // the one just before idx.
            int originSame = matchLength(ctx.pixels, idx, ctx.pixels, idx - 1, 0, maxLen);
            int sameCol = idx < ctx.width ? 0 :
                    matchLength(ctx.pixels, idx, ctx.pixels, idx - ctx.width, 0, maxLen);
            int minRun = 4;

            // If the left run is at least as long as the up run but shorter than minRun, the up
            // run is shorter still, so the pixel becomes a literal below.
            if (originSame >= sameCol) {
                if (originSame >= minRun) {
                    writer.writeToken(new PixOrCopy(1, (short) originSame));
                    idx += originSame;
                    continue;
                }
            }

            if (sameCol >= minRun) {
                writer.writeToken(new PixOrCopy(ctx.width, (short) sameCol));
                if (useCache) {
                    for (int k = 0; k < sameCol; k++) {
                        colorCache.insert(ctx.pixels.getPixel(idx + k));
                    }
                }
                idx += sameCol;
            } else {
                writer.writeLiteral(ctx.pixels.getPixel(idx), useCache, colorCache);
                idx++;
            }
        }

        if (useCache) {
            colorCache.clear();
        }
        return true;
    }

    /**
     * Prices the token stream already in writer as if it were coded with a cache of cacheBits
     * bits. It replays the tokens against a fresh cache, tallies the symbol histograms, and
     * returns their entropy plus 4 bits per cache bit, so cacheBits 10 adds 40. The replay assumes
     * the tokens cover the pixels from 0 in order, because pixIdx walks the raster alongside them.
     */
    @Override
    protected double estimateCost(LosslessEncoder.EncodeContext ctx, int cacheBits, BitWriter2 writer) {
        boolean useCache = cacheBits > 0;
        PixOrCopy v;
        SegmentCursor ofsWr2 = new SegmentCursor(writer);
        Histogram histogram = new Histogram(cacheBits);
        ColorCache colorCache;

        if (useCache) {
            colorCache = new ColorCache(cacheBits);
        } else {
            colorCache = new ColorCache(0);
        }

        if (!useCache) {
            while (ofsWr2.tryLoad()) {
                v = ofsWr2.getCurrent();
                histogram.add(v);
                ofsWr2.advance();
            }
        } else {
            int pixIdx = 0;
            int[] histoIdx = {0};
            int[] histoBits = {0};

            while (ofsWr2.tryLoad()) {
                v = ofsWr2.getCurrent();
                if (v.isLiteral()) {
                    int argb = ctx.pixels.getPixel(pixIdx++);
                    long key = colorCache.hash(argb);

                    // A miss stores the color under its hash and counts each channel byte on its
                    // own. Example: 0x80FF4020 counts blue 0x20, green 0x40, red 0xFF and alpha
                    // 0x80.
                    if (colorCache.lookup(key) == argb) {
                        // cache hits are counted after the literal and length symbols
                        histogram.getGreenCounts()[(int) (280L + key)] += 1L;
                    } else {
                        colorCache.store(key, argb);
                        histogram.getBlueCounts()[argb & 255] += 1L;
                        histogram.getGreenCounts()[argb >> 8 & 255] += 1L;
                        histogram.getRedCounts()[argb >> 16 & 255] += 1L;
                        byte alpha = (byte) (argb >> 24);
                        histogram.getAlphaCounts()[alpha & 255] += 1L;
                    }
                } else {
                    // A copy adds its length prefix code to the green histogram after the 256
                    // literal slots, and its distance prefix code to the distance histogram; the
                    // extra-bit counts are not tallied.
                    int len = v.getLength();
                    histoIdx[0] = histoIdx[0];
                    histoBits[0] = histoBits[0];
                    PrefixCoder.toPrefixCode(len, histoIdx, histoBits);
                    histoIdx[0] = histoIdx[0];
                    histoBits[0] = histoBits[0];
                    histogram.getGreenCounts()[256 + histoIdx[0]] = histogram.getGreenCounts()[256 + histoIdx[0]] + 1L;

                    histoIdx[0] = histoIdx[0];
                    histoBits[0] = histoBits[0];
                    PrefixCoder.toPrefixCode(v.getDistance(), histoIdx, histoBits);
                    histogram.getDistanceCounts()[histoIdx[0]] = histogram.getDistanceCounts()[histoIdx[0]] + 1L;

                    // The copied pixels update the cache so later literals see the same colors.
                    // The do-while needs a length of at least 1.
                    do {
                        colorCache.insert(ctx.pixels.getPixel(pixIdx++));
                    }
                    while (--len != 0);
                }

                ofsWr2.advance();
            }
        }

        return histogram.getEntropyCost() + 4.0D * cacheBits;
    }

    /**
     * Rewrites the stream in writer in place. pixIdx tracks the raster position so that copies
     * read the right pixels into the cache. LosslessEncoder calls this only when
     * ctx.getCacheBits() is positive; with 0 the cache has no table.
     */
    @Override
    protected boolean encodeWithCopies(LosslessEncoder.EncodeContext ctx, BitWriter2 writer) {
        int pixIdx = 0;
        ColorCache colorCache = new ColorCache(ctx.getCacheBits());
        SegmentCursor ptr = new SegmentCursor(writer);

        PixOrCopy v;

        while (ptr.tryLoad()) {
            v = ptr.getCurrent();
            if (v.isLiteral()) {
                int argb = v.getValue();
                // A hit replaces the literal with its hash index; a miss keeps the literal and
                // records the color. A repeated color therefore becomes a cache hit unless another
                // color with the same hash replaced it in between.
                if (colorCache.contains(argb)) {
                    int idx = (int) colorCache.hash(argb);
                    ptr.setCurrent(new PixOrCopy(idx));
                } else {
                    colorCache.insert(argb);
                }

                pixIdx++;
            } else {
                Debug2.assertTrue(v.isCopy(), "v.IsCopy()");
                for (int i = 0; i < v.getLength(); i++) {
                    colorCache.insert(ctx.pixels.getPixel(pixIdx++));
                }
            }

            ptr.advance();
        }

        colorCache.clear();
        return true;
    }

    /**
     * Works in three steps: buildShortestPath stores, for each pixel, the length of the cheapest
     * step ending there; reversePath turns that into a forward list of step lengths; emitPath
     * rewrites writer from that list. writer must already hold a token stream, because its
     * histograms seed the costs before emitPath overwrites it. The short buffer is closed on every
     * exit, and a false result from either step is passed on.
     */
    @Override
    protected boolean encodeOptimal(LosslessEncoder.EncodeContext ctx, BitWriter2 writer) {
        int pathStart;
        int pathLen;
        int numPix = ctx.width * ctx.height;
        int[] pathStartOut = {0};
        int[] pathLenOut = {0};
        ShortBuffer pathBuffer = ctx.memoryManager.createShortBuffer((long) numPix);

        boolean result;
        try {
            ConditionalOperand path = pathBuffer.computeChunkSize();
            if (!buildShortestPath(ctx, path, writer)) {
                result = false;
                return result;
            }

            reversePath(path, numPix, pathStartOut, pathLenOut);
            pathStart = pathStartOut[0];
            pathLen = pathLenOut[0];
            if (emitPath(ctx, path, pathStart, pathLen, writer)) {
                return true;
            }

            result = false;
        } finally {
            pathBuffer.close();
        }

        return result;
    }

    /**
     * Dynamic programming over pixel positions. costs[p] is the cheapest estimate found for pixels
     * 0..p, and path[p] is the length of the last step: 1 for a literal or cache hit, n for an
     * n-pixel copy ending at p. Positions are visited in increasing order, and each one relaxes
     * the single-pixel step from costs[p-1] and the copies that start at p.
     */
    private static boolean buildShortestPath(LosslessEncoder.EncodeContext ctx, ConditionalOperand path,
                                             BitWriter2 writer) {
        boolean useCache = ctx.getCacheBits() > 0;
        // maxVal is the number of cache entries; 10 cache bits give 1024 entries and a cost table
        // of 1304 slots.
        long maxVal = ctx.getCacheBits() > 0 ? 1L << ctx.getCacheBits() : 0L;
        long costTableSize = 280L + maxVal;
        CostModel costModel = new CostModel(costTableSize);
        // A match at least this long, at a distance whose code is at most maxRunCode, is taken
        // whole and its interior is skipped.
        int longRunLength = 32 + ctx.quality;
        int maxRunCode = 2;
        int hashBits = LosslessEncoder.getHashBits(ctx.quality, false);
        int windowSize = LosslessEncoder.getCacheSize(ctx.quality, ctx.width);
        costModel.setCurrentSize(costModel.getCosts().length);
        ColorCache palette;
        if (useCache) {
            palette = new ColorCache(ctx.getCacheBits());
        } else {
            palette = new ColorCache(0);
        }

        if (!costModel.buildCostTables(ctx.getCacheBits(), writer)) {
            return false;
        } else {
            FloatBufferView scoreBuffer = ctx.memoryManager.createFloatBuffer(ctx.pixelCount, true, 1E38F);
            try {
                FloatStorage costs = scoreBuffer.computeChunkSize();
                // Pixel 0 is relaxed from a prior cost of zero and can only be a single-pixel
                // step.
                path.set(0, (short) 0);
                ctx.workPool.reset();
                costModel.relaxPixel(ctx.pixels, ctx.workPool, palette, 0, false, useCache, 0.0D, costs, path);

                int[] matchDistOut = new int[1];
                int[] matchLenOut = new int[1];
                int matchDist = 0;
                int matchLen = 0;

                int i = 1;
                while (i < ctx.pixelCount - 1) {
                    double prevCost = (double) costs.getFloat(i - 1);
                    int maxLen = LosslessEncoder.clampToWindow(ctx.pixelCount - i);
                    ctx.workPool.findLongestMatch(i, ctx.pixels, maxLen, windowSize, hashBits, matchDistOut, matchLenOut);
                    matchDist = matchDistOut[0];
                    matchLen = matchLenOut[0];

                    if (matchLen >= 2) {
                        int code = LosslessEncoder.distanceToCode(ctx.width, matchDist);
                        // baseCost is the cost before i plus the distance cost; each copy length
                        // then adds its own length cost. With matchLen 4, copies of 2, 3 and 4
                        // pixels are tried at positions i+1, i+2 and i+3.
                        double baseCost = prevCost + costModel.getDistancePrefixCost(code);

                        for (int len = 1; len < matchLen; len++) {
                            double candCost = baseCost + costModel.getLengthPrefixCost(len);
                            if (costs.getFloat(i + len) > candCost) {
                                costs.setFloat(i + len, (float) candCost);
                                path.set(i + len, (short) (len + 1));
                            }
                        }

                        // For a long match at a short-code distance, its pixels are fed to the
                        // palette and the match finder, and the loop jumps past it without
                        // relaxing the interior positions or the single-pixel step at i.
                        if (matchLen >= longRunLength && code <= maxRunCode) {
                            if (useCache) {
                                for (int m = 0; m < matchLen; m++) {
                                    palette.insert(ctx.pixels.getPixel(i + m));
                                }
                            }

                            // As elsewhere, insertion stops before the last pixel of the raster.
                            int endPos = Math.min(matchLen + i, ctx.pixelCount - 1);
                            for (int p = i; p < endPos; p++) {
                                ctx.workPool.insert(ctx.pixels, p);
                            }

                            i += matchLen;
                            continue;
                        }

                        // For longer matches it also asks the match finder for a distance for a
                        // 2-pixel copy at i, whose code may cost less; the result lands at i+1 as
                        // a 2-pixel step.
                        if (matchLen != 2) {
                            matchDistOut[0] = matchDist;
                            ctx.workPool.findMatchDistance(i, ctx.pixels, 2, windowSize, matchDistOut);
                            matchDist = matchDistOut[0];
                            int altCode = LosslessEncoder.distanceToCode(ctx.width, matchDist);
                            double altCost = prevCost + costModel.getDistancePrefixCost(altCode) + costModel.getLengthPrefixCost(1);
                            if (costs.getFloat(i + 1) > altCost) {
                                costs.setFloat(i + 1, (float) altCost);
                                path.set(i + 1, (short) 2);
                            }
                        }
                    }

                    // The single-pixel step comes last in each iteration. It also inserts i into
                    // the match finder and updates the palette, so both advance one pixel per
                    // iteration.
                    costModel.relaxPixel(ctx.pixels, ctx.workPool, palette, i, false, useCache, prevCost, costs, path);
                    i++;
                }

                // This is skipped when a long match jumped to or past the end. Otherwise the last
                // pixel is relaxed from the cost of the pixel before it, without being inserted.
                if (i == ctx.pixelCount - 1) {
                    costModel.relaxPixel(ctx.pixels, ctx.workPool, palette, i, true, useCache,
                            (double) costs.getFloat(ctx.pixelCount - 2), costs, path);
                }
            } finally {
                scoreBuffer.close();
            }

            return true;
        }
    }

    /**
     * Replays the step lengths from pixel 0. A length of 1 becomes a cache-index token when the
     * color cache holds the pixel and a literal otherwise; any other length becomes a copy whose
     * distance is looked up again, since the path keeps only lengths. The match finder and the
     * color cache are rebuilt from scratch, and every position except the last is inserted.
     */
    private static boolean emitPath(LosslessEncoder.EncodeContext ctx, ConditionalOperand path,
                                    int pathStart, int pathLen, BitWriter2 writer) {
        boolean useCache = ctx.getCacheBits() > 0;
        int origin = 0;
        int[] matchDistOut = {0};
        int windowSize = LosslessEncoder.getCacheSize(ctx.quality, ctx.width);
        ColorCache colorCache = null;

        if (useCache) {
            colorCache = new ColorCache(ctx.getCacheBits());
        }

        writer.reset();
        int pixelPos = origin;
        ctx.workPool.reset();

        for (int i = 0; i < pathLen; i++) {
            int pathIdx = origin;
            short len = path.get(pathStart + i);

            if (len != 1) {
                matchDistOut = new int[] {0};

                ctx.workPool.findMatchDistance(pixelPos, ctx.pixels, len, windowSize, matchDistOut);
                int distance = matchDistOut[0];

                writer.writeToken(new PixOrCopy(distance, (short) len));

                if (useCache) {
                    for (int k = 0; k < len; k++) {
                        colorCache.insert(ctx.pixels.getPixel(pixelPos + k));
                    }
                }

                int endPos = Math.min(len, ctx.pixelCount - 1 - pixelPos);
                for (int p = 0; p < endPos; p++) {
                    ctx.workPool.insert(ctx.pixels, pixelPos + p);
                }

                pixelPos += len;
            } else {
                PixOrCopy emitToken;
                if (useCache) {
                    if (colorCache.contains(ctx.pixels.getPixel(pixelPos))) {
                        pathIdx = (int) colorCache.hash(ctx.pixels.getPixel(pixelPos));
                        emitToken = new PixOrCopy(pathIdx);
                    } else {
                        colorCache.insert(ctx.pixels.getPixel(pixelPos));
                        emitToken = new PixOrCopy((long) ctx.pixels.getPixel(pixelPos));
                    }
                } else {
                    emitToken = new PixOrCopy((long) ctx.pixels.getPixel(pixelPos));
                }

                writer.writeToken(emitToken);

                if (pixelPos + 1 < ctx.pixelCount) {
                    ctx.workPool.insert(ctx.pixels, pixelPos);
                }

                pixelPos++;
            }
        }

        return true;
    }

    /**
     * Counts how many pixels of a from offA match b from offB, stopping at max. Only the start
     * offset serves as a quick reject; the count itself begins at offset 0. Example: five equal
     * pixels starting at offB = offA - 1 give 4.
     */
    private static int matchLength(Argb32Raster a, int offA, Argb32Raster b, int offB, int start, int max) {
        int matchLen = 0;
        if (a.getPixel(offA + start) != b.getPixel(offB + start)) {
            return 0;
        } else {
            while (matchLen < max && a.getPixel(offA + matchLen) == b.getPixel(offB + matchLen)) {
                matchLen++;
            }

            return matchLen;
        }
    }

    // Walks the chosen lengths back from the end and packs the path at the tail of the buffer.
    private static void reversePath(ConditionalOperand path, int numPix, int[] pathStartOut,
                                    int[] pathLenOut) {
        // Each step reads the length stored at the current end pixel and jumps back by that
        // length, writing lengths from the buffer's end downward. The write index never drops
        // below the read index, so no unread entry is overwritten. Example with 5 pixels where
        // path[4]=2, path[2]=1 and path[1]=2: indices 2 to 4 become 2, 1, 2, so pathStart is 2 and
        // pathLen is 3.
        int writeIdx = numPix;
        short prevVal;

        for (int readIdx = numPix - 1; readIdx >= 0; readIdx -= prevVal) {
            prevVal = path.get(readIdx);
            writeIdx--;
            path.set(writeIdx, prevVal);
        }

        pathStartOut[0] = writeIdx;
        pathLenOut[0] = numPix - writeIdx;
    }
}
