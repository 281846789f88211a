/*
 * Reads and writes polyline vertices as raw X, Y double pairs, using the same layout in both
 * directions. Reading takes getPointCount() pairs, and writing emits every point in the list.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;

import java.util.Iterator;

public class LwPolylineVertexReader extends LwPolylineReader {
    public LwPolylineVertexReader(CadLwPolyline lwPolyline, int i, DrawingHeader header) {
        super(lwPolyline, i, header);
    }

    @Override
    protected void readVertices() {
        // A point count of 0 or less reads nothing and adds no points.
        for (int j = 0; j < this.getPolyline().getPointCount(); j++) {
            double u = readRawDouble();
            double v = readRawDouble();

            this.getPolyline().e().addItem(new Cad2DPoint(u, v));
        }
    }

    @Override
    protected void writeVertices() {
        // The number of pairs written is the size of the point list, not getPointCount().
        Iterator iteratorValues = this.getPolyline().e().iterator();

        try {

            while (iteratorValues.hasNext()) {
                Cad2DPoint point = (Cad2DPoint) iteratorValues.next();
                this.builder.writeRawDouble(point.getX());
                this.builder.writeRawDouble(point.getY());
            }
        } finally {
            // The iterator is disposed when it is Disposable, even if a write throws.
            if (TypeHelper.is(iteratorValues, Disposable.class)) ((Disposable) iteratorValues).dispose();
        }
    }
}
