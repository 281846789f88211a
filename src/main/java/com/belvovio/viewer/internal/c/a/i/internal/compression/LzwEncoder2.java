/*
 * Turns byte values into LZW codes and passes each one to the subclass through writeCode.
 * startEncoding must run first because it sets the clear and end codes and builds the table.
 * encode may then be called many times, carrying the unwritten prefix from one call to the next,
 * and emitCode writes that prefix at the end. With a nonzero maxDiff and a buffer limit of 3,
 * encode may match a byte to an entry with a nearby palette color, giving up exactness for longer
 * strings.
 */
package com.belvovio.viewer.internal.c.a.i.internal.compression;

import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.core.shared.imaging.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.core.shared.imaging.errors.data.ArchiveException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.encoders.BufferEncoder;
import com.belvovio.viewer.internal.core.shared.imaging.threading.CancellationToken;
import com.belvovio.viewer.internal.core.shared.imaging.threading.CancellationTokens;

import java.util.Arrays;

/**
 * Traverses data, writes codes that represent it.
 */
public abstract class LzwEncoder2 extends LzwCodeTable implements BufferEncoder {

    private static final int MAX_CODE_MASK = 0xfff;

    /**
     * Squared RGB distance allowed per byte, stored as ten times the option, so the range 0..1000
     * becomes 0..10000; it is 0 unless the five-argument constructor sets it.
     */
    private int maxDiff;
    private Palette palette;
    private int transparentIndex = -1;

    private int endCode5;
    private int clearCode5;
    /**
     * A flat trie in which each node takes endCode5 ints. Slot 0 holds the node's code, and slot b
     * + 1 holds the offset from that slot to the child for byte b, with 0 meaning none. Root i
     * starts at i * endCode5.
     */
    private int[] codeTable;
    private int prefixIndex;
    private boolean initialized;
    /**
     * Stays -1 until resetTable first runs, which is how encode detects that startEncoding was not
     * called.
     */
    private int codeCount = -1;
    private int tableOffset;

    protected LzwEncoder2(int codeSize, int bufferLimit) {
        super(codeSize, bufferLimit);
    }

    protected LzwEncoder2(int codeSize, int bufferLimit, int maxDiff, Palette palette, int transparentIndex) {
        super(codeSize, bufferLimit);
        if (maxDiff < 0 || maxDiff > 1000) {
            throw new ArgumentException("GifOptions.MaxDiff must be in range [0, 1000].");
        }

        this.maxDiff = maxDiff * 10;
        this.palette = palette;
        this.transparentIndex = transparentIndex;
    }

    @Override
    public void startEncoding() {
        setCodeBits(getCodeSize() + 1);
        clearCode5 = 1 << getCodeSize();
        endCode5 = clearCode5 + 1;
        resetTable();
        updateThreshold();
        initialized = false;
    }

    @Override
    public void emitCode(int code) {
        // write the last code for the last buffer.
        writeCode(codeTable[prefixIndex]);
    }

