/*
 * Turns byte symbols into LZW codes and hands each one to the subclass through writeCode, sending
 * a clear code when 12-bit codes fill the table. startEncoding must run before encode, which may
 * be called many times and carries the current match from one call to the next; emitPrefixCode
 * writes that last pending match. The dictionary is a flat table of rows, one per string, that
 * encode walks byte by byte. In mode 3 with a nonzero tolerance, a recursive search also accepts
 * palette indices whose colors are close, so the output is lossy.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken2;

import java.util.Arrays;

/**
 * Gif lzw encoder
 */
public abstract class LzwEncoder extends EncoderBase {

    private ColorPalette4 palette;
    private int prefixCode;
    /**
     * Each row is codeStride ints: slot 0 holds the code written for that string, and slot k + 1
     * holds the offset from that slot to the child row for byte k, or 0 when there is no child.
     */
    private int[] dictionary;
    private boolean headerWritten;
    /**
     * Compared with squared color distances and stored as ten times the constructor argument, so
     * it ranges from 0 to 10000.
     */
    private int maxDiff;
    /**
     * -1 never equals a byte index, so by default no color counts as transparent.
     */
    private int transparentIndex = -1;
    private int clearCode;
    private int codeStride;
    /**
     * Stays -1 until startEncoding runs, which encode checks; after that it counts the codes added
     * since the last reset.
     */
    private int codeCount = -1;
    /**
     * Start index of the row the next new code will occupy.
     */
    private int nextDictIndex;

    private static final int MAX_CODE_MASK = (1 << 12) - 1;

    protected LzwEncoder(int width, int height) {
        super(width, height);
    }

    protected LzwEncoder(int width, int height, int maxDiff, ColorPalette4 palette, int transparentIndex) {
        super(width, height);

        if (!(maxDiff >= 0 && maxDiff <= 1000)) {
            throw new ArgumentException("GifOptions.MaxDiff must be in range [0, 1000].");
        }

        this.maxDiff = maxDiff * 10;
        this.palette = palette;
        this.transparentIndex = transparentIndex;
    }


    public void startEncoding() {
        // Example: a minimum code size of 2 gives 3-bit codes, clearCode 4 and rows of 5 ints, one
        // code slot plus one slot per symbol.
        setCodeSize(getMinCodeSize() + 1);
        clearCode = 1 << getMinCodeSize();
        codeStride = clearCode + 1;
        this.resetDictionary();
        initCodeBits();
        headerWritten = false;
    }

    public void emitPrefixCode(int state) {
        // prefixCode is the start of a row, so the value written is the code held in that row's
        // slot 0.
        writeCode(dictionary[prefixCode]);
    }

    protected abstract void writeCode(int code);

