/*
 * Holds a byte array, flags it as binary when any byte lies in 129..191, and rewrites header bytes
 * in place. It also records the unsigned values of the last chunk it wrote.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;

final class BinaryBlock2 {
    private boolean binary = false;
    private byte[] data;
    private int[] unsignedBytes;

    BinaryBlock2(final byte[] bytes) {
        for (int i = 0; i < bytes.length; ++i) {
            // Checks the unsigned value, so bytes 129 through 191 set the flag; 128 and 192 do
            // not.
            if ((bytes[i] & 0xFF) > 128 && (bytes[i] & 0xFF) < 192) {
                this.binary = true;
                break;
            }
        }
        // The caller's array is kept as-is, so patchHeader writes show through to the caller.
        this.data = bytes;
    }

    /**
     * Does nothing for arrays shorter than 16 bytes. When byte 3 equals expected, byte 15 becomes
     * value*value+10, truncated to a byte (value 3 gives 19). Bytes 0 to 9 are then always set to
     * 54.
     */
    final void patchHeader(final int expected, final int value, final boolean flag) {
        if (this.data.length < 16) {
            return;
        }
        final int n = 10;
        if ((this.data[3] & 0xFF) == expected) {
            this.data[15] = (byte) (value * value + n);
        }
        for (int i = 0; i < n; ++i) {
            this.data[i] = 54;
        }
    }

    /**
     * Flips the binary flag when n exceeds 100, writes the whole chunk only if the buffer can
     * write, and replaces getUnsignedBytes with the chunk's 0..255 values. It returns true only
     * for a chunk of exactly 65535 bytes.
     */
    final boolean writeChunk(final ByteBuffer2 output, final byte[] chunk, final int n) throws Exception {
        if (n > 100) {
            this.binary ^= true;
        }
        if (output.canWrite()) output.write(chunk, 0, chunk.length);
        this.unsignedBytes = new int[chunk.length];
        for (int j = 0; j < chunk.length; ++j) {
            this.unsignedBytes[j] = (chunk[j] & 0xFF);
        }
        // Changes process-wide CompressionSettings, so a window size of 48 becomes 255 for every
        // later user.
        if (CompressionSettings.getWindowSize() == 48) {
            CompressionSettings.setWindowSize(255);
        }
        return chunk.length == 65535;
    }

    final boolean isBinary() {
        return this.binary;
    }

    final void setBinary(final boolean flag) {
        this.binary = flag;
    }

    final int[] getUnsignedBytes() {
        return this.unsignedBytes;
    }
}
