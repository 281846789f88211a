/*
 * Abstract base for block encoders. It holds the encoder state and bit writer that subclasses use,
 * plus a done flag. It declares the abstract steps for gathering symbol statistics, preparing,
 * building and loading tables, writing blocks and finishing. It also supplies a shared routine
 * that turns 257 symbol counts into a Huffman table whose codes are at most 16 bits long. The
 * constructor requires both collaborators to be non-null.
 */
package com.belvovio.viewer.internal.c.a.t.b.huffman;

import com.belvovio.viewer.internal.ported.imaging.core.impl.jpeg.BitWriter;
import com.belvovio.viewer.internal.ported.imaging.core.impl.jpeg.EncoderState;
import com.belvovio.viewer.internal.jpeg10.HuffmanTable;
import com.belvovio.viewer.internal.ported.imaging.core.system.ArgumentNullException;

/**
 * Abstract of encoder.
 */
public abstract class EncoderBase {

    /**
     * Largest allowed magnitude category, in bits, for DC differences and AC values, in pairs for
     * 8 and 12 bit samples. OptimizedEncoder copies one pair in its constructor, so changing these
     * mutable statics reaches only encoders built afterwards.
     */
    protected static int maxDcBits8 = 11;
    protected static int maxAcBits8 = 10;
    protected static int maxDcBits12 = 15;
    protected static int maxAcBits12 = 14;
    private EncoderState encoderState;
    protected BitWriter writer;
    /**
     * Set by subclasses once their table preparation has run; nothing in this class clears it.
     */
    private boolean done = false;

    /**
     * Ctor.
     *
     * @param encoderState Encoder state.
     * @param writer       bit writer.
     */
    protected EncoderBase(EncoderState encoderState, BitWriter writer) {
        if (encoderState == null) {
            throw new ArgumentNullException("encoderState");
        }
        if (writer == null) {
            throw new ArgumentNullException("rawDataWriter");
        }
        setEncoderState(encoderState);
        this.writer = writer;
    }

    /**
     * Checks if processing is Done.
     *
     * @return if processing is done.
     */
    public final boolean isDone() {
        return done;
    }

    /**
     * Sets Done value.
     *
     * @param value if processing is done.
     */
    public final void setDone(boolean value) {
        done = value;
    }

    /**
     * Gets an instance of encoder state.
     *
     * @return Encoder state.
     */
    public final EncoderState getEncoderState() {
        return encoderState;
    }

    /**
     * Sets encoder state.
     *
     * @param value Encoder state.
     */
    public final void setEncoderState(EncoderState value) {
        encoderState = value;
    }

    /**
     * Builds the huffman coding tables.
     *
     * @return Built tables.
     */
    public abstract HuffmanTable[] buildTables();

    /**
     * Encodes data blocks.
     *
     * @param blocks The data blocks.
     */
    public abstract void encodeBlocks(short[][] blocks);

    /**
     * Finishes encoding.
     */
    public abstract void finish();

    /**
     * Collects statistics for blocks.
     *
     * @param blocks The data blocks.
     */
    public abstract void collectStatistics(short[][] blocks);

    /**
     * Initializes huffman coding tables.
     */
    public abstract void initTables();

    /**
     * Prepares huffman coding tables.
     */
    public abstract void prepareTables();

    /**
     * Code lengths come from repeatedly merging the two least frequent live entries, then are
     * limited to 16 bits. freq must have 257 entries and is changed in place: entry 256 is set to
     * 1 and merged entries are zeroed, so it no longer holds the original counts afterwards.
     */
    static HuffmanTable buildHuffmanTable(long[] freq) {
        HuffmanTable htbl = new HuffmanTable();
        // bits[n] counts codes of length n; lengths up to 32 can occur before limiting.
        byte[] bits = new byte[33];
        int[] codeSize = new int[257];
        // others links the symbols of one merged subtree into a chain, so every member's length
        // can be bumped on each merge; -1 ends a chain.
        int[] others = new int[257];

        int idxUsed;
        int idxLast;
        int ptr;
        int i;
        long v;
        long v2;

        for (i = 0; i < 257; i++) {
            others[i] = -1;
        }

        // A reserved symbol with count 1 takes part in the merge so that one code stays unused.
        // Its length is removed again before the counts are stored, and values are emitted only
        // for symbols 0 to 255.
        freq[256] = 1;

        while (true) {
            v = Long.MAX_VALUE;
            idxUsed = -1;
            // Picks the smallest nonzero count; the <= makes ties choose the highest index.
            for (i = 0; i <= 256; i++) {
                if (freq[i] != 0 && freq[i] <= v) {
                    v = freq[i];
                    idxUsed = i;
                }
            }

            v2 = Long.MAX_VALUE;
            idxLast = -1;
            for (i = 0; i <= 256; i++) {
                if (freq[i] != 0 && freq[i] <= v2 && i != idxUsed) {
                    v2 = freq[i];
                    idxLast = i;
                }
            }

            // Fewer than two nonzero counts remain, so every symbol now sits in one tree.
            if (idxLast < 0) {
                break;
            }

            // The second subtree merges into the first. Its count moves over, every symbol on
            // either chain gets one bit longer, and the chains are joined. Example: entries of 2
            // and 3 leave 5 at the first index and 0 at the second.
            freq[idxUsed] += freq[idxLast];
            freq[idxLast] = 0;

            codeSize[idxUsed]++;
            while (others[idxUsed] >= 0) {
                idxUsed = others[idxUsed];
                codeSize[idxUsed]++;
            }

            others[idxUsed] = idxLast;
            codeSize[idxLast]++;
            while (others[idxLast] >= 0) {
                idxLast = others[idxLast];
                codeSize[idxLast]++;
            }
        }

        for (i = 0; i <= 256; i++) {
            if (codeSize[i] != 0) {
                bits[codeSize[i]]++;
            }
        }

        // Lengths above 16 are pushed down. Two codes of length i are removed, one returns at
        // length i-1, and a shorter code at ptr splits into two at ptr+1, which keeps the code
        // complete. Example: bits[17]=2, bits[16]=0, bits[15]=1 gives ptr 15 and ends with
        // bits[17]=0, bits[16]=3, bits[15]=0.
        for (i = 32; i > 16; i--) {
            while ((bits[i] & 0xFF) > 0) {
                for (ptr = i - 2; ; ptr--) {
                    if ((bits[ptr] & 0xFF) != 0) {
                        break;
                    }
                }

                bits[i] -= 2;
                bits[i - 1]++;
                bits[ptr + 1] += 2;
                bits[ptr]--;
            }
        }

        // i is 16 here. This finds the longest length still in use, where the reserved symbol's
        // code sits, and the next step drops one code from it.
        while (true) {
            if ((bits[i] & 0xFF) != 0) {
                break;
            }
            i--;
        }

        bits[i]--;

        htbl.setBitCounts(bits);

        ptr = 0;
        // Values are listed by increasing code length, and by symbol within one length, which is
        // the order the bit counts imply.
        for (i = 1; i <= 32; i++) {
            for (int j = 0; j <= 255; j++) {
                if (codeSize[j] == i) {
                    htbl.getValues()[ptr] = (byte) j;
                    ptr++;
                }
            }
        }

        htbl.build();
        return htbl;
    }
}
