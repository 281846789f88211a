/*
 * Base class for Huffman stages that share a FrameState and leave table access, block handling,
 * reset, flush and restart to subclasses. Its one concrete method turns per-symbol counts into a
 * HuffmanTable. It repeatedly merges the two least frequent trees while tallying code lengths,
 * then folds any length above 16 down to 16, drops a reserved pseudo-symbol, and lists the symbols
 * by length before building the table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg8;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.FrameState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ScanBlock;

public abstract class HuffmanBuilderBase {
    private static final int MAX_CODE_LENGTH = 32;

    protected static int tableLimit = 10;

    private FrameState frameState;

    protected HuffmanBuilderBase(FrameState frameState) {
        setFrameState(frameState);
    }

    public FrameState getFrameState() {
        return frameState;
    }

    public void setFrameState(FrameState frameState) {
        this.frameState = frameState;
    }

    public abstract HuffmanTable[] getTables();

    public abstract void setBlocks(ScanBlock[] value);

    public abstract void reset();

    public abstract void decodeBlocks(ScanBlock[] blocks);

    public abstract void flush();

    public abstract void restart();

    /**
     * Changes freq in place: slot 256 is set to 1 and merged counts pile up in the survivors, so
     * freq needs at least 257 entries the caller no longer needs.
     */
    protected HuffmanTable buildHuffmanTable(long[] freq) {
        final HuffmanTable table = new HuffmanTable();
        byte[] bits = new byte[MAX_CODE_LENGTH + 1];
        int[] codesize = new int[257];
        int[] others = new int[257];
        int smallest, nextSmallest;

        for (int i = 0; i < 257; i++) {
            others[i] = -1;
        }

        // Gives a pseudo-symbol the lowest possible count so it lands on a longest code; one code
        // at the longest length is removed again below.
        freq[256] = 1;

        for (; ; ) {
            smallest = -1;
            long v = Long.MAX_VALUE;
            for (int i = 0; i <= 256; i++) {
                // With <= a tie goes to the higher index; zero counts are skipped as absent or
                // already merged.
                if (freq[i] != 0 && freq[i] <= v) {
                    v = freq[i];
                    smallest = i;
                }
            }
            nextSmallest = -1;
            v = Long.MAX_VALUE;
            for (int i = 0; i <= 256; i++) {
                if (freq[i] != 0 && freq[i] <= v && i != smallest) {
                    v = freq[i];
                    nextSmallest = i;
                }
            }

            if (nextSmallest < 0) {
                // only one tree is left
                break;
            }

            freq[smallest] += freq[nextSmallest];
            freq[nextSmallest] = 0;

            // others chains each tree's members together. Every member of both merged trees gets
            // one bit longer, and the second chain is appended to the end of the first.
            codesize[smallest]++;
            while (others[smallest] >= 0) {
                smallest = others[smallest];
                codesize[smallest]++;
            }

            others[smallest] = nextSmallest;

            codesize[nextSmallest]++;
            while (others[nextSmallest] >= 0) {
                nextSmallest = others[nextSmallest];
                codesize[nextSmallest]++;
            }
        }

        for (int i = 0; i <= 256; i++) {
            if (codesize[i] != 0) {
                // count symbols per code length
                bits[codesize[i]]++;
            }
        }

        // Two symbols at depth i become one at i-1, plus one moved beside a leaf at shorter depth
        // j. Example: bits[17]=2 and bits[15]=1 give j=15, ending with bits[17]=0, bits[16] up by
        // 3 and bits[15]=0.
        for (int i = MAX_CODE_LENGTH; i > 16; i--) {
            while ((bits[i] & 0xFF) > 0) {

                int j = i - 2;
                while (!((bits[j] & 0xFF) > 0)) {
                    j--;
                }
                // remove two symbols
                bits[i] -= 2;
                bits[i - 1]++;

                // move one more symbol to deeper level
                bits[j + 1] += 2;
                bits[j]--;

            }
        }
        // Removes one code at the longest remaining length, the slot the pseudo-symbol took.
        int i = MAX_CODE_LENGTH;
        while ((bits[i] & 0xFF) == 0) {
            i--;
        }

        bits[i]--;

        // Copies only as many counts as the table's bits array holds, index 0 included.
        System.arraycopy(bits, 0, table.getBits(), 0, table.getBits().length);

        int k = 0;
        // Ordered by length, then by symbol; stopping at 0xFF keeps pseudo-symbol 256 out of the
        // values.
        for (i = 1; i <= MAX_CODE_LENGTH; i++) {
            for (int symbol = 0; symbol <= 0xFF; symbol++) {
                if (codesize[symbol] == i) {
                    table.getValues()[k] = (byte) symbol;
                    k++;
                }
            }
        }

        table.build();

        return table;
    }
}