    public void encode(byte[] values, int count) {
        if (values == null) {
            throw new ArgumentNullException("values");
        }

        if (codeCount == -1) {
            throw new ArchiveException("StartEncoding method was not called first.");
        }

        if (count <= 0) {
            return;
        }

        int i = 0;
        int codeTableIndex;
        int currentIndex;

        // With codeSize 8, endCode5 is 257, so a first byte of 65 starts the prefix at node 16705.
        if (!initialized) {
            // the first call begins a new codeTable, which means writing a clear_code.
            writeCode(getClearCode());
            prefixIndex = (values[i] & 0xFF) * endCode5;
            i++;
            initialized = true;
        }

        CancellationToken cancellationToken = CancellationTokens.current();
        int[] codeTables = codeTable;

        codeTableIndex = prefixIndex;

        if (getBufferLimit() == 3 && this.maxDiff > 0) {
            SearchResult searchMatch;
            Rgb rgbDiff = new Rgb();

            int idx = i - 1;
            do {
                // Returns the deepest node reachable from the current prefix and the index of the
                // first byte that could not be consumed.
                searchMatch = searchMatch(values, count, idx + 1, codeTableIndex, 0, rgbDiff);
                idx = searchMatch.index;

                // Every remaining byte was absorbed, so the matched node stays pending as the
                // prefix for the next call.
                if (idx >= count) {
                    break;
                }

                int data3 = values[idx] & 0xFF;
                // The unmatched byte becomes a child of the matched node; under node 16705, byte
                // 66 uses slot 16772.
                currentIndex = searchMatch.code + data3 + 1;

                // enter codeTable[currentIndex]
                codeTables[currentIndex] = tableOffset - currentIndex;
                // The new node's slot 0 gets the next free code, and tableOffset moves one node
                // further, to node clearCode5 + codeCount.
                codeTables[tableOffset] = getFirstCode() + codeCount++;
                tableOffset = (clearCode5 + codeCount) * endCode5;

                // write the code of the matched prefix.
                writeCode(codeTables[searchMatch.code]);

                if (codeCount > getThreshold()) {
                    incrementCodeSize();
                }

                // reset the codeTable:
                if ((getCurrentBits() == 12) && (codeCount == getThreshold())) {
                    // resetTable sets codeCount back to 0, so the codes that follow the clear code
                    // restart from the first free code.
                    writeCode(getClearCode());
                    increaseCodeSize();
                    resetTable();
                }

                // Only the byte that failed to match starts the next prefix, and the next search
                // begins at the byte after it.
                codeTableIndex = data3 * endCode5;
            } while (true);

            codeTableIndex = searchMatch.code;
        } else {

            for (; i < count; i++) {
                if (i % 100 == 0 && cancellationToken.isCancelled()) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }

                int data2 = values[i] & 0xFF;
                currentIndex = codeTableIndex + data2 + 1;

                // found currentIndex in the codeTable.
                if (codeTables[currentIndex] != 0) {
                    // follow the stored offset to the entry of the longer prefix.
                    codeTableIndex = currentIndex + codeTables[currentIndex];
                    continue;
                }

                // The currentIndex value is not in the codeTable, add the record to the codeTable.
                codeTables[currentIndex] = tableOffset - currentIndex;
                codeTables[tableOffset] = getFirstCode() + codeCount++;
                tableOffset = (clearCode5 + codeCount) * endCode5;

                // write the code of the current prefix.
                writeCode(codeTables[codeTableIndex]);

                if (codeCount > getThreshold()) {
                    incrementCodeSize();
                }

                // reset the codeTable:
                if ((getCurrentBits() == 12) && (codeCount == getThreshold())) {
                    writeCode(getClearCode());
                    increaseCodeSize();
                    resetTable();
                }

                // start a new prefix with the current byte.
                codeTableIndex = data2 * endCode5;
            }
        }

