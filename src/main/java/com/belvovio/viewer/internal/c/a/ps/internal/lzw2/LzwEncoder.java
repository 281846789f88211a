/*
 * LZW compressor that keeps its dictionary as a trie in a flat int array. Each code owns a row of
 * stride = literalCount + 1 slots: slot 0 holds the code to emit, and slot b + 1 holds the
 * relative offset to the child row for byte b, with 0 meaning no child. initialize must run before
 * encode, encode may be called repeatedly with the prefix carried over, and flush emits the last
 * prefix through the subclass's emitCode. In mode 3 with a positive maxDifference, matching may
 * follow children whose palette colours are close to the real pixel, preferring the longest match
 * and then the lowest colour cost.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.lzw2;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.ps.exceptions.common.ArchiveException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationToken;

import java.util.Arrays;

public abstract class LzwEncoder extends LzwCodecBase {
    private static final int MAX_CODES = 4095;

    private int[] hashTable;
    private int nextIndex;
    /**
     * -1 until initialize runs, which encode checks.
     */
    private int entryCount = -1;
    private int stride;
    /**
     * Row offset of the current unfinished prefix, kept between encode calls.
     */
    private int prefix;
    private boolean started;
    private ColorPalette2 palette;
    private int literalCount;
    private int transparentIndex = -1;
    private int maxDifference;

    protected LzwEncoder(int mode, int codeSize) {
        super(mode, codeSize);
    }

    protected LzwEncoder(int mode, int codeSize, int maxDiff, ColorPalette2 pal, int transparent) {
        super(mode, codeSize);
        // maxDiff is scaled by 10 and compared with squared RGB distances, so 50 allows a distance
        // of up to 500.
        if (maxDiff >= 0 && maxDiff <= 1000) {
            this.maxDifference = maxDiff * 10;
            this.palette = pal;
            this.transparentIndex = transparent;
        } else {
            throw new ArgumentException("GifOptions.MaxDiff must be in range [0, 1000].");
        }
    }

    public void initialize() {
        // For example, an initial code size of 8 gives 9-bit codes, 256 literals and rows of 257
        // slots.
        setCodeSize(initialCodeSize() + 1);
        literalCount = 1 << initialCodeSize();
        stride = literalCount + 1;
        resetTable();
        beginStream();
        started = false;
    }

    public void flush(int dataSize) {
        emitCode(hashTable[prefix]);
    }

    public void encode(byte[] data, int length) {
        if (data == null) {
            throw new ArgumentNullException("values");
        } else if (entryCount == -1) {
            throw new ArchiveException("StartEncoding method was not called first.");
        }

        if (length > 0) {
            int offset = 0;
            if (!started) {
                // The first data of a stream starts with a clear code, and the prefix starts at
                // the row of the first byte.
                emitCode(clearCode());
                prefix = (data[0] & 255) * stride;
                offset = 1;
                started = true;
            }

            CancellationToken token = CancellationSource.getCurrent();

            int[] table = hashTable;
            int current = prefix;

            if (mode() == 3 && maxDifference > 0) {
                ColorDiff colorDiff = new ColorDiff();
                int idx = offset - 1;
                Match match;
                while (true) {
                    // Searches from the byte after the prefix and returns the row reached and the
                    // position of the first byte it could not match.
                    match = findBestMatch(data, length, idx + 1, current, 0, colorDiff);
                    idx = match.position;
                    // All input matched, so the reached row becomes the carried prefix.
                    if (idx >= length) {
                        break;
                    }

                    int currentByte = data[idx] & 255;
                    int hashIndex = match.code + currentByte + 1;
                    // Adds a child for the actual byte at the mismatch and emits the code of the
                    // matched row.
                    table[hashIndex] = nextIndex - hashIndex;
                    table[nextIndex] = firstCode() + entryCount++;
                    nextIndex = (literalCount + entryCount) * stride;
                    emitCode(table[match.code]);

                    if (entryCount > maxTableSize()) {
                        growTable();
                    }

                    // At 12-bit codes with a full table, a clear code is emitted and the
                    // dictionary restarts.
                    if (codeSize() == 12 && entryCount == maxTableSize()) {
                        emitCode(clearCode());
                        resetCodes();
                        resetTable();
                    }

                    current = currentByte * stride;
                }
                current = match.code;
            } else {
                for (int i = offset; i < length; ++i) {
                    // Checks for interruption every 100 bytes.
                    if (i % 100 == 0 && token.isInterrupted()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    int currentByte = data[i] & 255;
                    int hashIndex = current + currentByte + 1;

                    if (table[hashIndex] != 0) {
                        // An existing child extends the prefix without output.
                        current = hashIndex + table[hashIndex];
                    } else {
                        table[hashIndex] = nextIndex - hashIndex;
                        table[nextIndex] = firstCode() + entryCount++;
                        nextIndex = (literalCount + entryCount) * stride;

                        emitCode(table[current]);

                        if (entryCount > maxTableSize()) {
                            growTable();
                        }

                        if (codeSize() == 12 && entryCount == maxTableSize()) {
                            emitCode(clearCode());
                            resetCodes();
                            resetTable();
                        }

                        // After a new entry, the prefix restarts at the row of the byte that did
                        // not match.
                        current = currentByte * stride;
                    }
                }
            }
            prefix = current;
        }
    }

    protected abstract void emitCode(int code);

    /**
     * Differing transparency returns 33554432, which is above the largest allowed threshold of
     * 10000, so such pairs never match. Otherwise it computes the squared RGB distance with the
     * carried error added in full and at half, and keeps the smaller. Example: red difference 10
     * and carried red 6 give 256 and 169, so 169.
     */
    private static long colorDistance(int color1, int color2, boolean transparent1, boolean transparent2, ColorDiff colorDiff) {
        if (transparent1 != transparent2) {
            return 33554432L;
        }

        if (transparent1) {
            return 0L;
        }

        int r1 = color1 >> Byte.SIZE * 2 & 255;
        int g1 = color1 >> Byte.SIZE & 255;
        int b1 = color1 & 255;
        int r2 = color2 >> Byte.SIZE * 2 & 255;
        int g2 = color2 >> Byte.SIZE & 255;
        int b2 = color2 & 255;

        int dr = r1 - r2 + colorDiff.red;
        int dg = g1 - g2 + colorDiff.green;
        int db = b1 - b2 + colorDiff.blue;

        int drStrict = r1 - r2 + colorDiff.red / 2;
        int dgStrict = g1 - g2 + colorDiff.green / 2;
        int dbStrict = b1 - b2 + colorDiff.blue / 2;

        long distance = (long) (dr * dr + dg * dg + db * db & 4294967295L);
        long distanceStrict = (long) (drStrict * drStrict + dgStrict * dgStrict + dbStrict * dbStrict & 4294967295L);

        return (distance & 4294967295L) < (distanceStrict & 4294967295L) ? distance : distanceStrict;
    }

    /**
     * The new carried error is this colour difference plus three quarters of the previous error.
     * Transparency on either side resets the error to zero.
     */
    private static ColorDiff diffColor(int color1, int color2, boolean transparent1, boolean transparent2, ColorDiff colorDiff) {
        if (!transparent1 && !transparent2) {
            int r1 = color1 >> Byte.SIZE * 2 & 255;
            int g1 = color1 >> Byte.SIZE & 255;
            int b1 = color1 & 255;
            int r2 = color2 >> Byte.SIZE * 2 & 255;
            int g2 = color2 >> Byte.SIZE & 255;
            int b2 = color2 & 255;

            ColorDiff result = new ColorDiff();
            result.red = (short) (r1 - r2 + colorDiff.red * 3 / 4);
            result.green = (short) (g1 - g2 + colorDiff.green * 3 / 4);
            result.blue = (short) (b1 - b2 + colorDiff.blue * 3 / 4);
            return result;
        }
        return new ColorDiff();
    }

    /**
     * Allocates MAX_CODES rows once and zero-fills the array later. Each literal row gets its own
     * byte as code, and new entries start after the literal rows.
     */
    private void resetTable() {
        if (hashTable == null) {
            hashTable = new int[MAX_CODES * stride];
        } else {
            Arrays.fill(hashTable, 0);
        }

        for (int i = 0; i < literalCount; ++i) {
            hashTable[stride * i] = i;
        }

        entryCount = 0;
        nextIndex = literalCount * stride;
    }

    /**
     * Depth-first search over every existing child whose colour is within maxDifference, recursing
     * one byte further each time. A result that reaches further wins, and at equal reach the lower
     * accumulated cost wins.
     */
    private Match findBestMatch(byte[] data, int length, int position, int code, long cost, ColorDiff colorDiff) {
        Match bestMatch = new Match();
        bestMatch.code = code;
        bestMatch.position = position;
        bestMatch.cost = cost;

        if (position > length - 1) {
            return bestMatch;
        }

        int currentByte = data[position] & 255;
        int currentColor = palette.getArgb32Color(currentByte);

        for (int i = 1; i < stride; ++i) {
            int hashCode = hashTable[code + i];
            if (hashCode == 0) {
                continue;
            }

            int nextCode = code + i + hashCode;
            // Slot i of a row stands for byte value i - 1.
            int tableValue = i - 1;
            int tableColor = palette.getArgb32Color(tableValue);

            long distance = currentByte == tableValue ? 0 :
                    colorDistance(currentColor, tableColor, currentByte == transparentIndex,
                            tableValue == transparentIndex, colorDiff);

            if ((distance & 4294967295L) <= maxDifference) {
                Match match = findBestMatch(data, length, position + 1, nextCode,
                        cost + (distance & 4294967295L),
                        diffColor(currentColor, tableColor, currentByte == transparentIndex,
                                tableValue == transparentIndex, colorDiff));

                if (match.position > bestMatch.position ||
                        (match.position == bestMatch.position && match.cost < bestMatch.cost)) {
                    bestMatch = match;
                }
            }
        }

        return bestMatch;
    }

    private static final class Match {
        private int code;
        private int position;
        private long cost;
    }

    private static final class ColorDiff {
        private short red;
        private short green;
        private short blue;
    }
}
