/*
 * A PointRecord whose playback calls renderer.lineToPoint with the inherited point's x and y and
 * then runs the inherited playRecord. Reading the point is left to PointRecord.
 */
package com.belvovio.viewer.internal.metafile.shapes;

import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.PointRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

public final class WmfSetWindowOrigin
        extends PointRecord
{
    public WmfSetWindowOrigin()
    {
    }

    /**
     * Builds the record directly from coordinates instead of reading it.
     */
    public WmfSetWindowOrigin( int x, int y )
    {
        super( x, y );
    }

    @Override
    public int getRecordCount()
    {
        return 0x213;
    }

    @Override
    public void playRecord( GraphicsRenderer renderer, Metafile2 data, int recordIndex )
            throws ImageException2
    {
        renderer.lineToPoint( point.x, point.y );
        super.playRecord( renderer, data, recordIndex );
    }
}
