/*
 * Holds the setup shared by Huffman encoders: a frame cursor and a bit writer, both required
 * non-null, plus a done flag. Table building, block encoding, writing and closing are left to
 * subclasses. Its static buildHuffmanTable turns 257 symbol counts into a table. It repeatedly
 * merges the two rarest symbols to get code lengths, pushes lengths above 16 down, drops the
 * reserved symbol 256, and lists the remaining symbols in order of code length.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.huffman2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.BitWriter2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameCursor;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.HuffmanTable;

public abstract class HuffmanEncoderBase {
    protected static int maxDcCategory8Bit = 11;
    protected static int maxAcCategory8Bit = 10;
    protected static int maxDcCategory12Bit = 15;
    protected static int maxAcCategory12Bit = 14;

    private FrameCursor encoderState;

    protected BitWriter2 rawDataWriter;
    private boolean done = false;
    /**
     * Largest code length the merge step can record; bitCodes is indexed by length, so it has
     * maxCodeLength + 1 entries.
     */
    private static final int maxCodeLength = 32;

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }


    public FrameCursor getEncoderState() {
        return encoderState;
    }

    public void setEncoderState(FrameCursor encoderState) {
        this.encoderState = encoderState;
    }

    protected HuffmanEncoderBase(FrameCursor frameCursor, BitWriter2 bitWriter) {
        if (frameCursor == null) {
            throw new ArgumentNullException("encoderState");
        }
        if (bitWriter == null) {
            throw new ArgumentNullException("rawDataWriter");
        }
        this.encoderState = frameCursor;
        this.rawDataWriter = bitWriter;
    }


    public abstract HuffmanTable[] buildCodeTables();

    public abstract void encodeBlocks(short[][] blocks);

    public abstract void flush();

    public abstract void writeBlocks(short[][] buffer);

    public abstract void finish();

    public abstract void close();

    /**
     * Modifies the caller's array: entry 256 is set to 1 and merged entries are zeroed, so the
     * counts cannot be reused. The array needs at least 257 entries. Example: counts 5, 2 and 1
     * for symbols 0, 1 and 2, plus 1 for symbol 256, give code lengths 1, 2, 3 and 3. After symbol
     * 256 is dropped, there is one code each of lengths 1, 2 and 3, with values 0, 1, 2.
     */
    static HuffmanTable buildHuffmanTable(long[] frequencies) {
        HuffmanTable huffmanTable = new HuffmanTable();

        byte[] bitCodes = new byte[maxCodeLength + 1];
        int[] codeSizes = new int[257];
        int[] others = new int[257];

        for (int i = 0; i < 257; i++) {
            others[i] = -1;
        }

        // in order to avoid last generated empty code
        // this code is registered in Huffman table optimization with minimal frequency
        frequencies[256] = 1;
        while (true) {
            // find minimal freq and it`s index
            int min = -1;
            long minFrequency = Long.MAX_VALUE;
            // Ties go to the highest index because of <=, so the reserved symbol 256 is picked
            // first among equal counts.
            for (int i = 0; i <= 256; i++) {
                if (frequencies[i] == 0)
                    continue;

                if (frequencies[i] <= minFrequency) {
                    minFrequency = frequencies[i];
                    min = i;
                }
            }

            // find second minimal freq and it`s index
            int secondMinIndex = -1;
            minFrequency = Long.MAX_VALUE;

            for (int i = 0; i <= 256; i++) {
                if (frequencies[i] == 0)
                    continue;

                if (frequencies[i] <= minFrequency) {
                    if (i == min)
                        continue;

                    minFrequency = frequencies[i];
                    secondMinIndex = i;
                }
            }

            // Fewer than two nonzero counts remain, so every symbol has been merged into one tree.
            if (secondMinIndex < 0)
                break;

            // The merged weight stays in min; zeroing secondMinIndex removes that entry from later
            // searches.
            frequencies[min] += frequencies[secondMinIndex];
            frequencies[secondMinIndex] = 0;

            codeSizes[min]++;

            // others links the symbols of one subtree into a chain. Every symbol in both merged
            // chains moves one level deeper, and then the two chains are joined end to end.
            while (others[min] >= 0) {
                min = others[min];
                codeSizes[min]++;
            }

            others[min] = secondMinIndex;
            codeSizes[secondMinIndex]++;

            while (others[secondMinIndex] >= 0) {
                secondMinIndex = others[secondMinIndex];
                codeSizes[secondMinIndex]++;
            }
        }

        // count bit codes
        for (int i = 0; i < codeSizes.length; i++) {
            if (codeSizes[i] == 0)
                continue;

            bitCodes[codeSizes[i]]++;
        }

        // Each pass removes two codes of length i and one of a shorter length j. It adds one code
        // of length i - 1 and two of length j + 1, so the total number of codes stays the same
        // while lengths above 16 empty out.
        for (int i = maxCodeLength; i > maxCodeLength / 2; i--) {
            while ((bitCodes[i] & 0xff) > 0) {
                int j = i - 2;
                while ((bitCodes[j] & 0xff) == 0)
                    j--;

                bitCodes[i] = (byte) ((bitCodes[i] & 0xff) - 2);
                bitCodes[i - 1] += 1;
                bitCodes[j + 1] = (byte) ((bitCodes[j + 1] & 0xff) + 2);
                bitCodes[j] -= 1;
            }
        }

        // last nonzero code
        int k = maxCodeLength;
        while ((bitCodes[k] & 0xff) == 0)
            k--;

        // Removes one code of the longest remaining length, the one held by the reserved symbol
        // 256.
        bitCodes[k] -= 1;
        huffmanTable.setBitCounts(bitCodes);

        // make table
        int loc = 0;
        // Symbols 0 to 255 are listed by their unadjusted code length, then by value; 256 is left
        // out because j stops at 255.
        for (int i = 1; i <= maxCodeLength; i++) {
            for (int j = 0; j <= 255; j++) {
                if (codeSizes[j] != i)
                    continue;

                huffmanTable.getHuffValues()[loc] = (byte) j;
                loc++;
            }
        }

        huffmanTable.buildTables();

        return huffmanTable;
    }
}
