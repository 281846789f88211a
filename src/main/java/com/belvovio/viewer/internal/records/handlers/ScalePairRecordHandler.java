/*
 * Reads and writes a BlobRecord2 made of a flags int, a second int used as the data byte count,
 * and that many bytes. accepts fills a new record that replaces x[0]. apply writes the two ints as
 * stored, followed by the data, so the count written is the stored value rather than the data
 * length.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.BlobRecord2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

import java.io.ByteArrayOutputStream;

public class ScalePairRecordHandler extends DefaultHandler
{
    @Override
    public boolean accepts( Element2[] x, InputStreamReader2 reader, RasterizationState cursor )
    {
        BlobRecord2 rec = new BlobRecord2( x[0] );
        rec.setFlags( reader.readInt() );
        rec.setColorIndex( reader.readInt() );
        // The byte count is the colour-index value just read; any value up to 8192, zero or
        // negative included, goes to reader.readBytes in a single call.
        rec.setData( readBytes( reader, rec.getColorIndex() ) );

        x[0] = rec;
        return true;
    }

    /**
     * Counts above 8192 are read in 8192-byte chunks, so 9000 reads 8192 and then 808. A null or
     * empty chunk ends the loop, which can return fewer bytes than asked.
     */
    private static byte[] readBytes( InputStreamReader2 reader, int count )
    {
        final int chunkSize = 8192;
        if ( count <= chunkSize )
        {
            return reader.readBytes( count );
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int remaining = count;
        while ( remaining > 0 )
        {
            byte[] chunk = reader.readBytes( Math.min( remaining, chunkSize ) );
            if ( chunk == null || chunk.length == 0 )
            {
                break;
            }
            buffer.write( chunk, 0, chunk.length );
            remaining -= chunk.length;
        }
        return buffer.toByteArray();
    }

    @Override
    public void apply( Element2 x, BinaryWriter writer, PageCursor cursor )
    {
        BlobRecord2 rec = TypeHelper.cast( x, BlobRecord2.class );

        writer.writeInt( rec.getFlags() );
        writer.writeInt( rec.getColorIndex() );

        // Writes the stored bytes in full, after the two ints.
        writer.writeBytes( rec.getData() );
    }
}
