/*
 * Finds earlier repeats in an int array or an Argb32Raster through hash chains. insert links a
 * position into the chain for the hash of the value at it and the one after it. The find methods
 * walk that chain from the newest position back. headTable holds the newest position per hash and
 * previousLinks the next older one, and -1 ends a chain. reset empties both for reuse, and
 * releaseManagedResources frees the link buffer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.i.internal.allocation.BufferCallback;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.memory2.MemoryManager;

import java.util.Arrays;

public class LzMatchFinder extends DisposableObject2 {

    static final int MAX_LENGTH = 4096;
    static final int MIN_LENGTH = 2;
    private static final int MAX_CHAIN = 18;
    private static final long HASH_MULTIPLIER_1 = 3332679571L;
    private static final long HASH_MULTIPLIER_2 = 1540483478L;
    private static final int HASH_SIZE = 262144;
    /**
     * Indexed directly by position, so inserted positions must stay below windowSize.
     */
    private final IntBufferView previousLinks;
    private final int[] headTable;
    private int windowSize;

    /**
     * Initializes a match finder.
     *
     * @param windowSize    The number of positions whose links are tracked.
     * @param memoryManager The memory manager for allocation
     */
    public LzMatchFinder(int windowSize, MemoryManager memoryManager) {
        previousLinks = memoryManager.createIntBuffer(windowSize, true, -1, BufferCallback.FlatArray);
        headTable = new int[HASH_SIZE];
        Arrays.fill(headTable, -1);
        this.windowSize = windowSize;
    }

    /**
     * Walks at most maxChain candidates no further back than maxDistance; startPosition 1000 with
     * maxDistance 300 gives minPosition 700, and a -1 link also ends the walk. Only a strictly
     * longer match replaces the best, so among equal lengths the nearest wins. The walk stops at
     * min(maxLength, 256), and true means at least MIN_LENGTH.
     */
    boolean findLongestMatch(int startPosition, int[] source, int maxLength, int maxDistance,
                             int maxChain, int[] matchDistance, int[] matchLength) {
        int length = 0;
        int distance = 0;
        int minPosition = startPosition > maxDistance ? startPosition - maxDistance : 0;
        int maxMatchLen = maxLength >= 256 ? 256 : maxLength;

        for (int currentPosition = headTable[(int) hashAt(source, startPosition)];
             currentPosition >= minPosition && --maxChain >= 0;
             currentPosition = previousLinks.getInt(currentPosition)) {

            int matchLen = matchLength(source, currentPosition, source, startPosition, length, maxLength);

            if (length < matchLen) {
                distance = startPosition - currentPosition;
                length = matchLen;
                if (matchLen >= maxMatchLen) {
                    break;
                }
            }
        }

        matchDistance[0] = distance;
        matchLength[0] = length;
        return length >= MIN_LENGTH;
    }

    /**
     * Same search as the int[] overload, over raster pixels.
     */
    public final boolean findLongestMatch(int startPosition, Argb32Raster ubuffer, int maxLength,
                                          int maxDistance, int maxChain, int[] matchDistance, int[] matchLength) {
        int length = 0;
        int distance = 0;
        int minPosition = startPosition > maxDistance ? startPosition - maxDistance : 0;
        int maxMatchLen = maxLength >= 256 ? 256 : maxLength;

        for (int currentPosition = headTable[(int) hashAt(ubuffer, startPosition)];
             currentPosition >= minPosition && --maxChain >= 0;
             currentPosition = previousLinks.getInt(currentPosition)) {

            int matchLen = matchLength(ubuffer, currentPosition, ubuffer, startPosition, length, maxLength);

            if (length < matchLen) {
                distance = startPosition - currentPosition;
                length = matchLen;
                if (matchLen >= maxMatchLen) {
                    break;
                }
            }
        }

        matchDistance[0] = distance;
        matchLength[0] = length;
        return length >= MIN_LENGTH;
    }

    /**
     * Returns the distance to the nearest chained position whose match is exactly currentLength
     * long, checking offset currentLength - 1 first, with no chain limit; the distance is measured
     * to wherever the walk stops.
     */
    void findMatchDistance(int startPosition, int[] source, int currentLength,
                           int maxDistance, int[] matchDistance) {
        int minPosition = startPosition > maxDistance ? startPosition - maxDistance : 0;

        Debug2.assertTrue(currentLength <= MAX_LENGTH, "Does not meet the condition len <= MaxLength");

        int currentPosition = headTable[(int) hashAt(source, startPosition)];
        while (currentPosition >= minPosition) {
            if (matchLength(source, currentPosition, source, startPosition, currentLength - 1, currentLength)
                    == currentLength) {
                break;
            }
            currentPosition = previousLinks.getInt(currentPosition);
        }

        matchDistance[0] = startPosition - currentPosition;
    }

    /**
     * Same as the int[] overload, over raster pixels.
     */
    public final void findMatchDistance(int startPosition, Argb32Raster ubuffer, int currentLength,
                                        int maxDistance, int[] matchDistance) {
        int minPosition = startPosition > maxDistance ? startPosition - maxDistance : 0;

        Debug2.assertTrue(currentLength <= MAX_LENGTH, "Does not meet the condition len <= MaxLength");

        int currentPosition = headTable[(int) hashAt(ubuffer, startPosition)];
        while (currentPosition >= minPosition) {
            if (matchLength(ubuffer, currentPosition, ubuffer, startPosition, currentLength - 1, currentLength)
                    == currentLength) {
                break;
            }
            currentPosition = previousLinks.getInt(currentPosition);
        }

        matchDistance[0] = startPosition - currentPosition;
    }

    /**
     * Makes startPosition the head of its chain, linked to the old head; hashAt reads position +
     * 1, so that value must exist.
     */
    void insert(int[] source, int startPosition) {
        long hash = hashAt(source, startPosition);
        previousLinks.setIntAt(startPosition, headTable[(int) hash]);
        headTable[(int) hash] = startPosition;
    }

    public final void insert(Argb32Raster ubuffer, int startPosition) {
        long hash = hashAt(ubuffer, startPosition);
        previousLinks.setIntAt(startPosition, headTable[(int) hash]);
        headTable[(int) hash] = startPosition;
    }

    /**
     * Restores the constructor's empty state, -1 in every link and head.
     */
    void reset() {
        for (int i = 0; i < windowSize; i++) {
            previousLinks.setIntAt(i, -1);
        }
        for (int k = 0; k < HASH_SIZE; k++) {
            headTable[k] = -1;
        }
    }

    @Override
    protected void releaseManagedResources() {
        previousLinks.dispose();
        super.releaseManagedResources();
    }

    /**
     * Checks offset startOffset, the current best length, first: a candidate differing there
     * cannot beat the best and returns 0. Otherwise counting starts again at offset 0, so the
     * result can still fall short of startOffset.
     */
    private int matchLength(int[] source1, int position1, int[] source2, int position2,
                            int startOffset, int maxLength) {
        int length = 0;
        if (source1[position1 + startOffset] == source2[position2 + startOffset]) {
            while (length < maxLength && source1[position1 + length] == source2[position2 + length]) {
                ++length;
            }
        }
        return length;
    }

    private int matchLength(Argb32Raster ubuffer1, int position1, Argb32Raster ubuffer2, int position2,
                            int startOffset, int maxLength) {
        int length = 0;
        if (ubuffer1.getPixel(position1 + startOffset) == ubuffer2.getPixel(position2 + startOffset)) {
            while (length < maxLength
                    && ubuffer1.getPixel(position1 + length) == ubuffer2.getPixel(position2 + length)) {
                ++length;
            }
        }
        return length;
    }

    // Hashes two consecutive values as unsigned 32-bit numbers into an 18-bit table index.
    private long hashAt(int[] source, int position) {
        // Products and sum are kept modulo 2^32, and the shift by 14 leaves 18 bits, 0 to 262143,
        // which fits HASH_SIZE.
        return ((((source[position + 1] & 0xFFFFFFFFL) * HASH_MULTIPLIER_1 & 0xFFFFFFFFL)
                + ((source[position] & 0xFFFFFFFFL) * HASH_MULTIPLIER_2 & 0xFFFFFFFFL) & 0xFFFFFFFFL) >> 14)
                & 0xFFFFFFFFL;
    }

    /**
     * Same hash, over raster pixels.
     */
    private long hashAt(Argb32Raster ubuffer, int position) {
        return ((((ubuffer.getPixel(position + 1) & 0xFFFFFFFFL) * HASH_MULTIPLIER_1 & 0xFFFFFFFFL)
                + ((ubuffer.getPixel(position) & 0xFFFFFFFFL) * HASH_MULTIPLIER_2 & 0xFFFFFFFFL) & 0xFFFFFFFFL) >> 14)
                & 0xFFFFFFFFL;
    }
}
