package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.components.imaging.psd.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.BooleanResource2;
import com.belvovio.viewer.internal.components.imaging.psd.core.streams.StreamHelper;

/**
 * Reads a fixed four-byte value into a BooleanResource2.
 */
public class ByteChunkHandler implements RecordCodec {

    /**
     * Determines whether this instance can read the source.
     *
     * @param reader The source reader.
     * @param length The length.
     * @return <c>True</c> if the source data can be read; otherwise
     * <c>false</c>
     */
    @Override
    public final boolean accepts(StreamContainer reader, int length) {
        byte[] buffer = new byte[8];

        if (reader.read(buffer) == 8) {
            int sourceType = ByteConverter2.readInt(buffer, 0);
            int destination = ByteConverter2.readInt(buffer, 4);
            // The first int is the shared signature, and the second selects this record type.
            return sourceType == 943868237 && 1768842872 == destination;
        }
        return false;
    }

    @Override
    public final ContentHeader createResource(StreamContainer reader, int length) {
        // Skips the signature and key to reach the size field.
        reader.seek(8, 0);

        // Ignore data size            
        byte[] buffer = StreamHelper.readBytes(reader, 4L);
        // The size is only read to advance the stream. The value is always the next four bytes,
        // whatever size says.
        int resourceIdLength = ByteConverter2.readInt(buffer, 0);

        // Read bool resource value
        buffer = StreamHelper.readBytes(reader, 4L);

        return new BooleanResource2(buffer);
    }

}
