/*
 * Reads a DataRecord made of an int length followed by that many payload bytes, and replaces x[0]
 * with the result; no write side is defined here. Payloads larger than 8192 bytes are read in
 * chunks of that size.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.DataRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

import java.io.ByteArrayOutputStream;

public class PolyPolygonRecordHandler extends DefaultHandler
{
    @Override
    public boolean accepts( Element2[] x, InputStreamReader2 reader, RasterizationState cursor )
    {
        DataRecord rec = new DataRecord( x[0] );
        int dataLength = reader.readInt();
        rec.setSize5( dataLength );
        // A zero or negative length stores the size but reads no payload, leaving the payload
        // unset.
        if ( dataLength > 0 )
        {
            rec.setPayload( readBytes( reader, dataLength ) );
        }

        x[0] = rec;
        return true;
    }

    /**
     * Counts up to 8192 take one call; larger counts loop in chunks, so 20000 reads 8192, 8192 and
     * then 3616. A null or empty chunk ends the loop early, so the result can be shorter than
     * count.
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
}