    public void encode(byte[] values, int values_length) {
        if (values == null) throw new ArgumentNullException("values");

        if (codeCount == -1) {
            throw new InvalidOperationException("StartEncoding method was not called first.");
        }

        if (values_length > 0) {
            int start_index = 0;

            // Only the first non-empty call after startEncoding writes the clear code and takes
            // its first byte as the starting match.
            if (!headerWritten) {
                writeCode(getClearCode());
                prefixCode = ((int) values[0] & 0xFF) * codeStride;
                start_index = 1;
                headerWritten = true;
            }

            CancellationToken token = CancellationToken2.getCurrent();

            int[] dict = dictionary;
            int prefixCode = this.prefixCode;

            // lossy best-match search, used only in LZW buffer mode with a non-zero color tolerance
            if (getMode() == 3 && maxDiff > 0) {
                int start = start_index - 1;
                SearchResult result = null;
                ColorDelta prev_delta = new ColorDelta();
                do {
                    // The search starts after start because values[start] is already represented
                    // by prefixCode. On a call after the first, start begins at -1, so the search
                    // starts at values[0] and prefixCode is the match carried over from the
                    // previous call. result.length is the index of the first byte not covered by
                    // the match.
                    result = findBestMatch(values, values_length, start + 1, prefixCode, 0, prev_delta);
                    start = result.length;

                    if (start < values_length) {
                        byte b = values[start];
                        int index = ((int) b & 0xFF);
                        // This is the slot, in the matched row, for the first byte the search
                        // could not cover; the new code adds that exact byte to the approximate
                        // match.
                        int code = result.index + index + 1;

                        dict[code] = nextDictIndex - code;
                        dict[nextDictIndex] = getBaseCode() + (codeCount++);
                        nextDictIndex = (clearCode + codeCount) * codeStride;

                        // The code written is that of the approximate match, not of the exact
                        // input bytes it replaces.
                        writeCode(dict[result.index]);

                        if (codeCount > getMaxCode()) {
                            growCodeBits();
                        }

                        // dictionary is full: emit a clear code and start over
                        if (getCodeBits() == 12 && codeCount == getMaxCode()) {
                            writeCode(getClearCode());
                            resetCodeBits();
                            resetDictionary();
                        }

                        prefixCode = ((int) b & 0xFF) * codeStride;
                    }
                    // if(start >= values_length) we should stop processing data
                }
                while (start < values_length);

                // The loop ends only when the last search reaches values_length, so that search's
                // row is the match carried into the next call.
                prefixCode = result.index;
            } else {
                for (int i = start_index; i < values_length; i++) {
                    // check for cancellation every 100 bytes
                    if ((i % 100) == 0 && token.isCancellationRequested())
                        throw new OperationInterruptedException("The operation has been interrupted.");

                    byte b = values[i];
                    int index = ((int) b & 0xFF);
                    // Slot for this byte in the current row. Example with clearCode 4: after a
                    // first byte 1 the row starts at 5, so a second byte 1 looks at slot 7.
                    int code = prefixCode + index + 1;
                    int found_code = dict[code];

                    // A nonzero entry is the offset to the row of the longer string, so the match
                    // grows and nothing is written.
                    if (found_code != 0)
                        prefixCode = code + found_code;
                    else {
                        // The new row goes at nextDictIndex and the slot records its distance; in
                        // the example, slot 7 gets 20 - 7 = 13 and row 20 gets the next code
                        // value.
                        dict[code] = nextDictIndex - code;
                        dict[nextDictIndex] = getBaseCode() + (codeCount++);
                        nextDictIndex = (clearCode + codeCount) * codeStride;

                        // The longest known prefix is written only once it can't be extended; in
                        // the example that is code 1.
                        writeCode(dict[prefixCode]);

                        if (codeCount > getMaxCode()) {
                            growCodeBits();
                        }

                        // With 12-bit codes and codeCount at getMaxCode() the table is full, so a
                        // clear code is sent and both the code width and the dictionary restart,
                        // dropping the entry just added.
                        if (getCodeBits() == 12 && codeCount == getMaxCode()) {
                            writeCode(getClearCode());
                            resetCodeBits();
                            resetDictionary();
                        }

                        // The byte that broke the match starts a new one; its single-byte row
                        // survives any reset above.
                        prefixCode = ((int) b & 0xFF) * codeStride;
                    }
                }
            }

            this.prefixCode = prefixCode;
        }
    }

    private void resetDictionary() {
        if (dictionary == null) {
            dictionary = new int[MAX_CODE_MASK * codeStride];
        } else {
            Arrays.fill(dictionary, 0);
        }

        // Each single-byte string i gets code i in its row's slot 0, and every child slot starts
        // empty.
        for (int i = 0; i < clearCode; i++) {
            dictionary[codeStride * i] = i;
        }

        codeCount = 0;
        nextDictIndex = clearCode * codeStride;
    }


    /// <summary>
    /// Finds the longest dictionary match starting at start_index, accepting palette colors
    /// within maxDiff; equal lengths are decided by the lower accumulated color distance.
    /// </summary>
    private SearchResult findBestMatch(byte[] values, int values_length, int start_index, int prefixCode, long distance, ColorDelta delta)

