/*
 * Encodes a PLTE chunk from an IndexTable, writing three bytes for each entry, in table order,
 * after the type tag.
 */
package com.belvovio.viewer.internal.c.a.t.b.chunk;

import com.belvovio.viewer.internal.c.a.t.b.imaging.ByteConverter2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;

public class PaletteChunk2 extends PngChunk2
{

    private IndexTable palette;

    public PaletteChunk2(IndexTable palette1)
    {
        palette = palette1;
    }

    @Override
    protected byte[] encodeData()
    {
        // The payload is count × 3 bytes, so an empty table gives only the tag and a length of 0.
        byte[] bytes = new byte[4 + palette.count() * 3];
        ByteConverter2.writeLong(CHUNK_TYPE, bytes, 0);
        int byteArrayIndex = 4;
        for(int index = 0; index < palette.count(); index++)
        {
            // Red, green and blue come from bits 16–23, 8–15 and 0–7, and the top byte is dropped,
            // so 0xFFFF8000 writes FF 80 00.
            final int color = palette.values()[index];
            final byte r = TypeHelper.toByte((color >> 16) & 0xff, 9);
            final byte g = TypeHelper.toByte((color >> 8) & 0xff, 9);
            final byte b = TypeHelper.toByte(color & 0xff, 9);
            bytes[byteArrayIndex++] = r;
            bytes[byteArrayIndex++] = g;
            bytes[byteArrayIndex++] = b;
        }
        return bytes;
    }

    // PNG chunk tag "PLTE"
    private static final long CHUNK_TYPE = 1347179589;

}
