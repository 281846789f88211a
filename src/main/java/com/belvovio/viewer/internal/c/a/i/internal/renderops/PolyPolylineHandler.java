/*
 * Handles a PolyPolygonRecord holding several groups of points. The bounds pass feeds every point
 * of every group to addPoint, so the measured area covers all groups together. The drawing pass
 * converts the whole grid to integer points, wraps it in PolyPolylineData and draws all groups as
 * polylines in a single surface call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.PolyPolygonRecord;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing4.PointConverter;
import com.belvovio.viewer.internal.drawing3.internal.drawing4.PolyPolylineData;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class PolyPolylineHandler extends RecordHandler {
    @Override
    public void render(WmfRecord record, boolean pt, RenderContext dc) {
        PolyPolygonRecord polyRecord = TypeHelper.tryCast(record, PolyPolygonRecord.class);
        if (polyRecord == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.forObject(this).getName(), " don't render object ", TypeNames.forObject(record).getName()}));
        }

        Point2[][] pointGroups = polyRecord.getPointGroups();
        // Assigned only in the drawing branch; the bounds branch never builds it.
        PolyPolylineData polyPolyline;
        if (pt) {
            for (int i = 0; i < pointGroups.length; i++) {
                // Groups may differ in length, so each inner loop uses its own group's length; an
                // empty group adds no points.
                for (int j = 0; j < pointGroups[i].length; j++) {
                    dc.addPoint(pointGroups[i][j]);
                }
            }
        } else {
            polyPolyline = new PolyPolylineData(PointConverter.toIntPointGrid(pointGroups));
            dc.getSurface().drawPolyline(polyPolyline);
        }

    }
}
