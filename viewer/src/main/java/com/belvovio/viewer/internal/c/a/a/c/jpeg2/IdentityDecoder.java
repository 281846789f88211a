/*
 * Decoder for full-sampled components; it returns the same input array unchanged.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg2;

public class IdentityDecoder implements ByteBlockDecoder {
    public final byte[] decodeBlock(byte[] buff, int maxH, int maxV) {
        return buff;
    }
}
