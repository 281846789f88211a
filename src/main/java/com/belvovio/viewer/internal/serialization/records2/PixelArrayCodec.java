/*
 * Converts palette colours between their stored 32-bit form and an in-memory ARGB form by swapping
 * the lowest and third bytes. Reading forces alpha to 255 and writing drops it. The layout is a
 * 16-bit magic value, a 16-bit count, and then the colours.
 */
package com.belvovio.viewer.internal.serialization.records2;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PaletteRecord;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class PixelArrayCodec {

    /// <summary>
    /// Method parses PaletteRecord from a stream
    /// </summary>
    public static PaletteRecord readPixelArray(InputStreamReader2 stream)
    {
        PaletteRecord res = new PaletteRecord();
        res.setMagic(stream.readInt16());
        // The count is read as a 16-bit value right before the entries. A negative count makes the
        // array allocation in readPixels throw.
        res.setEntries(readPixels(stream, stream.readInt16()));
        return res;
    }

    public static void writePixelArray(BinaryWriter writer, PaletteRecord pRecord)
    {
        writer.writeShort(pRecord.getMagic());
        // The entry count is cast to 16 bits, matching the readInt16 used on the read side.
        writer.writeShort((short)pRecord.getEntries().length);
        writePixels(writer, pRecord.getEntries());
    }

    public static int[] readPixels(InputStreamReader2 stream, int count)
    {
        int[] res = new int[count];
        for (int i = 0; i < count; i++)
        {
            int packedColor = stream.readInt32();
            // Example: the stored value 0x00112233 becomes 0xFF332211, because the low and third
            // bytes swap, the middle byte stays and alpha is set.
            res[i] = (255 /*alpha level*/ << 24 ) |
                    ((packedColor & 0xff) << 16) |
                    (packedColor & 0xff00) |
                    ((packedColor >> 16) & 0xff);
        }
        return res;
    }

    public static void writePixels(BinaryWriter writer, int[] pixels)
    {
        for (int i = 0; i < pixels.length; i++)
        {
            // The same swap is applied without alpha, so 0xFF332211 is written back as 0x00112233.
            writer.writeInt(((pixels[i] & 0xff) << 16) | (pixels[i] & 0xff00)
                    | ((pixels[i] >> 16) & 0xff));
        }
    }
}
