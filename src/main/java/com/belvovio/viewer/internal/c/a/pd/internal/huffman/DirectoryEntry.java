/*
 * Base for classes holding a DecodeContext, with abstract hooks for table and coefficient-block
 * work and one shared helper that turns symbol frequencies into a HuffmanTable. The helper
 * repeatedly merges the two rarest groups to derive code lengths and counts symbols per length. It
 * then squeezes lengths above 16 down to 16 and lists the symbols by code length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.huffman;

import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.CoefficientBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.DecodeContext;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.HuffmanTable;

public abstract class DirectoryEntry {
    protected static int defaultSize = 10;
    private static final int MAX_BITS = 32;
    private DecodeContext tag;

    protected DirectoryEntry(DecodeContext context) {
        this.setTag(context);
    }

    public DecodeContext getTag3() {
        return this.tag;
    }

    public void setTag(DecodeContext context) {
        this.tag = context;
    }

    public abstract HuffmanTable[] getTables();

    public abstract void setTables(CoefficientBlock[] blocks);

    public abstract void getTag();

    public abstract void addTables(CoefficientBlock[] blocks);

    public abstract void flush();

    public abstract void getTagName();

    // Builds a table with code lengths limited to 16 bits from symbol frequencies.
    protected HuffmanTable buildHuffmanTable(long[] frequencies) {
        // frequencies needs at least 257 slots and is consumed: index 256 is overwritten and
        // merged counts are moved and zeroed, so the caller loses the original counts.
        HuffmanTable huffmanTable = new HuffmanTable();
        // others[n] counts symbols whose code is n bits long, textValues[s] is the code length of
        // symbol s, and xValues[s] links s to the next symbol in its merged group, with -1 ending
        // the chain.
        byte[] others = new byte[33];
        int[] textValues = new int[257];
        int[] xValues = new int[257];
        for (int i = 0; i < 257; ++i) {
            xValues[i] = -1;
        }
        // reserved symbol so that no real code consists of all ones
        frequencies[256] = 1;
        // Each pass merges two groups and continues; the loop leaves through the return once fewer
        // than two nonzero frequencies remain.
        do {
            // Finds the smallest nonzero frequency; since only larger values are skipped, a tie
            // goes to the highest index, and the second search below does the same while excluding
            // num.
            int num = -1;
            long num2 = Long.MAX_VALUE;
            for (int j = 0; j <= 256; ++j) {
                if (frequencies[j] == 0 || frequencies[j] > num2) continue;
                num2 = frequencies[j];
                num = j;
            }
            num2 = Long.MAX_VALUE;
            int c2 = -1;
            for (int j = 0; j <= 256; ++j) {
                if (frequencies[j] == 0 || frequencies[j] > num2 || j == num) continue;
                num2 = frequencies[j];
                c2 = j;
            }
            // Merging adds one bit to every symbol in both groups and links c2's chain after the
            // end of num's chain. With one real symbol 65 of count 5 plus the reserved 256 of
            // count 1, a single merge gives both length 1.
            if (c2 >= 0) {
                frequencies[num] = frequencies[num] + frequencies[c2];
                frequencies[c2] = 0;
                textValues[num] = textValues[num] + 1;
                while (xValues[num] >= 0) {
                    int n;
                    textValues[n = xValues[num]] = textValues[n] + 1;
                    num = n;
                }
                xValues[num] = c2;
                textValues[c2] = textValues[c2] + 1;
                while (xValues[c2] >= 0) {
                    int n;
                    textValues[n = xValues[c2]] = textValues[n] + 1;
                    c2 = n;
                }
                continue;
            }
            for (int j = 0; j <= 256; ++j) {
                if (textValues[j] == 0) continue;
                others[textValues[j]]++;
            }

            //reduce max bits to 16
            int bits;
            // Each step removes two codes at length bits, adds one at bits - 1, and splits one
            // code at the nearest shorter used length j into two at j + 1, keeping the symbol
            // count. Two 17-bit codes and one 15-bit code become three 16-bit codes.
            for (bits = 32; bits > 16; --bits) {
                // The & 255 reads the byte counts as unsigned values from 0 to 255.
                while ((others[bits] & 255) > 0) {
                    int j;
                    for (j = bits - 2; (others[j] & 255) == 0; --j) {
                    }
                    others[bits] = (byte) ((byte) (others[bits] & 255) - 2);
                    others[bits - 1] = (byte) (others[bits - 1] + 1);
                    others[j + 1] = (byte) ((byte) (others[j + 1] & 255) + 2);
                    others[j] = (byte) (others[j] - 1);
                }
            }
            // drop the reserved symbol's code from the longest used length
            while ((others[bits] & 255) == 0) {
                --bits;
            }
            others[bits] = (byte) (others[bits] - 1);
            System.arraycopy(others, 0, huffmanTable.getBitCounts(), 0, huffmanTable.getBitCounts().length);
            // Symbols are listed by increasing code length and, within one length, by value; j
            // stops at 255, so the reserved symbol is never listed. In the one-symbol example, 65
            // ends up as the single 1-bit code.
            int n = 0;
            for (int k = 1; k <= 32; ++k) {
                for (int j = 0; j <= 255; ++j) {
                    if (textValues[j] != k) continue;
                    huffmanTable.getSymbols()[n++] = (byte) j;
                }
            }
            huffmanTable.buildTables();
            return huffmanTable;
        } while (true);
    }
}
