/*
 * Contract for turning a component's byte plane into its upsampled form.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg2;

public interface ByteBlockDecoder {
    byte[] decodeBlock(byte[] buff, int maxH, int maxV);
}
