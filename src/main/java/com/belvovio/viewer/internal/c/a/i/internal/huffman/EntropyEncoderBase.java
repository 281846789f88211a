package com.belvovio.viewer.internal.c.a.i.internal.huffman;

import com.belvovio.viewer.internal.common.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.BitWriter2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ScanState;

/**
 * Base class for Huffman entropy coding (baseline and progressive)
 */
public abstract class EntropyEncoderBase {
    /**
     * Maximum length of huffman code
     */
    private static final int maxCodeLength = 32;
    /**
     * Maximum dc category supported by codec
     */
    protected static int maxDcCategory = 11;
    /**
     * Maximum ac category supported by codec
     */
    protected static int maxAcCategory = 10;
    /**
     * Maximum run category supported by codec
     */
    protected static int maxRunCategory = 15;
    /**
     * Maximum count of huffman tables supported
     */
    protected static int maxCodeCategory = 14;
    /**
     * End of block flag
     */
    private boolean done = false;
    /**
     * Raw data reciever
     */
    protected BitWriter2 rawWriter;
    /**
     * Current entropy encoder state
     */
    private ScanState encoderState;

    /**
     * Creates encoder for the specified state and raw data writer
     */
    protected EntropyEncoderBase(final ScanState encoderState, final BitWriter2 rawDataWriter) {
        if (encoderState == null) {
            throw new ArgumentNullException("encoderState");
        }
        if (rawDataWriter == null) {
            throw new ArgumentNullException("rawDataWriter");
        }
        this.encoderState = encoderState;
        rawWriter = rawDataWriter;
    }

    /**
     * Gets end of block flag
     */
    public boolean isDone() {
        return done;
    }

    /**
     * Sets end of block flag
     */
    public void setDone(boolean done) {
        this.done = done;
    }

    /**
     * Gets current encoder state
     */
    public ScanState getEncoderState() {
        return encoderState;
    }

    /**
     * Sets current encoder state
     */
    public void setEncoderState(ScanState encoderState) {
        this.encoderState = encoderState;
    }

    public abstract HuffmanTable[] getHuffmanTables();

    /**
     * Encodes specified data blocks to target stream
     *
     * @param blocks data blocks
     */
    public abstract void encode(short[][] blocks);

    /**
     * Begins encoding of new segement
     */
    public abstract void begin();

    /**
     * Method used for subclasses to encode next block
     */
    public abstract void encodeBlock(short[][] blocks);

    /**
     * Resets internal codec state
     */
    public abstract void reset();

    /**
     * Ends encoding of segment
     */
    public abstract void end();

    /**
     * Builds huffman table based on specified data
     */
    static HuffmanTable buildHuffmanTable(long[] codeFrequency) {
        HuffmanTable table = new HuffmanTable();
        byte[] codelen = new byte[33];
        int i;
        int lowestCodeIndex;
        int nextCodeIndex;
        long lowest;
        long next;
        final int[] codesizes = new int[257]; // we will use index 256 as
        // 'fake' value to avoid
        // emitting all-ones code
        final int[] others = new int[257];
        for (i = 0; i < 256 + 1; i++) {
            others[i] = -1;
        }

        codeFrequency[256] = 1; /* make sure 256 has a nonzero count */
        while (true) {
            lowest = Long.MAX_VALUE;
            lowestCodeIndex = -1;
            // Find the two symbols with the smallest nonzero frequency
            for (i = 0; i <= 256; i++) {
                if (codeFrequency[i] != 0 && codeFrequency[i] <= lowest) {
                    lowest = codeFrequency[i];
                    lowestCodeIndex = i;
                }
            }
            next = Long.MAX_VALUE;
            nextCodeIndex = -1;
            for (i = 0; i <= 256; i++) {
                if (codeFrequency[i] != 0 && codeFrequency[i] <= next && i != lowestCodeIndex) {
                    next = codeFrequency[i];
                    nextCodeIndex = i;
                }
            }
            if (nextCodeIndex < 0) {
                break;
            }
            codeFrequency[lowestCodeIndex] += codeFrequency[nextCodeIndex];
            codeFrequency[nextCodeIndex] = 0;
            codesizes[lowestCodeIndex]++;
            while (others[lowestCodeIndex] >= 0) {
                lowestCodeIndex = others[lowestCodeIndex];
                codesizes[lowestCodeIndex]++;
            }
            others[lowestCodeIndex] = nextCodeIndex;
            codesizes[nextCodeIndex]++;
            while (others[nextCodeIndex] >= 0) {
                nextCodeIndex = others[nextCodeIndex];
                codesizes[nextCodeIndex]++;
            }
        }
        // Count number of codelength of 1 to 32
        for (i = 0; i <= 256; i++) {
            if (codesizes[i] != 0) {
                codelen[codesizes[i]]++;
            }
        }
        // Limit code lengths to 16 bits
        for (i = EntropyEncoderBase.maxCodeLength; i > 16; i--) {
            while ((codelen[i] & 255) > 0) {
                int j = i - 2;
                /* find length of new prefix to be used */
                while ((codelen[j] & 255) == 0) {
                    j--;
                }
                codelen[i] = (byte) ((codelen[i] & 255) - 2); /*
                                                               * remove two symbols
																 */
                codelen[i - 1]++; /* one goes in this length */
                codelen[j + 1] = (byte) ((codelen[j + 1] & 255) + 2); /*
																		 * two new symbols in this length
																		 */
                codelen[j]--; /* symbol of this length is now a prefix */
            }
        }
        // Remove the pseudo symbol 256 from the longest code length
        while ((codelen[i] & 255) == 0) {
            i--;
        }
        codelen[i]--;
        table.setCodeLengths(codelen);
        int p = 0;
        for (i = 1; i <= 32; i++) {
            for (int j = 0; j <= 255; j++) {
                if (codesizes[j] == i) {
                    table.getSymbols()[p] = (byte) j;
                    p++;
                }
            }
        }
        // Build Huffman table for the local encoder
        table.buildTables();
        return table;
    }
}
