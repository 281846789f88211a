/*
 * Base for records holding a counted list of 16-bit points. read takes an unsigned count and then
 * that many 4-byte points into the protected array that subclasses draw from.
 */
package com.belvovio.viewer.internal.metafile.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;

import java.awt.Point;
import java.io.IOException;

public abstract class WmfPointListRecord
        extends WmfRecord
{
    protected Point[] points;

    protected WmfPointListRecord()
    {
    }

    protected WmfPointListRecord( Point[] points )
    {
        this.points = points;
    }

    @Override
    public void read( byte[] data, int offset, int recordSize )
            throws ImageException2, IOException
    {
        // The count is unsigned, so it ranges from 0 to 65535, and a zero count yields an empty
        // array.
        int count = BinaryUtils.readUnsignedShort( data, offset );
        offset += 2;
        // Dividing the remaining length by 4 avoids multiplying count; for example, 100 bytes left
        // allow at most 25 points.
        if ( count > ( data.length - offset ) / 4 )
        {
            throw new ImageException2( "Error reading WMFPointList." );
        }

        points = new Point[ count ];
        for ( int i = 0; i < count; ++i )
        {
            points[ i ] = BinaryUtils.readShortPoint( data, offset );
            offset += 4;
        }
    }
}
