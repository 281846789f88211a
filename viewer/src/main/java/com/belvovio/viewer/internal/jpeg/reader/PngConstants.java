/*
 * Exposes the eight-byte PNG file signature as one shared array, returned without copying.
 */
package com.belvovio.viewer.internal.jpeg.reader;

public class PngConstants
{
    private static final byte[] PNG_SIGNATURE = {-119, 80, 78, 71, 13, 10, 26, 10};

    public static byte[] getPngSignature()
    {
        return PNG_SIGNATURE;
    }

}
