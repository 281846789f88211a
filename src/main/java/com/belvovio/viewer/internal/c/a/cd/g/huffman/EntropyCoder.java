package com.belvovio.viewer.internal.c.a.cd.g.huffman;

import com.belvovio.viewer.internal.jpeg2.HuffmanTable;
import com.belvovio.viewer.internal.jpeg2.QuantTable;
import com.belvovio.viewer.internal.jpeg2.ScanState;

/**
 Base class for enropy coding.
 */
public abstract class EntropyCoder {

    /**
     * Largest AC size category accepted by writeCoefficients; DC allows one more.
     */
    protected static int maxCategory = 10;
    private ScanState scan;

    protected EntropyCoder(ScanState scan) {
        setScan(scan);
    }

    public ScanState getScan() {
        return scan;
    }

    public void setScan(ScanState scan) {
        this.scan = scan;
    }

    /**
     Creates the Huffman tables for a scan.
     */
    public abstract HuffmanTable[] createHuffmanTables();

    /**
     Compresses a block of DCT coefficients.
     @param coeffs The DCT cofficients to compress.
     */
    public abstract void encodeBlocks(QuantTable[] coeffs);

    /**
     Flushes the compressed bits to a stream.
     */
    public abstract void flush();

    /**
     Gathers the statictis of DCT coefficients for Huffman table generation.
     @param coeffs The DCT cofficients to encode.
     */
    public abstract void gatherStatistics(QuantTable[] coeffs);

    /**
     Prepares the compressor to process scan.
     */
    public abstract void prepareScan();

    /**
     Allocatess the statictis structures.
     */
    public abstract void allocateStatistics();

    // /////////////////////////////////////////////////////////////////////////////////////
    // Huffman encoding
    // /////////////////////////////////////////////////////////////////////////////////////
    protected HuffmanTable buildCodeTable(long[] freqs) {
        // Builds code lengths by repeatedly merging the two least frequent symbols, limits them to
        // 16 bits, then fills codeCounts and symbols for build(). The freqs array is changed in
        // place: slot 256 becomes 1, and merged counts move between slots.
        HuffmanTable table = new HuffmanTable();

        byte[] sizeTable = new byte[33];

        int ld1P;
        int ld2P;
        int codesSize;
        int curValue;

        int[] othersValue = new int[257];
        int[] codeSize = new int[257];

        for (int i = 0; i < 257; i++) {
            othersValue[i] = -1;
        }

        // Symbol 256 reserves one code so that no real symbol gets the all-ones code; it is
        // removed after length limiting.
        freqs[256] = 1;

        // Generate table of Huffman code sizes
        while (true) {
            // Find the smallest non zero frequency
            ld1P = -1;
            long ld1Value = Long.MAX_VALUE;

            for (int i = 0; i <= 256; i++) {
                // Using <= picks the highest index among equal frequencies.
                if ((freqs[i] != 0) && (freqs[i] <= ld1Value)) {
                    ld1Value = freqs[i];
                    ld1P = i;
                }
            }

            // Find the second smallest non zero frequency
            ld2P = -1;
            long ld2Value = Long.MAX_VALUE;

            for (int i = 0; i <= 256; i++) {
                if (freqs[i] != 0 && freqs[i] <= ld2Value && i != ld1P) {
                    ld2Value = freqs[i];
                    ld2P = i;
                }
            }

            // If a second smallest frequency not found exit (codesize calculated)
            if (ld2P < 0) {
                break;
            }

            freqs[ld1P] += freqs[ld2P];
            freqs[ld2P] = 0;
            codeSize[ld1P]++;

            curValue = ld1P;

            // othersValue chains the symbols of one merged tree. Every member's length grows by
            // one per merge.
            while (othersValue[curValue] >= 0) {
                curValue = othersValue[curValue];
                codeSize[curValue]++;
            }

            othersValue[curValue] = ld2P;

            codeSize[ld2P]++;

            while (othersValue[ld2P] >= 0) {
                ld2P = othersValue[ld2P];
                codeSize[ld2P]++;
            }
        }

        while (true) {
            // Count the symbols of each code length
            for (int i = 0; i <= 256; i++) {
                if (codeSize[i] != 0) {
                    sizeTable[codeSize[i]]++;
                }
            }

            int i;
            int j;

            for (i = 32; i > 16; i--) {
                while ((sizeTable[i] & 0xFF) > 0) {
                    // A code longer than 16 bits is paired with another of the same length. One
                    // moves up to length i-1, and the other joins a shorter code at j, which
                    // splits into two codes at length j+1; the code space stays exactly filled.
                    j = i - 2; // Found a 17 or longer bit value, find a bit < 16 to split it

                    while ((sizeTable[j] & 0xFF) == 0) {
                        j--;
                    }

                    sizeTable[i] -= 2;
                    // Remove the 17-or-longer code
                    sizeTable[i - 1]++;

                    sizeTable[j + 1] += 2;
                    // Split the <k> code in two
                    sizeTable[j]--;
                }
            }

            // Remove reserved code point
            for (i = 32; (sizeTable[i] & 0xFF) == 0; i--) {
            }

            // Removes one code from the longest length used; this is the reserved symbol 256.
            sizeTable[i]--;

            // Copy the number of symbols of each code length

            System.arraycopy(sizeTable, 0, table.getCodeCounts(), 0, table.getCodeCounts().length);

            // Fill the symbols ordered by code length

            curValue = 0;

            for (int symbolLenghtBits = 1; symbolLenghtBits <= 32; symbolLenghtBits++) {
                // Only symbols 0..255 are listed, in ascending order within each length.
                for (i = 0; i <= 255; i++) {
                    if (codeSize[i] == symbolLenghtBits) {
                        table.getSymbols()[curValue] = (byte) (i);
                        curValue++;
                    }
                }
            }

            table.build();

            return table;
        }
    }
}
