/*
 * Builds an LZW string table over palette indices and emits codes through the subclass's
 * writeCode. startEncoding must run first to size and seed the table. encode may then be called
 * repeatedly, carrying the pending string's table index across calls, and finish emits the code of
 * that last pending string. The table is a flat int array of fixed-stride entries: slot 0 of each
 * entry holds its code, and slots 1..literalCount hold relative offsets to the child entry for
 * each next pixel value. In mode 3 with a positive loss threshold, strings may also be extended by
 * pixels whose color is only close, chosen by a recursive search.
 */
package com.belvovio.viewer.internal.codec.lzw;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.components.api.system.codecs.errors.AdaptiveResampler;
import com.belvovio.viewer.internal.components.api.system.codecs.image.ImageSource;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.components.api.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/// Encodes pixel data to GIF LZW data.

abstract class LzwEncoder extends LzwCodeTable {

    /**
     * Number of literal codes, 1 << code size.
     */
    private int literalCount;
    /**
     * Ints per table entry: one code slot plus one child slot per literal, so a code size of 2
     * gives 5.
     */
    private int entryStride;
    /**
     * Count of codes added since the last reset; it is -1 until startEncoding runs, which encode
     * checks.
     */
    private int nextCode;
    private int[] codeTable;
    /**
     * Table index of the pending string, kept between encode calls.
     */
    private int currentIndex;
    /**
     * Base index where the next new entry will be written.
     */
    private int tableLimit;
    private boolean started;
    private ImageSource colorMap;
    private int transparentIndex = -1;
    private int lossThreshold;

    protected LzwEncoder(int bitsPerPixel, int mode) {
        super(bitsPerPixel, mode);
        nextCode = -1;
    }

    /**
     * Emits the code stored at the pending string's entry, so encode must have set currentIndex
     * first.
     */
    public void finish(int numOfOpaquePixelsInRow) {
        writeCode(codeTable[currentIndex]);
    }

    /// Encodes a vector of bytes.
    ///
    /// @param data The bytes to encode.
    /// @param posStart The number of bytes to encode.
    public final void encode(byte[] data, int posStart) {

        if (data == null) {
            throw new ArgumentNullException3("values");
        }

        // resetTable, reached from startEncoding, is what sets nextCode to 0.
        if (nextCode == -1) {
            throw new AdaptiveResampler("StartEncoding method was not called first.");
        }

        // posStart is used as the number of bytes to read from data; zero or less leaves all state
        // unchanged.
        if (posStart > 0) {
            int i = 0;
            if (!started) {
                // Write a "start table" code.
                writeCode(getClearCode());

                // The first pixel only starts the first string, so encoding continues from position 1.
                i = 1;

                // Get the table index of the first pixel.
                currentIndex = (data[0] & 0xFF) * entryStride;

                started = true;
            }

            int[] table = codeTable;
            int prefix = currentIndex;

            if (getMode() == 3 && lossThreshold > 0) {
                // Lossy mode: follow the cheapest existing string whose color error stays within the threshold.
                ColorDelta delta = new ColorDelta();
                delta.deltaR = 0;
                delta.deltaG = 0;
                delta.deltaB = 0;
                // position starts one before the first unread pixel, so the first search begins at
                // i.
                int position = i - 1;
                PathNode node;
                while (true) {
                    // Finds the deepest existing entry reachable from prefix; node.position is the
                    // first pixel it did not consume.
                    node = bestPath(data, posStart, position + 1, prefix, TypeUtil.toCost(0, 9), delta.copy()).copy();
                    position = node.position;
                    if (position >= posStart) {
                        break;
                    }

                    // The pixel that broke the match becomes a new child of the reached entry and
                    // then starts the next string.
                    int suffix = data[position] & 0xFF;
                    int nodeIndex = node.prefixCode + suffix + 1;
                    // An exact child would have had distance 0 and been followed by the search, so
                    // this slot is expected to be empty.
                    Diagnostics.assertTrue(table[nodeIndex] == 0, "The best lossy node has a descendant.");
                    table[nodeIndex] = tableLimit - nodeIndex;
                    table[tableLimit] = getFirstCode() + nextCode++;
                    tableLimit = (literalCount + nextCode) * entryStride;

                    writeCode(table[node.prefixCode]);

                    if (nextCode > getGrowThreshold()) {
                        increaseCodeWidth();
                    }

                    if (getCodeWidth() == 12 && nextCode == getGrowThreshold()) {
                        writeCode(getClearCode());
                        resetCodeWidth();
                        resetTable();
                    }

                    prefix = suffix * entryStride;
                }
                // Every pixel was consumed, so the reached entry becomes the pending string.
                prefix = node.prefixCode;
            } else {
                for (; i < posStart; i++) {

                    // Get the index of the currently read pixel.
                    int suffix = (data[i] & 0xFF);

                    // Check if the newly formed pixel string is in the LZW table.
                    int foundIndex = prefix + suffix + 1;
                    // A non-zero value means the child exists, and the value is its offset from
                    // foundIndex.
                    int foundPrefix = table[foundIndex];

                    if (foundPrefix != 0) {

                        prefix = foundIndex + foundPrefix;
                    } else {

                        // Storing tableLimit - foundIndex makes foundIndex plus the offset land on
                        // the new entry's base. With code size 2 and stride 5, literal 3 followed
                        // by pixel 1 gives foundIndex 17 and offset 20 - 17 = 3.
                        table[foundIndex] = tableLimit - foundIndex;
                        // The new entry's code is the first code plus the count, so the first
                        // added entry at code size 2 gets code 6.
                        table[tableLimit] = getFirstCode() + nextCode++;
                        // Entries sit directly after the literals, so the next base is
                        // (literalCount + nextCode) * stride.
                        tableLimit = (literalCount + nextCode) * entryStride;

                        // The code is written only after the new entry is counted, so the width
                        // checks below see the updated nextCode.
                        writeCode(table[prefix]);

                        // Widen the code, if necessary.
                        if (nextCode > getGrowThreshold()) {
                            increaseCodeWidth();
                        }

                        // If the code table has reached its limit, write a "clear table" code and reset the code table.
                        if (getCodeWidth() == 12 && nextCode == getGrowThreshold()) {
                            writeCode(getClearCode());
                            resetCodeWidth();
                            resetTable();
                        }

                        // The unmatched pixel becomes a one-pixel string, whose entry sits at its
                        // value times the stride.
                        prefix = suffix * entryStride;
                    }
                }
            }

            currentIndex = prefix;
        }
    }

