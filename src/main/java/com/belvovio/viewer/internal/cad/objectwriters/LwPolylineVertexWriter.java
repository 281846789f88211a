/*
 * Fills the vertex hook of LwPolylineWriter by writing every coordinate item as a raw X double
 * followed by a raw Y double, with no Z and no deltas. writeVertexDeltas is not overridden, so the
 * inherited empty hook adds nothing after these absolute points.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 Writer class of lightweight Polyline entity (LWPOLYLINE).
*/
public class LwPolylineVertexWriter extends LwPolylineWriter
{
    public LwPolylineVertexWriter(BitBuffer bitBuffer, CadLwPolyline baseObject, DrawingHeader header)
    {
        super(bitBuffer, baseObject, header);
    }

    /**
     Writes vertices
    */
    @Override
    protected void writeVertices()
    {
        // points X, Y only
        Iterator tempVar = getPolyline().getCoordinateItems().iterator();
        try
        {
            while (tempVar.hasNext())
            {
                // Every coordinate item must be a Cad2DPoint, or this cast throws.
                Cad2DPoint item = (Cad2DPoint) tempVar.next();
                this.writeRawDouble(item.getX());
                this.writeRawDouble(item.getY());
            }
        }
        finally
        {
            // Disposal runs in finally and only for a Disposable iterator, so it still happens if
            // a cast above throws.
            if (TypeHelper.isInstance(tempVar, Disposable.class))
            {
                ((Disposable) tempVar).dispose();
            }
        }
    }
}
