/*
 * Recognizes a block by signature and a decimal key and wraps its length-prefixed payload in a
 * DataRecordResource. The length is the int at offset 8, the payload follows at offset 12, and
 * nothing inside it is checked.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.imaging.engine.api.StreamContainer;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.imaging.engine.api.internal.layereffects.DataRecordResource;
import com.belvovio.viewer.internal.imaging.engine.api.internal.layers.BlockLoader;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class DataRecordResourceLoaderAlt implements BlockLoader
{
    @Override
    public final boolean canRead(StreamContainer partialStream, int version)
    {
        byte[] header = new byte[8];
        int bytesRead = partialStream.read(header);
        if (bytesRead != 8)
            return false;

        int signature = ByteConverter2.readInt(header, 0);
        int key = ByteConverter2.readInt(header, 4);
        return (signature == 0x3842494D) && (1702391873 == key);
    }

    @Override
    public final PsdBlock read(StreamContainer partialStream, int version)
    {
        // Skips signature and key; the int at 8..11 is the payload size, so a length of 10 reads
        // offsets 12..21 and leaves the stream at 22.
        partialStream.seek(8, 0);
        int datalen = ByteConverter2.readInt(BinaryStreamHelper.readBytes(partialStream, 4), 0);
        byte[] data = BinaryStreamHelper.readBytes(partialStream, datalen);
        // The payload is passed to DataRecordResource as raw bytes.
        return new DataRecordResource(data);
    }
}
