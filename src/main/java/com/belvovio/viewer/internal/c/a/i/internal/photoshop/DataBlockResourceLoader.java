/*
 * Recognizes a block by signature and key and returns a BrightnessContrastResource made from a
 * fixed 8-byte payload. No length field or version is checked.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.imaging.engine.api.StreamContainer;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.BrightnessContrastResource;
import com.belvovio.viewer.internal.imaging.engine.api.internal.layers.BlockLoader;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class DataBlockResourceLoader implements BlockLoader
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
        return (signature == 0x3842494D) && (0x62726974 == key);
    }

    @Override
    public final PsdBlock read(StreamContainer dataStream, int version)
    {
        // The 4 bytes at offsets 8..11 are skipped and exactly 8 bytes at 12..19 are taken, so the
        // stream is left at offset 20 whatever the block declares.
        dataStream.seek(12, 0);
        byte[] data = BinaryStreamHelper.readBytes(dataStream, 8);

        return new BrightnessContrastResource(data);
    }
}