    {
        // The incoming match is the fallback result: row prefixCode, covering bytes up to
        // start_index, with the cost so far.
        SearchResult best = new SearchResult();
        best.index = prefixCode;
        best.length = start_index;
        best.cost = distance;

        if (best.length > values_length - 1) {
            return best;
        }

        int sym_index = (int) values[start_index] & 0xFF;
        int prefix_argb = palette.getArgb32Color(sym_index);

        // Slots 1 to codeStride - 1 hold the possible next symbols; slot i is the child for
        // palette index i - 1.
        for (int i = 1; i < codeStride; i++) {
            int found_index = dictionary[prefixCode + i];
            if (found_index != 0) {
                int code_index = prefixCode + i + found_index;
                int i_minus_1 = i - 1;
                int suffix_argb = palette.getArgb32Color(i_minus_1);

                // identical indices match exactly; a transparent index never matches an opaque one
                long d = 0;
                if (sym_index != i_minus_1) {
                    d = colorDistance(prefix_argb, suffix_argb, sym_index == transparentIndex, i_minus_1 == transparentIndex, delta);
                }

                // Each child within tolerance is tried recursively, with its distance added to the
                // cost and the color error passed on.
                if (d <= maxDiff) {
                    SearchResult result = findBestMatch(values, values_length, start_index + 1, code_index, distance + d, colorDelta(prefix_argb, suffix_argb, sym_index == transparentIndex, i_minus_1 == transparentIndex, delta));

                    if (result.length > best.length ||
                            (result.length == best.length && result.cost < best.cost)) {
                        best = result;
                    }
                }
            }
        }

        return best;
    }


    /**
     * Per-channel difference c1 - c2 plus three quarters of the previous delta; a transparent
     * color resets it to zero. Example: reds of 200 and 190 with a previous red delta of 8 give 10
     * + 6 = 16.
     */
    private static ColorDelta colorDelta(int c1, int c2, boolean c1IsTransparent, boolean c2IsTransparent, ColorDelta prevDelta) {
        if (c1IsTransparent || c2IsTransparent) {
            return new ColorDelta();
        } else {
            int e1 = (int) (c1 >> 16) & 0xFF;
            int e2 = (int) (c1 >> 8) & 0xFF;
            int e3 = (int) c1 & 0xFF;
            int e4 = (int) (c2 >> 16) & 0xFF;
            int e5 = (int) (c2 >> 8) & 0xFF;
            int e6 = (int) c2 & 0xFF;
            ColorDelta delta = new ColorDelta();
            delta.red = (short) (e1 - e4 + ((prevDelta.red * 3) / 4));
            delta.green = (short) (e2 - e5 + ((prevDelta.green * 3) / 4));
            delta.blue = (short) (e3 - e6 + ((prevDelta.blue * 3) / 4));
            return delta;
        }
    }


    /**
     * Squared RGB distance after adding the carried error, computed once with the full delta and
     * once with half of it; the smaller value is returned. Example: a red gap of 10 with delta -8
     * gives 2 squared, 4, against 6 squared, 36, so 4.
     */
    private static long colorDistance(int c1, int c2, boolean c1IsTransparent, boolean c2IsTransparent, ColorDelta delta) {
        // A transparent index against an opaque one costs 33554432, more than the largest maxDiff
        // of 10000, so such a pair never matches; two transparent indices cost 0.
        if (c1IsTransparent != c2IsTransparent)
            return (long) 33554432;
        if (c1IsTransparent)
            return (long) 0;

        int e1 = (int) (c1 >> 16) & 0xFF;
        int e2 = (int) (c1 >> 8) & 0xFF;
        int e3 = (int) c1 & 0xFF;
        int e4 = (int) (c2 >> 16) & 0xFF;
        int e5 = (int) (c2 >> 8) & 0xFF;
        int e6 = (int) c2 & 0xFF;
        int dr = e1 - e4 + delta.red;
        int dg = e2 - e5 + delta.green;
        int db = e3 - e6 + delta.blue;
        int halfDr = e1 - e4 + (delta.red / 2);
        int halfDg = e2 - e5 + (delta.green / 2);
        int halfDb = e3 - e6 + (delta.blue / 2);
        long res1 = (dr * dr + dg * dg + db * db) & 0xFFFFFFFFL;
        long res2 = (halfDr * halfDr + halfDg * halfDg + halfDb * halfDb) & 0xFFFFFFFFL;
        long res = res1 < res2 ? res1 : res2;
        return (res);
    }

    /// <summary>
    /// Result of a best-match search
    /// </summary>
    private static final class SearchResult {
        private int index;
        /**
         * Index of the first input byte the match does not cover.
         */
        private int length;
        private long cost;
    }

    private static final class ColorDelta {
        private short red;
        private short green;
        private short blue;
    }
}
