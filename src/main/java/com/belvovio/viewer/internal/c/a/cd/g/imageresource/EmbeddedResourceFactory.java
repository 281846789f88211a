/*
 * Builds a channel data record from a block made of an 8-byte header, a size field and the data,
 * choosing the record class from the version given at construction. The size field is 8 bytes only
 * when the header's second code is a known type and readerVersion is 2; otherwise it is 4 bytes.
 * Exactly size bytes of data follow it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.imageresources.StreamHelper;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.Channel32Data;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ChannelImageData;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.DataBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.core.drawing.imaging.runtime.exceptions.ImagingException;
import com.belvovio.viewer.internal.core.drawing.imaging.DataStream;

public class EmbeddedResourceFactory {
    /**
     * Selects the record class: 32 gives Channel32Data, 16 gives ChannelImageData, and any other
     * value makes createResource throw.
     */
    private final int version;

    public EmbeddedResourceFactory(int version) {
        this.version = version;
    }

    protected ContentHeader createResource(DataStream stream, int readerVersion) {
        byte[] readBytes = StreamHelper.readBytes(stream, 8L);
        // version 2 stores the size of known types as a 64-bit value
        boolean isReal64 = ContentHeader.containsKnownType(ByteConverter2.readInt(readBytes, 4)) && readerVersion == 2;

        // For example, a known type under readerVersion 2 reads 8 bytes as a long, while the same
        // type under readerVersion 1 reads a 4-byte int.
        readBytes = StreamHelper.readBytes(stream, isReal64 ? 8L : 4L);
        long size = isReal64
                ? ByteConverter2.readLong(readBytes, 0)
                : ByteConverter2.readInt(readBytes, 0);

        ContentHeader result;
        switch (this.version) {
            case 32:
                // The size is narrowed to int for the constructor, while the data read on the next
                // line uses the full long.
                DataBlock2 record = new Channel32Data((int) size);
                record.setData(StreamHelper.readBytes(stream, size));
                result = record;
                break;
            case 16:
                record = new ChannelImageData();
                record.setData(StreamHelper.readBytes(stream, size));
                result = record;
                break;
            default:
                // By the time this throws, the header and size field have already been consumed
                // from the stream.
                throw new ImagingException("Can create only Lr32 and Lr16 embedded resources");
        }
        return result;
    }
}
