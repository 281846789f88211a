/*
 * Handles a ViewportExtRecord by storing its point, converted to floating point, as the offset
 * coordinates of the surface's graphics state. It draws nothing and ignores the pt flag, so it
 * behaves the same whether PageRenderer is drawing or only measuring.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.formats.wmf.records.ViewportExtRecord;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class CloseFigureHandler extends RecordHandler {
    @Override
    public void render(WmfRecord record, boolean pt, RenderContext dc) {
        ViewportExtRecord viewportExt = TypeHelper.tryCast(record, ViewportExtRecord.class);
        // A record of any other type throws ArgumentException.
        if (viewportExt == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.forObject(this).getName(), " don't render object ", TypeNames.forObject(record).getName()}));
        }
        dc.getSurface().getState().setOffsetCoords(GeometryConverter.toPointF(viewportExt.getPoint()));
    }
}
