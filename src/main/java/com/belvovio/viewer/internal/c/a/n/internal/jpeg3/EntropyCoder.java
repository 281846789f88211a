/*
 * Declares the steps an entropy encoder performs on a ScanState and supplies the shared routine
 * that turns 257 symbol counts into a Huffman table. In HuffmanEncoder, resetStatistics allocates
 * the count arrays that encodeDcBlocks fills and getTables passes to buildHuffmanTable. That means
 * resetStatistics must run before counting, and counting before building. initEncoder,
 * encodeBlocks and flushBits then write the coded data.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.n.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.QuantizationTable;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ScanState;

public abstract class EntropyCoder {
    /**
     * HuffmanEncoder rejects AC values that need more than this many magnitude bits, and DC
     * differences that need more than one bit beyond it.
     */
    protected static int maxBits = 10;
    private ScanState frame;

    protected EntropyCoder(ScanState frame) {
        this.setFrame(frame);
    }

    public ScanState getFrame() {
        return this.frame;
    }

    public void setFrame(ScanState value) {
        this.frame = value;
    }

    public abstract HuffmanTable[] getTables();

    public abstract void encodeBlocks(QuantizationTable[] blocks);

    public abstract void flushBits();

    public abstract void encodeDcBlocks(QuantizationTable[] blocks);

    public abstract void initEncoder();

    public abstract void resetStatistics();

    // Builds an optimal Huffman table from symbol frequencies, limiting code lengths to 16 bits.
    protected HuffmanTable buildHuffmanTable(long[] frequencies) {
        HuffmanTable local = new HuffmanTable();
        byte[] bits = new byte[33];
        int[] codeSize = new int[257];
        int[] others = new int[257];

        for (int i = 0; i < 257; ++i) {
            others[i] = -1;
        }

        // Slot 256 gets a count of one so that a reserved symbol takes the longest code. It is
        // removed further down by dropping one code from the longest length, so no real symbol
        // gets the all-ones code. The caller's array needs at least 257 entries and is consumed:
        // each merge zeroes one count and adds it onto another.
        frequencies[256] = 1L;

        // Each pass merges the two least frequent live entries, with ties going to the higher
        // index because the test is less-or-equal. codeSize records how deep each symbol sits, and
        // others chains the members of a merged group so that every member gains one bit.
        while (true) {
            int ident = -1;
            long leastFrequency = Long.MAX_VALUE;

            int i;
            for (i = 0; i <= 256; ++i) {
                if (frequencies[i] != 0L && frequencies[i] <= leastFrequency) {
                    leastFrequency = frequencies[i];
                    ident = i;
                }
            }

            leastFrequency = Long.MAX_VALUE;
            int ident2 = -1;

            for (i = 0; i <= 256; ++i) {
                if (frequencies[i] != 0L && frequencies[i] <= leastFrequency && i != ident) {
                    leastFrequency = frequencies[i];
                    ident2 = i;
                }
            }

            if (ident2 < 0) {
                for (i = 0; i <= 256; ++i) {
                    if (codeSize[i] != 0) {
                        ++bits[codeSize[i]];
                    }
                }

                // Once bits[n] counts the symbols of length n, lengths over 16 are folded down.
                // Two codes leave length i, one is added at i-1, and a shorter code at j splits
                // into two at j+1. For bits[17]=2 and bits[15]=1 this gives bits[16]=3 and
                // bits[15]=0, and the code space stays 3/65536.
                for (i = 32; i > 16; --i) {
                    while ((bits[i] & 255) > 0) {
                        int j;
                        for (j = i - 2; (bits[j] & 255) == 0; --j) {
                        }

                        bits[i] = (byte) ((bits[i] & 255) - 2);
                        ++bits[i - 1];
                        bits[j + 1] = (byte) ((bits[j + 1] & 255) + 2);
                        --bits[j];
                    }
                }

                while ((bits[i] & 255) == 0) {
                    --i;
                }

                --bits[i];
                System.arraycopy(bits, 0, local.getBitLengths(), 0, local.getBitLengths().length);
                int k = 0;

                int codeLen;
                // Symbols are listed by code length and then by value, and slot 256 is left out.
                for (codeLen = 1; codeLen <= 32; ++codeLen) {
                    for (i = 0; i <= 255; ++i) {
                        if (codeSize[i] == codeLen) {
                            local.getSymbolValues()[k] = (byte) i;
                            ++k;
                        }
                    }
                }

                local.build();
                return local;
            }

            frequencies[ident] += frequencies[ident2];
            frequencies[ident2] = 0L;
            ++codeSize[ident];

            while (others[ident] >= 0) {
                ident = others[ident];
                ++codeSize[ident];
            }

            others[ident] = ident2;
            ++codeSize[ident2];

            while (others[ident2] >= 0) {
                ident2 = others[ident2];
                ++codeSize[ident2];
            }
        }
    }
}
