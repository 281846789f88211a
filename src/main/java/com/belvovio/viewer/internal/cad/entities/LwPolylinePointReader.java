/*
 * Reads and writes polyline coordinates that come ahead of the widths. Reading takes the first
 * point as raw doubles, then each further point as bit doubles defaulted to the previous
 * coordinates. Writing emits every point in the list as a raw X, Y pair.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;

import java.util.Iterator;

public class LwPolylinePointReader extends LwPolylineReader {
    public LwPolylinePointReader(CadLwPolyline lwPolyline, int i, DrawingHeader header) {
        super(lwPolyline, i, header);
    }

    @Override
    protected void readBeforeWidths() {
        // the first point is stored raw, every following one uses the previous value as its default
        double x = readRawDouble();
        double y = readRawDouble();

        this.getPolyline().e().addItem(new Cad2DPoint(x, y));

        // Starts at 1 because the first point was already read; a count of 3 gives one raw point
        // plus two defaulted ones, and a count of 0 or 1 still yields the single raw point.
        for (int j = 1; j < this.getPolyline().getPointCount(); j++) {
            // The previous X and Y are passed as defaults, so each value is read relative to the
            // point before it.
            x = readBitDouble(x);
            y = readBitDouble(y);

            this.getPolyline().e().addItem(new Cad2DPoint(x, y));
        }
    }

    @Override
    protected void writeBeforeWidths() {
        // Every stored point is written in list order.
        Iterator iteratorValues = this.getPolyline().e().iterator();

        try {

            while (iteratorValues.hasNext()) {
                Cad2DPoint point = (Cad2DPoint) iteratorValues.next();
                this.builder.writeRawDouble(point.getX());
                this.builder.writeRawDouble(point.getY());
            }
        } finally {
            // The finally block disposes the iterator when it is Disposable, even if a write
            // throws.
            if (TypeHelper.is(iteratorValues, Disposable.class)) ((Disposable) iteratorValues).dispose();
        }
    }
}
