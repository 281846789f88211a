/*
 * Decodes a prefix-coded bit stream into a byte buffer. The top 8 bits of the current 32-bit
 * window index the code table. An entry flagged isCompressed supplies its length and base
 * directly, while other entries are lengthened against the limits table. Base minus code value
 * selects a block whose bytes are written out. Blocks still marked compressed are first decoded
 * recursively with the same tables and replaced by their expansion.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;

import java.util.ArrayList;

final class HuffmanDecoder2 {
    private ImageFlags[] codes;
    private int[] limits;
    private int[] values;
    private ArrayList<CompressedData> blocks;

    HuffmanDecoder2(ImageFlags[] codes, int[] limits, int[] values, ArrayList<CompressedData> blocks) {
        this.codes = codes;
        this.limits = limits;
        this.values = values;
        this.blocks = blocks;
    }

    final void decodeInto(byte[] input, int length, ByteBuffer2 output) throws Exception {
        // The input length is turned into a bit budget, and decoding stops as soon as a code would
        // exceed it.
        int remaining = length << 3;
        // Byte offset of the next 32 bits to load; the first window already covers bytes 0 to 7.
        int heap = 4;

        long prefetch = readBitWindow(input, 0);
        int bitsLeft = 32;
        while (true) {
            if (bitsLeft <= 0) {
                // After the reload, bitsLeft still points at the same stream position. For
                // example, after 35 bits bitsLeft is -3, the window reloads from byte 4, and the
                // shift of 29 starts at overall bit 35.
                prefetch = readBitWindow(input, heap);
                bitsLeft += 32;
                heap += 4;
            }

            // Shifting by bitsLeft and truncating to int leaves the next 32 unread bits at the top
            // of the window.
            int window = (int) (prefetch >> bitsLeft);
            int index = window >>> 24;
            int bitLen = codes[index].getKind();
            int mask = window >>> 32 - bitLen;
            int code = codes[index].getExtra();

            if (!codes[index].isCompressed()) {
                // Lengthen the code until it falls below the limit for its length.
                int candidate = limits[bitLen];
                // Unsigned comparison, so codes with the top bit set are not treated as negative.
                while ((mask & 0xffffffffL) < (candidate & 0xffffffffL)) {
                    bitLen++;
                    mask = window >>> 32 - bitLen;
                    candidate = limits[bitLen];
                }

                code = values[bitLen];
            }

            bitsLeft -= bitLen;
            remaining -= bitLen;
            if (remaining < 0) {
                return;
            }

            int blockIndex = (int) ((code & 0xffffffffL) - (mask & 0xffffffffL));
            CompressedData block = blocks.get(blockIndex);
            // Compressed blocks are expanded once and stored back in place.
            if (block.isCompressed()) {
                // The slot stays null while its data is being expanded, and the expansion is
                // stored back only if the nested decode completes.
                blocks.set(blockIndex, null);
                ByteBuffer2 nested = new ByteBuffer2();
                try {
                    decodeInto(block.getData(), block.getData().length, nested);
                    block = new CompressedData(nested.toByteArray(), false);
                    blocks.set(blockIndex, block);
                } finally {
                    nested.close();
                }
            }

            output.write(block.getData(), 0, block.getData().length);
        }
    }

    // Reads up to 8 bytes big-endian, left-aligned in the returned value.
    private static long readBitWindow(byte[] input, int offset) {
        // A short tail is padded with zero bits on the right, so the shift at the end is (8 -
        // avail) * 8. For example, 3 remaining bytes are shifted left by 40.
        long value = 0;

        int avail = Math.min(8, input.length - offset);
        int index = offset;
        while (index < offset + avail) {
            value <<= 8;
            value |= input[index] & 255;
            ++index;
        }

        return value <<= 8 - avail << 3;
    }
}
