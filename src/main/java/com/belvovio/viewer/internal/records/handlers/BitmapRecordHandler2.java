/*
 * Reads and writes an ItemRecord made of two ints followed by a container, whose read length is
 * the first int. accepts replaces the element in x[0] with the parsed record. apply serializes the
 * container into a temporary buffer before writing anything, so the first int can be set to the
 * real byte count ahead of the bytes. When the handle is null or has no items, the stored first
 * int is written unchanged and no container bytes follow.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ItemRecord;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.serialization.records2.ContainerCodec;

public class BitmapRecordHandler2 extends DefaultHandler
{
    @Override
    public boolean accepts( Element2[] x, InputStreamReader2 reader, RasterizationState cursor )
    {
        // The new record is built from the incoming element and later replaces it in x[0], so
        // callers must pass an array with at least one entry.
        ItemRecord rec = new ItemRecord( x[0] );
        rec.setStartIndex( reader.readInt() );
        rec.setEndIndex( reader.readInt() );
        // The first int is also the byte length given to readContainer, so it has to be read
        // before the container.
        rec.setHandle( ContainerCodec.readContainer( reader, rec.getStartIndex() ) );

        x[0] = rec;
        return true;
    }

    @Override
    public void apply( Element2 x, BinaryWriter writer, PageCursor cursor )
    {
        ItemRecord rec = TypeHelper.cast( x, ItemRecord.class );

        byte[] dataBuffer = null;

        // The checks short-circuit, so a null handle, or a null or empty item array, skips
        // serialization and leaves dataBuffer null.
        if ( rec.getHandle() != null && rec.getHandle().getItems() != null && rec.getHandle().getItems().length > 0 )
        {
            ByteStream dataStream = new ByteStream();
            try
            {
                BinaryWriter dataWriter = new BinaryWriter( dataStream );
                try
                {
                    ContainerCodec.writeContainer( dataWriter, rec.getHandle() );
                    dataWriter.flush();
                    dataBuffer = dataStream.toArray();
                }
                finally
                {
                    dataWriter.dispose();
                }
            }
            finally
            {
                dataStream.dispose();
            }
            // Overwrites the stored length with the bytes actually produced; for example, a
            // container serializing to 40 bytes makes the first int 40, whatever value was read.
            rec.setStartIndex( dataBuffer.length );
        }

        writer.writeInt( rec.getStartIndex() );

        writer.writeInt( rec.getEndIndex() );

        if ( dataBuffer != null )
        {
            writer.writeBytes( dataBuffer, 0, dataBuffer.length );
        }
    }
}
