/*
 * Recognizes a block whose key is a decimal constant and wraps its raw payload in a CurveTagBlock.
 * The 4-byte length is the int at stream offset 12, so the payload begins at offset 16. Only the
 * payload's first int is checked, as a version, before the stream is left just past the payload.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.imaging.engine.api.StreamContainer;
import com.belvovio.viewer.internal.imaging.engine.api.exceptions.imageformats.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.CurveTagBlock;
import com.belvovio.viewer.internal.imaging.engine.api.internal.layers.BlockLoader;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class CmlsResourceLoader implements BlockLoader
{
    @Override
    public final boolean canRead(StreamContainer dataStream, int version)
    {
        byte[] header = new byte[8];
        int bytesRead = dataStream.read(header);
        if (bytesRead != 8)
            return false;

        int signature = ByteConverter2.readInt(header, 0);
        int key = ByteConverter2.readInt(header, 4);
        return ((signature == 0x3842494D) && (1668115571 == key));
    }

    @Override
    public final PsdBlock read(StreamContainer dataStream, int version)
    {
        dataStream.seek(8, 0);

        // Reads offsets 8..15 and takes the int at index 4, so the length comes from offset 12 and
        // the bytes at 8..11 are skipped.
        int length = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 8), 4);
        long pdataStart = dataStream.getPosition();
        byte[] data = BinaryStreamHelper.readBytes(dataStream, length);

        // read descriptor version and parse descriptor items
        dataStream.seek(pdataStart, 0);
        int ppversion = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);
        // Version 16 passes at any length, and version 1 passes only with a payload of exactly 16
        // bytes; for example, version 1 with 20 bytes throws PsdFormatException.
        if (ppversion != 16 && (ppversion != 1 || data.length != 16))
            throw new PsdFormatException("Wrong descriptor version specified for Cmls resource");

        // The full payload, version included, goes to CurveTagBlock.
        CurveTagBlock result = new CurveTagBlock(data);
        dataStream.seek(pdataStart + data.length, 0);

        return result;
    }
}
