/*
 * Wraps a byte array in a BitmapData2 and writes it back out with no length prefix. The caller of
 * the reader must therefore already know how many bytes belong to it.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.BitmapData2;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class RawBytesCodec
{
    public static BitmapData2 readRawBytes(byte[] bytes)
    {
        BitmapData2 rawBytes = new BitmapData2();
        rawBytes.setData(bytes);
        return rawBytes;
    }

    public static void writeRawBytes(BitmapData2 rawBytes, BinaryWriter w)
    {
        w.write(rawBytes.getData(), 0, rawBytes.getData().length);
    }

    private RawBytesCodec()
    {
    }
}
