/*
 * Expands a control-byte stream through decode into a fixed 4096-byte buffer and then writes the
 * buffered bytes to a ByteBuffer2. Separately, instances hold a width, height, offset and length;
 * writeBlock copies length bytes found at a position plus the offset and passes them to a
 * BlockWriter under an index.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.layout7.BlockWriter;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;

class RunLengthDecoder {
    private int width;
    private int height;
    private int offset;
    private int length;

    // Control bytes: 0 and 9..127 are literals, 1..8 copy that many raw bytes,
    // 128..191 start a back reference, 192..255 stand for a space plus a character.
    static void decode(byte[] input, int inputLength, ByteBuffer2 output)
            throws Exception {
        int limit;
        // Clamps the count to the range 0 to input.length, so a negative or oversized inputLength
        // never reads past the array; a count of zero writes nothing.
        if (((limit = Math.min(Math.max(inputLength, 0), input.length)) == 0)) {
            return;
        }
        RunLengthDecoder.OutputBuffer out = new RunLengthDecoder.OutputBuffer(4096);
        int pos = 0;
        while (pos < limit) {
            byte control;
            if (((control = input[(pos++)]) & 0xFF) == 0) {
                out.writeByte(control);
            } else if ((control & 0xFF) <= 8) {
                // The raw bytes are also skipped in the input. copyFromHistory cuts the count
                // short at the end of input.
                out.copyFromHistory(input, limit, pos, control & 0xFF);
                pos += (control & 0xFF);
            } else if ((control & 0xFF) <= 127) {
                out.writeByte(control);
            } else if ((control & 0xFF) <= 191) {
                int high = (control & 0xFF & 0x3F);
                if (pos < limit) {
                    // Worked example: control 0x81 followed by 0x2B gives packed 0x12B (299). The
                    // distance is 296 >> 3 = 37 and the count is 3 + 3 = 6, so 6 bytes are copied
                    // starting 37 bytes back. If no byte follows the control, nothing is written.
                    int packed = high << 8 | input[(pos++)] & 0xFF;
                    int distance = (packed & 0x3FF8) >> 3;
                    out.copyMatch(out.getSize() - distance, (packed & 0x7) + 3);
                }
            } else {
                out.writeByte((byte) 32);
                // XOR with 0x80 maps 192 to 255 onto 64 to 127; for example, 0xC1 gives 0x41.
                out.writeByte((byte) ((control & 0xFF ^ 0x80)));
            }
        }
        out.writeTo(output);
    }

    RunLengthDecoder(int width, int height, int offset, int length) {
        this.width = width;
        this.height = height;
        this.offset = offset;
        this.length = length;
    }

    void writeBlock(BlockWriter writer, byte[] input, int index, int position) {
        writer.write(index, readBlock(input, position));
    }

    int getWidth() {
        return this.width;
    }

    int getHeight() {
        return this.height;
    }

    private byte[] readBlock(byte[] input, int position) {
        byte[] block = new byte[this.length];
        ArrayReverser.copy(input, position + this.offset, block, 0,
                block.length);
        return block;
    }

    /**
     * Capacity is always 4096, whatever argument is passed. writeByte drops bytes without error
     * once the buffer is full.
     */
    static final class OutputBuffer {
        private int size;
        private byte[] buffer = new byte[4096];

        OutputBuffer(int capacity) {
        }

        final void writeTo(ByteBuffer2 target)
                throws Exception {
            target.write(this.buffer, 0, this.size);
        }

        final void writeByte(byte b) {
            if (this.size < this.buffer.length) {
                this.buffer[this.size] = b;
                this.size += 1;
            }
        }

        final void copyFromHistory(byte[] source, int sourceLength, int start, int count) {
            // The start is clamped into the source and the count to what remains, so a range past
            // the end is cut short and a negative start becomes 0.
            int begin = Math.min(Math.max(start, 0), sourceLength - 1);
            int n = Math.min(count, sourceLength - begin);
            for (int k = 0; k < n; k++) {
                writeByte(source[(begin + k)]);
            }
        }

        final void copyMatch(int start, int count) {
            // Bytes are read one at a time from the same buffer being written, so a match longer
            // than its distance repeats its own output; distance 1 with count 4 writes the last
            // byte four times.
            copyFromHistory(this.buffer, this.buffer.length, start, count);
        }

        final int getSize() {
            return this.size;
        }
    }
}
