package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;

/**
 * Packs {@code int[]} ARGB pixels into byte arrays of various color formats.
 * <p>
 * All methods produce one flat {@code byte[]} of the requested format,
 * pixel after pixel.
 */
public final class PixelBytes
{
    private PixelBytes()
    {
    }

    /**
     * Packs ARGB pixels into single-byte (8-bit) format.
     * Each pixel contributes one byte — the first byte of its
     * 32-bit representation.
     */
    public static byte[] toSingleBytes(int[] argbPixels)
    {
        byte[] bytes = new byte[argbPixels.length];

        for (int i = 0; i < argbPixels.length; i++)
        {
            byte[] pixelBytes = ByteConverter2.getInt32Bytes(argbPixels[i]);
            bytes[i] = pixelBytes[0];
        }

        return bytes;
    }

    /**
     * Packs ARGB pixels into 16-bit 5-5-5 format, two bytes per pixel.
     * <p>
     * Bit layout:
     * <pre>
     *   bit 15     = set when {@code considerAlpha} is true
     *   bits 14-10 = top 5 bits of the pixel's byte 0
     *   bits 9-5   = top 5 bits of the pixel's byte 1
     *   bits 4-0   = top 5 bits of the pixel's byte 2
     * </pre>
     */
    public static byte[] toRgb16Bytes(int[] argbPixels, boolean considerAlpha)
    {
        byte[] bytes = new byte[argbPixels.length * 2];

        for (int i = 0; i < argbPixels.length; i++)
        {
            byte[] pixelBytes = ByteConverter2.getInt32Bytes(argbPixels[i]);

            int start = i * 2;
            int alphaBit = (considerAlpha) ? 32768 : 0;

            int packed = alphaBit
                | ((((pixelBytes[0] & 0xFF) >> 3) << 10))
                | ((((pixelBytes[1] & 0xFF) >> 3) << 5))
                | (((pixelBytes[2] & 0xFF) >> 3));

            byte[] packedBytes = ByteConverter2.getUInt16Bytes(packed & 0xFFFF);

            for (int k = 0; k < packedBytes.length; k++)
            {
                bytes[start + k] = packedBytes[k];
            }
        }

        return bytes;
    }

    /**
     * Packs ARGB pixels into 24-bit format, three bytes per pixel.
     * The last of the four bytes of each pixel is dropped.
     */
    public static byte[] toRgb24Bytes(int[] argbPixels)
    {
        byte[] bytes = new byte[argbPixels.length * 3];

        for (int i = 0; i < argbPixels.length; i++)
        {
            byte[] pixelBytes = ByteConverter2.getInt32Bytes(argbPixels[i]);
            int start = i * 3;

            for (int k = 0; k < pixelBytes.length - 1; k++)
            {
                bytes[start + k] = pixelBytes[k];
            }
        }

        return bytes;
    }

    /**
     * Packs ARGB pixels into 32-bit format, four bytes per pixel,
     * in the order produced by {@link ByteConverter2#getInt32Bytes(int)}.
     */
    public static byte[] toArgb32Bytes(int[] argbPixels)
    {
        byte[] bytes = new byte[argbPixels.length * 4];

        for (int i = 0; i < argbPixels.length; i++)
        {
            byte[] pixelBytes = ByteConverter2.getInt32Bytes(argbPixels[i]);
            int start = i * 4;

            for (int k = 0; k < pixelBytes.length; k++)
            {
                bytes[start + k] = pixelBytes[k];
            }
        }

        return bytes;
    }
}
