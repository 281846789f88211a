package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.components.imaging.psd.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.PageCollection;
import com.belvovio.viewer.internal.components.imaging.psd.core.streams.StreamHelper;
import com.belvovio.viewer.internal.components.imaging.psd.exceptions.formats.ImageLoadException;

/**
 * Reads a length-prefixed record and wraps its raw bytes in a PageCollection.
 */
public class RawChunkHandler implements RecordCodec {

	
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
            return sourceType == 943868237 && 1818588780 == destination;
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
    	// Skips the 8 bytes of signature and key to reach the 4-byte data size.
    	reader.seek(8, 0);
        
        // get buffer   
        int dataSize = ByteConverter2.readInt(StreamHelper.readBytes(reader, 4L), 0);
        // Rejects negative sizes and sizes above length. This bounds the allocation to the
        // record's own length, so a corrupt size field fails with ImageLoadException.
        if (dataSize < 0 || dataSize > length)
            throw new ImageLoadException("Invalid resource data size.");
        byte[] buffer = StreamHelper.readBytes(reader, dataSize);
        
        return new PageCollection(buffer);
    }
}
