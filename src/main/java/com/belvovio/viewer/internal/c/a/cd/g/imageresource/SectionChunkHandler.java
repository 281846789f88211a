package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.components.imaging.psd.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LongValueResource;
import com.belvovio.viewer.internal.components.imaging.psd.core.streams.StreamHelper;
import com.belvovio.viewer.internal.components.imaging.psd.exceptions.formats.ImageLoadException;

/**
 * Reads a section-divider record into a LongValueResource. The data size decides which optional
 * fields are present.
 */
public class SectionChunkHandler implements RecordCodec {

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
            return sourceType == 943868237 && 1819501428 == destination;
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
    	reader.seek(8, 0);
        
        // Read data size            
        byte[] buffer = StreamHelper.readBytes(reader, 4L);
        int resourceSize = ByteConverter2.readInt(buffer, 0);
        // A negative size or one above length is rejected before the buffer is allocated.
        if (resourceSize < 0 || resourceSize > length)
        {
            throw new ImageLoadException("Invalid resource data size.");
        }
        
        // Read resource value
        buffer = StreamHelper.readBytes(reader, resourceSize);
        
        // parse buffer 
        LongValueResource section = new LongValueResource();
        // Flags always come from the first four bytes, so the data must hold at least that many.
        section.setFlags(ByteConverter2.readInt(buffer, 0));
        // Sizes 4 to 11 give flags only. Sizes 12 to 15 add the inner signature and the value, and
        // 16 or more also add the index.
        if (resourceSize >= 12)
        {
            // The inner signature must equal the same constant that accepts checks first.
            if (ByteConverter2.readInt(buffer, 4) != 943868237)
            {
                throw new ImageLoadException("Invalid section divider signature.");
            }

            // The mask keeps the value in 0..4294967295. For example, bytes FF FF FF FF give
            // 4294967295, not -1.
            section.setValue(ByteConverter2.readUnsignedInt(buffer, 8) & 0xFFFFFFFFL);

            if (resourceSize >= 16)
            {
                section.setIndex(ByteConverter2.readInt(buffer, 12));
            }
        }
        return section;
    }
}