    protected abstract void writeCode(int code);

    /**
     * Resets the code table and other variables for a new encoding run.
     */
    public final void startEncoding() {
        // Width, literal count and stride must be set before resetTable, which sizes and seeds the
        // table from them.
        setCodeWidth(getCodeSize() + 1);
        literalCount = 1 << getCodeSize();
        entryStride = literalCount + 1;
        resetTable();
        resetGrowThreshold();
        // Makes the next encode call write a clear code first.
        started = false;
    }

    /**
     * Depth-first search over the existing children of currentIdx. Each child whose color cost
     * against data[startPos] is within lossThreshold is followed, carrying the accumulated color
     * error. The result that consumes the most pixels wins, and lower cost breaks ties. If no
     * child qualifies, or startPos has reached endPos, the node for currentIdx at startPos is
     * returned.
     */
    private PathNode bestPath(byte[] data, int endPos, int startPos, int currentIdx, long curCost, ColorDelta delta) {

        final PathNode best = new PathNode();
        best.prefixCode = currentIdx;
        best.position = startPos;
        best.cost = curCost;
        if (startPos > endPos - 1) {
            return best;
        }

        int pixel = data[startPos] & 0xff;
        // The returned value is read as packed 0xRRGGBB by the cost functions.
        int pixelColor = colorMap.getRowLength(pixel);
        // child is a slot number, so the pixel value it stands for is child - 1.
        for (int child = 1; child < entryStride; child++) {
            int offset = codeTable[currentIdx + child];
            if (offset == 0) {
                continue;
            }
            int childIndex = currentIdx + child + offset;
            int candidate = child - 1;
            int candidateColor = colorMap.getRowLength(candidate);
            // Identical indices cost nothing, whatever their colors.
            long dist = pixel == candidate ? 0 : colorCost(pixelColor, candidateColor, pixel == transparentIndex,
                    candidate == transparentIndex, delta.copy());
            // The cost is compared as an unsigned 32-bit value.
            if ((dist & 0xffffffffL) <= lossThreshold) {
                ColorDelta nextDelta = deltaColor(pixelColor, candidateColor, pixel == transparentIndex, candidate == transparentIndex,
                        delta.copy()).copy();
                PathNode result = bestPath(data, endPos, startPos + 1, childIndex,
                        curCost + TypeUtil.toCost(dist, 10), nextDelta.copy()).copy();
                if (result.position > best.position || result.position == best.position && result.cost < best.cost) {
                    result.copyTo(best);
                }
            }
        }

        return best;
    }

