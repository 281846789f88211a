package com.belvovio.viewer.internal.c.a.pd.internal.filters3;

import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.Stream;

/**
 * Each write produces a complete LZW stream: a clear code first, an end code last, and a
 * dictionary that starts empty. Codes are packed most significant bit first.
 */
public class LzwStream extends com.belvovio.viewer.internal.c.a.pd.internal.filters3.FilterStream {
    /**
     Prime number, size of dictionary where LZW prefixes are saved.
     */
    private static final int hashSize = 5021;

    /**
     Table of codes used in LZW algorithm.
     */
    private final int[] codes = new int[hashSize];

    /**
     Table of prefixes used in LZW algorithm.
     */
    private final int[] prefixes = new int[hashSize];

    /**
     Table of suffixes used in LZW algorithm.
     */
    private final byte[] suffixes = new byte[hashSize];

    /**
     Current data element.
     */
    private int currentByte;

    /**
     Current predictor.
     */
    private PngPredictor predictor;

    /**
     Initializes new instance of LZW encoding stream.
     @param baseStream Underlying stream to be encoded.
     */
    public LzwStream(Stream baseStream) {
        super(baseStream);
    }

    /**
     Initializes new instance of LZW encoding stream.
     @param baseStream      Underlying stream to be encoded.
     @param predictor       Number of predictor.
     @param colors          Number of colors.
     @param columns         Number of columns at each Prediction.
     @param bitsPerComponent  Number of bits per component.
     */
    public LzwStream(Stream baseStream, int predictor, int colors, int columns, int bitsPerComponent) {
        this(baseStream);

        // add predictor if it is used

        if (predictor != 1) {
            // Predictor 1 means no prediction. Any other value builds a PngPredictor, which throws
            // ArgumentException3 on invalid colors or bits per component.
            this.predictor = new PngPredictor(predictor, colors, columns, bitsPerComponent);
        } else {
            this.predictor = null;
        }

    }

    /**
     Code that indicates the reencoding of data in Dictionary.
     */
    private static final int clearCode = 256;

    /**
     Code that indicates the end of data.
     */
    private static final int endCode = 257;

    /**
     No Code free position in Dictionary.
     */
    private static final int noCode = -1;

    /**
     Maximum bit length of element in Dictionary.
     */
    private static final int maxCodeBits = 12;

    /**
     Current length of data element in bits.
     */
    private int codeBits;

    /**
     Current bit position in buffer.
     */
    private int bitMask;

    /**
     Memory stream with data to encode.
     */
    private MemoryStream2 input;

    /**
     Encode Image in LZW algorithm
     @param buffer The data to write.
     @param offset The byte offset in buffer from which to begin.
     @param count  The maximum number of bytes to write.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        // apply predictor if it is used
        if (predictor != null) {
            input = predictor.encode(new MemoryStream2(buffer, offset, count));
            // encode leaves its result positioned after the last byte written, so it is rewound
            // before compressing.
            input.setPosition(0);
        } else {
            input = new MemoryStream2(buffer, offset, count);
        }

        resetState();

        clearTable();

        compress();
    }

    /**
     Reset state of LZW encoding to initiate next encoding.
     */
    private void resetState() {
        currentByte = 0;
        // 0x80 selects the high bit, so the first bit written becomes the top bit of an output
        // byte.
        bitMask = 0x80;
        codeBits = 9;
    }

    /**
     Reset Dictionary of LZW algorithm.
     */
    private void clearTable() {
        for (int i = 0; i < codes.length; i++) {
            codes[i] = noCode;
        }
    }

    /**
     Add unfilled byte in output stream.
     */
    private void flushBits() {
        // Writes the last partial byte with its unused low bits set to zero. Nothing is written
        // when the previous byte was already complete.
        if (bitMask != 0x80) {
            baseStream.writeByte((byte) currentByte);
        }
    }

    /**
     Write 1 bit in current byte of output stream.
     @param bit bit to be written.
     */
    private void writeBit(boolean bit) {
        if (bit) {
            currentByte |= bitMask;
        }
        bitMask >>= 1;
        if (bitMask == 0) {
            baseStream.writeByte((byte) currentByte);
            currentByte = 0;
            bitMask = 0x80;
        }
    }

    /**
     Write 1 element fo code of current length in bits.
     @param code Code to be written.
     */
    private void writeCode(int code) {
        for (int mask = 1 << (codeBits - 1); mask != 0; mask >>= 1) {
            writeBit((mask & code) != 0);
        }
    }

    /**
     Do actual work of compress LZW input stream.
     */
    private void compress() {
        // Codes 0–255 are single bytes and 256 and 257 are reserved, so new entries start at 258.
        int nextCode = 258;
        int prefix = input.readByte();

        if (prefix == -1) {
            prefix = endCode;
        }

        writeCode(clearCode);

        int next;

        while ((next = input.readByte()) != -1) {
            int index = findCodeSlot(prefix, next);

            // Widening happens before this step's code is written: once nextCode reaches 512, the
            // next code uses 10 bits. At 4096 with 12 bits, the table is reset instead.
            if (nextCode == 1 << codeBits) {
                if (codeBits < maxCodeBits) {
                    codeBits++;
                } else {
                    nextCode = 258;
                    writeCode(prefix);
                    clearTable();
                    // The clear code still goes out at 12 bits, before the width drops back to 9.
                    writeCode(clearCode);
                    codeBits = 9;
                    prefix = next;
                    continue;
                }
            }

            if (codes[index] != noCode) {
                prefix = codes[index];
            } else {
                codes[index] = nextCode;
                nextCode++;
                prefixes[index] = prefix;
                suffixes[index] = (byte) next;
                writeCode(prefix);
                prefix = next;
            }
        }

        writeCode(prefix);
        writeCode(endCode);
        flushBits();
    }

    /**
     Find index of element in dictionary.
     @param prefix Prefix that identifies element in dictionary.
     @param data   Data element to be found.
     @return Index of found element code.
     */
    private int findCodeSlot(int prefix, int data) {
        // At most 12 bits shifts data by at most 4, so with a prefix below 4096 the slot stays
        // under 4096, inside the 5021-entry table.
        int slot = prefix ^ (data << (codeBits - 8));
        // Probes backwards by hashSize - slot, wrapping at 0, and stops at an empty slot or a
        // match. Since 5021 is prime, every slot is visited. Fewer than 4096 entries exist per
        // table, so an empty slot always remains.
        int step = slot == 0 ? 1 : hashSize - slot;
        for (; ; ) {
            if (codes[slot] == noCode) {
                break;
            }

            if (prefixes[slot] == prefix && suffixes[slot] == (byte) data) {
                break;
            }

            slot -= step;

            if (slot < 0) {
                slot += hashSize;
            }
        }

        return slot;
    }
}
