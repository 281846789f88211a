package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.util.Arrays;

class LzwEncodingStream extends WriteOnlyStream {
    /**
     * 5021 is prime, so any probe step from 1 to 5020 visits every slot. At most 3838 codes (258
     * to 4095) are stored before a clear, so findSlot always ends at an empty slot or a match.
     */
    private final static int HASH_SIZE = 5021;
    private final static int CLEAR_CODE = 256;
    private final static int END_CODE = 257;
    private final static int EMPTY_SLOT = -1;
    private final static int MAX_CODE_BITS = 12;

    private final int[] codeTable = new int[HASH_SIZE];
    private final int[] prefixCodes = new int[HASH_SIZE];
    private final byte[] suffixBytes = new byte[HASH_SIZE];
    private MemoryStream2 input;
    private int bitBuffer;
    private int bitMask;
    private int codeBits;
    private PngPredictorEncoder predictor;

    /**
     * Create a stream which encodes input data using Lempel-Ziv codes.
     *
     * @param stream The encoded data stream.
     */
    public LzwEncodingStream(Stream2 stream) {
        super(stream);
    }

    /**
     * Creates a stream which encodes input data using Lempel-Ziv codes.
     *
     * @param stream           The encoded data stream.
     * @param predictor        PNG predictor algorithm.
     * @param colors           This parameter is the number of interleaved color components per sample (pixel)
     *                         in the image data. For a grayscale image or an indexed-colour image, the number of colour
     *                         components per sample is always 1. For an RGB image, the number of colour components per
     *                         sample is 3.
     * @param columns          This parameter is the number of samples (pixels) in each row.
     * @param bitsPerComponent This parameter is the number of bits used to represent each colour component in a sample.
     */
    public LzwEncodingStream(Stream2 stream, int predictor, int colors, int columns, int bitsPerComponent) {
        this(stream);
        if (predictor != 1) {
            this.predictor = new PngPredictorEncoder(predictor, colors, columns, bitsPerComponent);
        } else {
            this.predictor = null;
        }
    }

    /**
     * Encodes a sequence of bytes.
     *
     * @param buffer The input data.
     * @param offset The zero-based byte offset in buffer at which to begin.
     * @param count  The number of bytes.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Encode data using PNG predictor
        if (predictor != null) {
            // The predictor output is rewound so that encode reads it from the first byte.
            input = predictor.encode(new MemoryStream2(buffer, offset, count));
            input.setPosition(0);
        } else {
            input = new MemoryStream2(buffer, offset, count);
        }

        // Every write forms a complete code stream: a fresh table, 9-bit codes, a leading clear
        // code, and a trailing end code with the last byte padded.
        resetState();
        clearCodeTable();
        encode();
    }

    private void resetState() {
        bitBuffer = 0;
        bitMask = 0x80;
        codeBits = 9;
    }

    private void clearCodeTable() {
        Arrays.fill(codeTable, EMPTY_SLOT);
    }

    /**
     * Writes only when bits are pending. The unused low bits stay zero.
     */
    private void flushBits() {
        if (bitMask != 0x80) {
            baseStream.writeByte((byte) bitBuffer);
        }
    }

    private void writeBit(boolean bit) {
        if (bit) {
            bitBuffer |= bitMask;
        }

        bitMask = bitMask >> 1;
        if (bitMask == 0) {
            baseStream.writeByte((byte) bitBuffer);
            bitBuffer = 0;
            bitMask = 0x80;
        }
    }

    private void writeCode(int code) {
        // Codes go out most significant bit first, codeBits wide. For example, code 256 at 9 bits
        // is 1 0000 0000.
        for (int bitMask = 1 << (codeBits - 1); bitMask != 0; bitMask = bitMask >> 1) {
            writeBit((bitMask & code) != 0);
        }
    }

    private void encode() {
        int next = 258;
        int current = input.readByte();

        if (current == -1) {
            current = 257;
        }

        writeCode(256);

        int ch;
        while ((ch = input.readByte()) != -1) {
            int i = findSlot(current, ch);

            // Widens when the next code no longer fits, so next reaching 512 moves to 10 bits. At
            // 12 bits the table is full at 4096, and a clear code restarts at 258 with 9 bits.
            if (next == (1 << codeBits)) {
                if (codeBits < 12) {
                    ++codeBits;
                } else {
                    next = 258;

                    writeCode(current);
                    clearCodeTable();
                    writeCode(256);
                    codeBits = 9;
                    current = ch;
                    continue;
                }
            }

            // A found entry extends the current string. Otherwise the new string takes the next
            // code, and the code of its known prefix is emitted.
            if (codeTable[i] != EMPTY_SLOT) {
                current = codeTable[i];
            } else {
                codeTable[i] = next++;
                prefixCodes[i] = current;
                suffixBytes[i] = (byte) ch;
                writeCode(current);
                current = ch;
            }
        }

        writeCode(current);
        writeCode(END_CODE);
        flushBits();
    }

    private int findSlot(int prefix, int suffix) {
        // With codeBits at most 12 and suffix a byte, the index stays below 4096, inside the
        // table.
        int compressed = prefix ^ (suffix << (this.codeBits - 8));
        int offset = compressed == 0 ? 1 : HASH_SIZE - compressed;
        int i = compressed;

        while (true) {
            if (codeTable[i] == EMPTY_SLOT) {
                break;
            }
            if (prefixCodes[i] == prefix && (suffixBytes[i] & 0xFF) == (suffix & 0xFF)) {
                break;
            }

            i -= offset;

            if (i < 0) {
                i += HASH_SIZE;
            }
        }

        return i;
    }
}