    /**
     * Squared RGB distance including the carried error. Both the full and the half error are tried
     * and the smaller result is returned. For example, red 200 against 190 with deltaR 20 gives
     * 30² = 900 in full and 20² = 400 at half, so 400. A transparent index against an opaque one
     * costs the fixed 0x02000000, and two transparent indices cost 0.
     */
    private static long colorCost(int colorA, int colorB, boolean transparentA, boolean transparentB, ColorDelta delta) {

        if (transparentA != transparentB) {
            return 0x02000000;
        }

        if (transparentA) {
            return 0;
        }

        final int redA = colorA >> 16 & 0xFF;
        final int greenA = colorA >> 8 & 0xFF;
        final int blueA = colorA & 0xFF;
        final int redB = colorB >> 16 & 0xFF;
        final int greenB = colorB >> 8 & 0xFF;
        final int blueB = colorB & 0xFF;
        final int diffR = redA - redB + delta.deltaR;
        final int diffG = greenA - greenB + delta.deltaG;
        final int diffB = blueA - blueB + delta.deltaB;
        final int halfDiffR = redA - redB + delta.deltaR / 2;
        final int halfDiffG = greenA - greenB + delta.deltaG / 2;
        final int halfDiffB = blueA - blueB + delta.deltaB / 2;
        final long fullCost = diffR * diffR + diffG * diffG + diffB * diffB & 0xffffffffL;
        final long halfCost = halfDiffR * halfDiffR + halfDiffG * halfDiffG + halfDiffB * halfDiffB & 0xffffffffL;
        return (fullCost & 0xffffffffL) < (halfCost & 0xffffffffL) ? fullCost : halfCost;
    }

    /**
     * The new carried error is this pixel's difference plus three quarters of the incoming error,
     * truncated and cast to short, so 200 - 190 with deltaR 20 gives 10 + 15 = 25. Any
     * transparency resets the error to zero.
     */
    private static ColorDelta deltaColor(int colorA, int colorB, boolean transparentA, boolean transparentB, ColorDelta delta) {

        if (transparentA || transparentB) {
            final ColorDelta result = new ColorDelta();
            result.deltaR = result.deltaG = result.deltaB = 0;
            return result;
        }

        final int redA = colorA >> 16 & 0xFF;
        final int greenA = colorA >> 8 & 0xFF;
        final int blueA = colorA & 0xFF;
        final int redB = colorB >> 16 & 0xFF;
        final int greenB = colorB >> 8 & 0xFF;
        final int blueB = colorB & 0xFF;
        final ColorDelta result = new ColorDelta();
        result.deltaR = (short) (redA - redB + (delta.deltaR * 3 / 4));
        result.deltaG = (short) (greenA - greenB + (delta.deltaG * 3 / 4));
        result.deltaB = (short) (blueA - blueB + (delta.deltaB * 3 / 4));
        return result;
    }

    /**
     * Per-channel color error carried along a lossy path; callers pass copies, so each branch of
     * the search keeps its own value.
     */
    static class ColorDelta extends AbstractValueProvider {

        public short deltaR;
        public short deltaG;
        public short deltaB;

        public ColorDelta() {
        }

        public void copyTo(ColorDelta target) {
            final ColorDelta copy = target == null ? new ColorDelta() : target;
            copy.deltaR = this.deltaR;
            copy.deltaG = this.deltaG;
            copy.deltaB = this.deltaB;
        }

        public ColorDelta copy() {
            final ColorDelta copy = new ColorDelta();
            copyTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean isEqualTo(ColorDelta other) {
            return other.deltaR == this.deltaR && other.deltaG == this.deltaG && other.deltaB == this.deltaB;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof ColorDelta)) {
                return false;
            }
            return isEqualTo((ColorDelta) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * Result of the lossy search: the table index of the entry reached, the index of the first
     * pixel not consumed, and the accumulated cost.
     */
    static class PathNode extends AbstractValueProvider {

        public int prefixCode;
        public int position;
        public long cost;

        public PathNode() {
        }

        public void copyTo(PathNode target) {
            final PathNode copy = target == null ? new PathNode() : target;
            copy.prefixCode = this.prefixCode;
            copy.position = this.position;
            copy.cost = this.cost;
        }

        public PathNode copy() {
            final PathNode copy = new PathNode();
            copyTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean isEqualTo(PathNode other) {
            return other.prefixCode == this.prefixCode && other.position == this.position && other.cost == this.cost;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof PathNode)) {
                return false;
            }
            return isEqualTo((PathNode) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * Resets the code table to a default state.
     */
    private void resetTable() {

        // The LZW code table is allocated once and cleared on later resets.
        if (codeTable == null) {
            // Sized for 4095 entries at the stride in effect when the table is first allocated.
            codeTable = new int[4095 * entryStride];
        } else {
            SystemArray.clearInts(codeTable, 0, codeTable.length);
        }

        for (int i = 0; i < literalCount; i++) {
            // Each literal's entry carries its own value as its code, so literal 3 at stride 5
            // sits at index 15 with code 3.
            codeTable[i * entryStride] = i;
        }

        // Clean string table.
        nextCode = 0;
        // New entries start directly after the literal entries.
        tableLimit = literalCount * entryStride;
    }
}
