/*
 * Handles a MapModeRecord by storing its point, converted to floating point, as the origin
 * coordinates of the surface's graphics state. Nothing is drawn or measured, and the pt flag is
 * ignored.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.formats.wmf.records.MapModeRecord;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class StrokePathHandler extends RecordHandler {
    @Override
    public void render(WmfRecord record, boolean pt, RenderContext dc) {
        MapModeRecord mapMode = TypeHelper.tryCast(record, MapModeRecord.class);
        // A record of any other type throws ArgumentException.
        if (mapMode == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.forObject(this).getName(), " don't render object ", TypeNames.forObject(record).getName()}));
        }
        dc.getSurface().getState().setOriginCoords(GeometryConverter.toPointF(mapMode.getPoint()));
    }
}
