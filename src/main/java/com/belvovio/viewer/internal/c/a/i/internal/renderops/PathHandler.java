/*
 * Handles a WindowOriginRecord. In the bounds pass (pointcalculate true), the origin point is
 * added to the measured bounds through the context's path transform. In the drawing pass, it
 * becomes the view origin of the surface's graphics state, the same field that renderPage sets
 * from the page bounds.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.WindowOriginRecord;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class PathHandler extends RecordHandler {
    @Override
    public void render(WmfRecord record, boolean pointcalculate, RenderContext dc) {
        WindowOriginRecord windowOrigin = TypeHelper.tryCast(record, WindowOriginRecord.class);
        // Any other record type is rejected with a message naming this handler and the record's
        // class.
        if (windowOrigin == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.forObject(this).getName(), " don't render object ", TypeNames.forObject(record).getName()}));
        }

        if (pointcalculate) {
            dc.addPoint(windowOrigin.getPoint());
        } else {
            dc.getSurface().getState().setViewOrigin(Point2.toPointF(windowOrigin.getPoint()));
        }
    }
}
