/*
 * Block padding that fills the tail of a block with random bytes, or with zero bytes when no
 * SecureRandom has been set, and writes the padding length into the last byte, which unpadLength
 * reads back.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.security.SecureRandom;

public final class RandomBlockPadding implements BlockPadding {

    private SecureRandom random = null;

    @Override
    public final void setRandom(SecureRandom random) throws IllegalArgumentException {

        this.random = random;

    }

    @Override
    public final int pad(byte[] in, int offset) {

        // Number of padding bytes, including the final length byte. Example: a 16-byte block with
        // offset 13 gives 3, random bytes at positions 13 and 14, and 3 at position 15.
        byte code = (byte)(in.length - offset);

        while (offset < in.length - 1) {
            if (random == null) {
                in[offset] = (byte)0;
            }
            else {
                in[offset] = (byte)random.nextInt();
            }
            offset++;
        }
        in[offset] = code;

        return code;
    }

    @Override
    public final int unpadLength(byte[] in) throws DecodeException {
        // The last byte is read as an unsigned value from 0 to 255; a length of 0 passes the
        // check.
        int length = (int)(in[in.length - 1] & 0xff);

        if (length > in.length) {
            throw new DecodeException("pad block corrupted");
        }
        return length;
    }
}