        // remember the prefix for the next call.
        prefixIndex = codeTableIndex;
    }

    @Override
    public void finishRow() {
        throw new NotImplementedException();
    }

    @Override
    public void finishRows(int rowsCount) {
        throw new NotImplementedException();
    }

    @Override
    public void processBuffer(byte[] values, int count) {
        encode(values, count);
    }

    protected abstract void writeCode(int code);

    private static final class SearchResult {
        private int code;
        private int index;
        private long distance;
    }

    private static final class Rgb {
        private short red;
        private short green;
        private short blue;
    }

    /**
     * Squared RGB distance between two ARGB colors. It is computed once with the carried error
     * rgbDiff in full and once with it halved, and the smaller result is kept. Example:
     * (200,100,50) against (190,100,50) with no carried error gives 100, which passes a maxDiff
     * option of 10.
     */
    private static long colorDistance(int x, int y, boolean transX, boolean transY, Rgb rgbDiff) {
        if (transX != transY) {
            // A transparent color against an opaque one scores 1 << 25, far above the largest
            // allowed 10000, so such pairs never match.
            return 1 << 25;
        }

        // Consider full transparency colors are equal to each other.
        if (transX) {
            return 0;
        }

        int xr = ((x >> 16) & 0xFF);
        int xg = ((x >> 8) & 0xFF);
        int xb = (x & 0xFF);
        int yr = ((y >> 16) & 0xFF);
        int yg = ((y >> 8) & 0xFF);
        int yb = (y & 0xFF);
        int dr1 = xr - yr + rgbDiff.red;
        int dg1 = xg - yg + rgbDiff.green;
        int db1 = xb - yb + rgbDiff.blue;
        int dr2 = xr - yr + rgbDiff.red / 2;
        int dg2 = xg - yg + rgbDiff.green / 2;
        int db2 = xb - yb + rgbDiff.blue / 2;

        // the sums may overflow int, so they are taken as unsigned.
        long max1 = ((dr1 * dr1) + (dg1 * dg1) + (db1 * db1)) & 0xffffffffL;
        long max2 = ((dr2 * dr2) + (dg2 * dg2) + (db2 * db2)) & 0xffffffffL;

        // compare as long unsigned.
        return (max1 & 0xffffffffL) < (max2 & 0xffffffffL) ? max1 : max2;
    }

    /**
     * The error carried to the next byte is this match's color difference plus three quarters of
     * the incoming error, and zero if either color is transparent. For example, red 200 matched to
     * 190 with an incoming red error of 8 gives 16.
     */
    private static Rgb blendColor(int x, int y, boolean transX, boolean transY, Rgb rgbDiff) {
        // blend color only if none of them is transparent.
        if (transX || transY) {
            return new Rgb();
        }

        int xr = ((x >> 16) & 0xFF);
        int xg = ((x >> 8) & 0xFF);
        int xb = (x & 0xFF);
        int yr = ((y >> 16) & 0xFF);
        int yg = ((y >> 8) & 0xFF);
        int yb = (y & 0xFF);

        Rgb resultDiff = new Rgb();

        // choose rgbDiff of parent color.
        resultDiff.red = (short) (xr - yr + rgbDiff.red * 3 / 4);
        resultDiff.green = (short) (xg - yg + rgbDiff.green * 3 / 4);
        resultDiff.blue = (short) (xb - yb + rgbDiff.blue * 3 / 4);

        return resultDiff;
    }

    private void resetTable() {
        // Room for 4095 nodes of endCode5 ints; the array is created once, and later resets only
        // zero it.
        final int codeCapacity = 1 << 12;

        if (codeTable == null) {
            codeTable = new int[(codeCapacity - 1) * endCode5];
        } else {
            Arrays.fill(codeTable, 0);
        }

        // reset the codeTable.
        for (int i = 0; i < clearCode5; i++) {
            codeTable[endCode5 * i] = i;
        }

        codeCount = 0;
        tableOffset = (clearCode5 * endCode5);
    }

    /**
     * Depth-first search from node prev, starting at byte prevIndex. Each existing child is
     * followed recursively when its byte equals the actual byte or its palette color lies within
     * maxDiff of it, adding up the distances and blending the error. The result that consumes the
     * most bytes wins, and ties go to the smaller total distance. If no child qualifies, prev
     * itself is returned with prevIndex as the first unconsumed byte.
     */
    private SearchResult searchMatch(byte[] buf, int count, int prevIndex, int prev, long prevDiff, Rgb prevRgbDiff) {
        SearchResult best = new SearchResult();
        best.code = prev;
        best.index = prevIndex;
        best.distance = prevDiff;

        if (prevIndex > count - 1) {
            return best;
        }

        int data3 = buf[prevIndex] & 0xFF;
        int prevColor = palette.getArgb32Color(data3);
        for (int off = 1; off < endCode5; ++off) {
            int index = codeTable[prev + off];

            if (index == 0) {
                continue;
            }

            int cur = prev + off + index;
            int codeIndex = off - 1; // reduce by 1, because the table starts with value 1
            int curColor = palette.getArgb32Color(codeIndex);
            long diff = data3 == codeIndex ? 0L : colorDistance(prevColor, curColor, data3 == transparentIndex, codeIndex == transparentIndex, prevRgbDiff);
            if ((diff & 0xFFFFFFFFL) <= maxDiff) {
                SearchResult res = searchMatch(
                        buf, count, prevIndex + 1, cur, prevDiff + (diff & 0xFFFFFFFFL),
                        blendColor(prevColor, curColor, data3 == transparentIndex, codeIndex == transparentIndex, prevRgbDiff));

                // determine what is the best result by the count of indices.
                if (res.index > best.index) {
                    best = res;
                    continue;
                }

                // in case the indices are matched.
                if (res.index == best.index) {
                    // select the entry which has the smallest deviation from original color.
                    if (res.distance < best.distance) {
                        best = res;
                    }
                }
            }
        }

        return best;
    }
}
