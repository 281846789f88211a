/*
 * A record holding several polygons. read takes a polygon count, then one point count per polygon,
 * then every point in one run. It checks each count against the bytes left so that the arrays
 * never outgrow the data. Playback hands all polygons to renderer.strokePolygons at once.
 */
package com.belvovio.viewer.internal.metafile.shapes;

import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Point;
import java.io.IOException;

public final class WmfPolyPolygonRecord
        extends WmfRecord
{
    Point[][] polygons;

    @Override
    public void read( byte[] data, int offset, int recordSize )
            throws ImageException2, IOException
    {
        int polyCount = BinaryUtils.readShort( data, offset );
        offset += 2;
        // Each point count takes 2 bytes, so the polygon count cannot exceed half of the remaining
        // bytes, and a negative signed value is rejected.
        if ( polyCount < 0 || polyCount > ( data.length - offset ) / 2 )
        {
            throw new ImageException2( "Error reading WMFPolyPolygon." );
        }
        polygons = new Point[ polyCount ][];
        int totalPoints = 0;
        // The points begin directly after the polygonCount 2-byte counts.
        final int pointsOffset = offset + polyCount * 2;

        // all point counts come first, followed by the points of every polygon
        for ( int i = 0; i < polyCount; ++i )
        {
            int pointCount = BinaryUtils.readShort( data, offset );
            offset += 2;
            // Each count is checked against what is left after the points already allotted. For
            // example, with 40 bytes after the counts there is room for 10 points, so counts 6 and
            // 5 fail at the second, because 5 exceeds 10 - 6 = 4.
            if ( pointCount < 0 || pointCount > ( data.length - pointsOffset ) / 4 - totalPoints )
            {
                throw new ImageException2( "Error reading WMFPolyPolygon." );
            }
            polygons[ i ] = new Point[ pointCount ];
            totalPoints += pointCount;
        }

        // After the count loop, offset already equals pointsOffset, so the points are read
        // consecutively, polygon by polygon.
        for ( int j = 0; j < polygons.length; ++j )
        {
            for ( int k = 0; k < polygons[ j ].length; ++k )
            {
                polygons[ j ][ k ] = BinaryUtils.readShortPoint( data, offset );
                offset += 4;
            }
        }
    }

    @Override
    public int getRecordCount()
    {
        return 1336;
    }

    @Override
    public void playRecord( GraphicsRenderer renderer, Metafile2 data, int recordIndex )
            throws ImageException2
    {
        // All polygons go to the renderer in one call rather than one call per polygon.
        renderer.strokePolygons( polygons );
        super.playRecord( renderer, data, recordIndex );
    }
}
