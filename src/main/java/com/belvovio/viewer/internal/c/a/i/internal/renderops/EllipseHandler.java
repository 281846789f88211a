/*
 * Handles an ObjectRefRecord whose rectangle serves as the ellipse's bounding box, either
 * measuring it or drawing the ellipse into it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.ObjectRefRecord;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class EllipseHandler extends RecordHandler {
    @Override
    public void render(WmfRecord record, boolean pt, RenderContext dc) {
        ObjectRefRecord ellipseRecord = TypeHelper.tryCast(record, ObjectRefRecord.class);
        // Any other record type is rejected with a message naming this handler and the record's
        // class.
        if (ellipseRecord == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.forObject(this).getName(), " don't render object ", TypeNames.forObject(record).getName()}));
        }

        // On the bounds pass (pt true), only the rectangle's four corners extend PageRenderer's
        // measured bounds through addRect. Otherwise the rectangle is converted to a float
        // rectangle and the ellipse is drawn into it on the surface.
        if (pt) {
            dc.addRect(ellipseRecord.getRect());
        } else {
            dc.getSurface().drawEllipse(RectangleF2.toRectangleF(ellipseRecord.getRect()));
        }
    }
}
