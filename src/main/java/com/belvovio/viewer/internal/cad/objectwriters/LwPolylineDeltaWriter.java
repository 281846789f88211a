/*
 * Fills the vertex-delta hook of LwPolylineWriter. The first vertex is written as two raw doubles.
 * Each later vertex is passed to writeRawDouble2D together with the previous vertex's coordinate,
 * so each value is paired with its immediate predecessor rather than with the first point. An
 * empty coordinate list writes nothing.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 Writer class of lightweight Polyline entity that writes vertices as deltas.
*/
public class LwPolylineDeltaWriter extends LwPolylineWriter
{
    public LwPolylineDeltaWriter(BitBuffer bitBuffer, CadLwPolyline baseObject, DrawingHeader header)
    {
        super(bitBuffer, baseObject, header);
    }

    /**
     Writes vertex deltas
    */
    @Override
    protected void writeVertexDeltas()
    {
        // With no coordinates, not even the first point is written.
        if (getPolyline().getCoordinateItems().size() <= 0)
        {
            return;
        }

        Cad2DPoint pt = (Cad2DPoint) getPolyline().getCoordinateItems().get_Item(0);
        this.writeRawDouble(pt.getX());
        this.writeRawDouble(pt.getY());

        for (int index = 1; index < getPolyline().getCoordinateItems().size(); index++)
        {
            Cad2DPoint curPt = (Cad2DPoint) getPolyline().getCoordinateItems().get_Item(index);
            this.writeRawDouble2D(curPt.getX(), pt.getX());
            this.writeRawDouble2D(curPt.getY(), pt.getY());
            // Advancing pt makes the reference the previous vertex: for (0,0),(1,1),(3,2) the
            // pairs passed are x (1,0), y (1,0), then x (3,1), y (2,1).
            pt = curPt;
        }
    }
}
