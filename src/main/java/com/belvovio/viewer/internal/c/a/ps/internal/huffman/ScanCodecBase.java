/*
 * Holds the EncoderContext and the lifecycle methods scan encoders implement, and builds an
 * optimal Huffman table from symbol counts, with code lengths limited to 16 bits.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.huffman;

import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.CoefficientBlock;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.EncoderContext;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.HuffmanTable;

public abstract class ScanCodecBase {
    protected static int maxCategory = 10;
    private static final int maxBits = 32;
    private EncoderContext context;

    protected ScanCodecBase(EncoderContext context) {
        setContext(context);
    }

    public EncoderContext getContext() {
        return context;
    }

    public void setContext(EncoderContext value) {
        context = value;
    }

    public abstract HuffmanTable[] buildTables();

    public abstract void encode(CoefficientBlock[] blocks);

    public abstract void flush();

    public abstract void encodeDc(CoefficientBlock[] blocks);

    public abstract void prepare();

    public abstract void beginScan();

    protected HuffmanTable buildTable(long[] freq) {
        HuffmanTable newValue = new HuffmanTable();
        byte[] bits = new byte[33];
        int[] codesize = new int[257];
        int[] others = new int[257];
        for (int i = 0; i < 257; i++) {
            others[i] = -1;
        }
        // A pseudo-symbol 256 with count 1 joins the tree and is removed at the end, so no real
        // symbol gets a code of all one bits.
        freq[256] = 1;
        // Each round merges the two least frequent live entries, picking the higher index on ties,
        // and the counts array is consumed until one nonzero entry remains; others links the
        // members of a merged group, and each member's codesize grows by one per merge.
        do {
            int c1 = -1;
            long v = Long.MAX_VALUE;
            for (int i = 0; i <= 256; i++) {
                if (freq[i] != 0 && freq[i] <= v) {
                    v = freq[i];
                    c1 = i;
                }
            }
            int c2 = -1;
            v = Long.MAX_VALUE;
            for (int i = 0; i <= 256; i++) {
                if (freq[i] != 0 && freq[i] <= v && i != c1) {
                    v = freq[i];
                    c2 = i;
                }
            }
            if (c2 < 0) {
                break;
            }
            freq[c1] += freq[c2];
            freq[c2] = 0;
            codesize[c1]++;
            while (others[c1] >= 0) {
                c1 = others[c1];
                codesize[c1]++;
            }
            others[c1] = c2;
            codesize[c2]++;
            while (others[c2] >= 0) {
                c2 = others[c2];
                codesize[c2]++;
            }
        } while (true);
        for (int i = 0; i <= 256; i++) {
            if (codesize[i] != 0)
                bits[codesize[i]]++;
        }
        // Limit code lengths to 16 bits
        int i;
        // Each pass removes two codes of length i, puts one back at i - 1, and splits a code of
        // the longest shorter length j into two codes of length j + 1, which keeps the code set
        // complete.
        for (i = 32; i > 16; i--) {
            while ((bits[i] & 0xff) > 0) {
                int j = i - 2;
                while ((bits[j] & 0xff) == 0) {
                    j--;
                }
                bits[i] -= 2;
                bits[i - 1]++;
                bits[j + 1] += 2;
                bits[j]--;
            }
        }
        // Drops the pseudo-symbol from the longest remaining length.
        for (; (bits[i] & 0xff) == 0; i--) {
        }
        bits[i]--;
        System.arraycopy(bits, 0, newValue.bitCounts(), 0, newValue.bitCounts().length);
        int k = 0;
        // Symbols are listed by code length, then by value; 256 is excluded.
        for (i = 1; i <= 32; i++) {
            for (int j = 0; j <= 255; j++) {
                if (codesize[j] == i) {
                    newValue.symbols()[k] = (byte) j;
                    k++;
                }
            }
        }
        newValue.build();
        return newValue;
    }
}
