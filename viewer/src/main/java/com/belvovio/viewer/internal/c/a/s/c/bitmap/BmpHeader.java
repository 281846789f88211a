/*
 * Reads the 14-byte file header: a 2-byte signature compared with expectedSignature, a 4-byte file
 * size, 4 skipped bytes and a 4-byte pixel data offset.
 */
package com.belvovio.viewer.internal.c.a.s.c.bitmap;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class BmpHeader
{
    public int signature;
    public long fileSize;

    public long pixelDataOffset;
    public static int expectedSignature = 0x4d42;

    public BmpHeader(ImageInputStream iis) throws IOException
    {
        signature = iis.readUnsignedShort();

        // A mismatch throws before any further bytes are read, so the stream is left just past the
        // signature.
        if (signature != expectedSignature)
        {
            throw new IOException("Invalid Bmp header");
        }

        fileSize = iis.readUnsignedInt();
        iis.skipBytes(4);

        pixelDataOffset = iis.readUnsignedInt();
    }
}
