package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.components.imaging.psd.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ToggleResource;
import com.belvovio.viewer.internal.components.imaging.psd.core.streams.StreamHelper;

/**
 * Reads a fixed four-byte value into a ToggleResource.
 */
public class ReferenceChunkHandler implements RecordCodec {

    /**
     * Determines whether this instance can read the source.
     * 
     * @param reader
     *            The source reader.
     * @param length
     *            The length.
     * @return
     * 			<c>True</c> if the source data can be read; otherwise <c>false</c>
     */
    @Override
    public final boolean accepts(StreamContainer reader, int length)
    {
        byte[] buffer = new byte[8];
        
        if (reader.read(buffer) == 8)
        {
            int sourceType = ByteConverter2.readInt(buffer, 0);
            int destination = ByteConverter2.readInt(buffer, 4);
            // The first int is the shared signature, and the second selects this record type.
            return sourceType == 943868237 && 1802398575 == destination;
        }
        return false;
    }

    /**
     * Creates the content header.
     * 
     * @param reader
     *            The source reader.
     * @param length
     *            The length.
     * @return The content header.
     */
    @Override
    public final ContentHeader createResource(StreamContainer reader, int length)
    {
        // Skips the 8 bytes of signature and key to reach the size field.
        reader.seek(8, 0);
        
        // Ignore data size            
        byte[] buffer = StreamHelper.readBytes(reader, 4L);
        // Only advances the stream. The resource always gets exactly the next four bytes.
        int resourceIdLength = ByteConverter2.readInt(buffer, 0);
        
        // Read bool resource value
        buffer = StreamHelper.readBytes(reader, 4L);
        
        return new ToggleResource(buffer);
    }
}
