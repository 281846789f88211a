/*
 * Handles a RectangleRecord carrying a corner width and height, drawing a rounded rectangle from
 * them. On the bounds pass only the rectangle's four corners are measured, so the corner sizes
 * never change the measured bounds.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.formats.wmf.records.RectangleRecord;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class RectangleHandler extends RecordHandler {
    @Override
    public void render(WmfRecord record, boolean pt, RenderContext dc) {
        RectangleRecord rectRecord = TypeHelper.tryCast(record, RectangleRecord.class);
        // Any other record type is rejected with a message naming this handler and the record's
        // class.
        if (rectRecord == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.forObject(this).getName(), " don't render object ", TypeNames.forObject(record).getName()}));
        }

        if (pt) {
            dc.addRect(rectRecord.getRect());
        } else {
            dc.getSurface().drawRoundedRect(rectRecord.getRect(), rectRecord.getCornerWidth(), rectRecord.getCornerHeight());
        }
    }
}
