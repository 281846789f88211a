/*
 * Compresses a whole input with LZW into the wrapped stream in one copyFrom call, optionally
 * passing the bytes through a predictor first. Codes start 9 bits wide, grow to at most 12, and
 * are packed most significant bit first. A clear code starts the output and is sent again each
 * time the table fills. The three parallel arrays form an open-addressing hash table keyed by
 * prefix code and next byte.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.system.io.Stream;
import java.util.Arrays;

class LzwEncoderStream extends FilterStream {

    /**
     * Code stored in each slot, or -1 when the slot is free. The 5021 slots exceed the 3838 codes
     * (258 to 4095) that can exist before a reset, so a probe always reaches a free slot.
     */
    private final int[] codeTable = new int[5021];
    private final int[] prefixTable = new int[5021];
    private final byte[] suffixTable = new byte[5021];
    private Stream source;
    private int bitBuffer;
    private int bitMask;
    private int codeBits;
    private LzwPredictor predictor;

    private static final int TABLE_SIZE = 5021;
    private static final int CLEAR_CODE = 256;
    private static final int END_CODE = 257;
    private static final int NO_CODE = -1;
    private static final int MAX_CODE_BITS = 12;

    public LzwEncoderStream(Stream output) {
        super(output);
    }

    public LzwEncoderStream(Stream output, int predictor, int colors, int columns, int bitsPerComponent) {
        this(output);
        if (predictor != 1) {
            this.predictor = new LzwPredictor(predictor, colors, columns, bitsPerComponent);
        } else {
            this.predictor = null;
        }
    }

    @Override public void copyFrom(Stream input) {
        if (this.predictor != null) {
            // Predicted data is read from its start, and because copyFrom created it, it is
            // disposed afterwards. A caller's input is left open.
            this.source = this.predictor.encode(input);
            this.source.setPosition(0L);
        } else {
            this.source = input;
        }
        this.resetState();
        this.clearTable();
        this.compress();
        if (this.source != input)
        {
            this.source.dispose();
        }
    }

    private void resetState() {
        this.bitBuffer = 0;
        this.bitMask = 128;
        this.codeBits = 9;
    }

    private void clearTable() {
        Arrays.fill(this.codeTable, -1);
    }

    /**
     * Writes the last partial byte with its unused low bits set to zero. Nothing is written when
     * no bits are pending.
     */
    private void flushBits() {
        if (this.bitMask != 128) {
            this.baseStream.writeByte((byte)this.bitBuffer);
        }
    }

    private void writeBit(boolean bit) {
        if (bit) {
            this.bitBuffer |= this.bitMask;
        }
        this.bitMask >>= 1;
        if (this.bitMask == 0) {
            this.baseStream.writeByte((byte)this.bitBuffer);
            this.bitBuffer = 0;
            this.bitMask = 128;
        }
    }

    // Writes the code most significant bit first, using the current code width.
    private void writeCode(int code) {
        for (int mask = 1 << this.codeBits - 1; mask != 0; mask >>= 1) {
            this.writeBit((mask & code) != 0);
        }
    }

    private void compress() {
        int nextCode = 258;
        // The first byte becomes the starting prefix, and the loop reads the rest. With an empty
        // source the prefix becomes END_CODE, so the codes written are 256, 257, 257.
        int prefix = this.source.readByte();
        if (prefix == NO_CODE) {
            prefix = END_CODE;
        }
        byte[] buffer = new byte[32768];
        this.writeCode(CLEAR_CODE);
        int count;
        while ((count = this.source.read(buffer, 0, buffer.length)) > 0) {
            for (int idx = 0; idx < count; ++idx) {
                int symbol = buffer[idx] & 0xff;
                int slot = this.findSlot(prefix, symbol);
                // Width grows once the next code no longer fits. After codes 258 to 511 are
                // assigned, nextCode is 512 and later codes use 10 bits. At 12 bits with nextCode
                // 4096, the pending prefix is emitted, the table is cleared, a clear code is sent,
                // and the current byte starts a new prefix.
                if (nextCode == 1 << this.codeBits) {
                    if (this.codeBits < MAX_CODE_BITS) {
                        ++this.codeBits;
                    } else {
                        nextCode = 258;
                        this.writeCode(prefix);
                        this.clearTable();
                        this.writeCode(CLEAR_CODE);
                        this.codeBits = 9;
                        prefix = symbol;
                        continue;
                    }
                }
                // A known pair extends the current string. Otherwise the pair takes the next code,
                // the old prefix is emitted, and the byte alone becomes the prefix.
                if (this.codeTable[slot] != NO_CODE) {
                    prefix = this.codeTable[slot];
                } else {
                    this.codeTable[slot] = nextCode++;
                    this.prefixTable[slot] = prefix;
                    this.suffixTable[slot] = (byte)symbol;
                    this.writeCode(prefix);
                    prefix = symbol;
                }
            }
        }
        this.writeCode(prefix);
        this.writeCode(END_CODE);
        this.flushBits();
    }

    // Open-addressing hash lookup of the (prefix, symbol) pair; returns its slot or the first free one.
    private int findSlot(int prefix, int symbol) {
        // At 12 bits the hash is at most 4095, which stays inside the table. The probe steps
        // backwards by 5021 minus the start slot, using a step of 1 for slot 0 so the probe still
        // moves.
        int slot = symbol << this.codeBits - 8 ^ prefix;
        int step = (slot == 0) ? 1 : 5021 - slot;
        while (this.codeTable[slot] != NO_CODE) {
            if (this.prefixTable[slot] == prefix && (this.suffixTable[slot] & 0xff) == (symbol & 0xff)) {
                break;
            }
            slot -= step;
            if (slot < 0) {
                slot += 5021;
            }
        }
        return slot;
    }
}
