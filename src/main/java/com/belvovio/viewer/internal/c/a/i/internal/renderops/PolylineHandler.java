/*
 * Handles a PolyCoordsRecord by drawing its points as a polyline, or, on the bounds pass, by
 * extending the measured bounds with each point. Only the drawing branch converts the points to
 * integer points before handing them to the surface.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.PolyCoordsRecord;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing4.PointConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class PolylineHandler extends RecordHandler {
    @Override
    public void render(WmfRecord record, boolean pt, RenderContext dc) {
        PolyCoordsRecord polyRecord = TypeHelper.tryCast(record, PolyCoordsRecord.class);
        // Any other record type is rejected with a message naming this handler and the record's
        // class.
        if (polyRecord == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.forObject(this).getName(), " don't render object ", TypeNames.forObject(record).getName()}));
        }

        Point2[] points = polyRecord.getPoints();
        // Every point is measured separately; an empty array leaves the bounds as they are.
        if (pt) {
            for (int i = 0; i < points.length; i++) {
                dc.addPoint(points[i]);
            }
        } else {
            dc.getSurface().drawPolyline(PointConverter.toIntPoints(points));
        }
    }
}
