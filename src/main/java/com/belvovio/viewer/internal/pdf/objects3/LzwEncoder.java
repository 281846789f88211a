/*
 * Compresses each buffer given to write with LZW, optionally after a PngPredictor pass, and packs
 * the codes into the inner stream most-significant bit first. Every write resets the bit packer,
 * code width and dictionary, so each call yields a self-contained run from a clear code to an end
 * code.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.diagram.engine.visio.system.core.io.ByteBuffer2;
import com.belvovio.viewer.internal.diagram.engine.visio.system.core.io.ByteSource;

/**
 * LZW (Lempel-Ziv-Welch) encoder stream.
 *
 */
public class LzwEncoder extends ForwardingStream {

    /**
     * Byte values 0-255 are their own codes, so new dictionary entries start at 258.
     */
    private static final int LZW_CLEAR = 256;
    private static final int LZW_END = 257;
    private static final int LZW_FIRST = 258;

    private static final int LZW_BITS = 12;
    /**
     * Hash slots; at most 3838 entries, codes 258 to 4095, are stored before the table is reset.
     */
    private static final int LZW_TABLE_SIZE = 5021;

    private ByteBuffer2 reader;
    /**
     * Per slot: the assigned code, with -1 marking an empty slot, then the entry's prefix code and
     * suffix byte.
     */
    private final int[] codeTable = new int[LZW_TABLE_SIZE];
    private final int[] stringTable = new int[LZW_TABLE_SIZE];
    private final byte[] characterTable = new byte[LZW_TABLE_SIZE];

    /**
     * Pending output byte and the mask of its next bit to set, high bit first.
     */
    private int bits;
    private int mask;
    private int codeSize;
    private PngPredictor predictor;

    public LzwEncoder(ByteSource innerStream) {
        super(innerStream);
    }

    public LzwEncoder(ByteSource innerStream, int predictorType, int colors, int bits, int cols) {
        this(innerStream);
        if (predictorType != 1) {
            predictor = new PngPredictor(predictorType, colors, bits, cols);
        } else {
            predictor = null;
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws Exception {
        if (predictor != null) {
            reader = predictor.decode(new ByteBuffer2(buffer, offset, count));
            reader.setPosition(0L);
        } else {
            reader = new ByteBuffer2(buffer, offset, count);
        }
        this.bits = 0;
        this.mask = 0x80;
        this.codeSize = 9;

        clearTable();
        encode();
    }

    private void clearTable() {
        for (int index = 0; index < codeTable.length; index++) {
            codeTable[index] = -1;
        }
    }

    private void flushBits() throws Exception {
        if (mask == 0x80) {
            return;
        }

        inner.writeByte((byte) bits);
    }

    private void writeBit(boolean one) throws Exception {
        if (one) {
            bits |= mask;
        }

        mask >>= 1;
        if (mask == 0) {
            inner.writeByte((byte) bits);
            bits = 0;
            mask = 0x80;
        }
    }

    private void writeCode(int code) throws Exception {
        // Walks from the top bit of the current width down, so code 256 at 9 bits is sent as
        // 100000000.
        for (int position = 1 << (codeSize - 1); position != 0; position >>= 1) {
            writeBit((position & code) != 0);
        }
    }

    private void encode() throws Exception {
        int nextCode = LZW_FIRST;
        int currentCode = reader.readByte();
        if (currentCode == -1) {
            currentCode = LZW_END;
        }
        writeCode(LZW_CLEAR);
        for (;;) {
            int suffix;
            if ((suffix = reader.readByte()) == -1) {
                break;
            }

            int index = findSlot(currentCode, suffix);
            // The width check runs before the new entry is stored: at 9 bits, once nextCode
            // reaches 512 later codes use 10 bits; at 12 bits and 4096 the table is restarted
            // instead.
            if (nextCode == (1 << codeSize)) {
                if (codeSize < LZW_BITS) { // LZW code size is 12 bits.
                    codeSize++;
                } else {
                    nextCode = LZW_FIRST;
                    writeCode(currentCode);
                    clearTable();

                    // The code size cannot grow beyond 12 bits, so the table starts over.
                    writeCode(LZW_CLEAR);
                    codeSize = 9;
                    currentCode = suffix;
                    continue;
                }
            }

            // A found entry extends the current string; otherwise the string's code is emitted,
            // string plus suffix is stored, and the suffix begins the next string.
            if (codeTable[index] != -1) {
                currentCode = codeTable[index];
            } else {
                codeTable[index] = nextCode++;
                stringTable[index] = currentCode;
                characterTable[index] = (byte) suffix;

                writeCode(currentCode);
                currentCode = suffix;
            }
        }
        writeCode(currentCode);
        writeCode(LZW_END);

        flushBits();
    }

    private int findSlot(int prefix, int character) {
        // Hash of prefix and suffix: at 9 bits, suffix 65 and prefix 66 give (65 << 1) ^ 66 = 192.
        int index = (character << (codeSize - 8)) ^ prefix;
        // Probes step backwards by a fixed stride with wraparound; from 192 the stride is 4829, so
        // the next slot is 192 - 4829 + 5021 = 384.
        int delta = (index == 0) ? 1 : LZW_TABLE_SIZE - index;

        for (;;) {
            if (codeTable[index] == -1) {
                break;
            }

            if (stringTable[index] == prefix && characterTable[index] == (byte) character) {
                break;
            }

            index -= delta;
            if (index < 0) {
                index += LZW_TABLE_SIZE;
            }
        }

        return index;
    }

}
