/*
 * Handles a SetDibRecord as a rectangle whose origin is the record's point and whose size is its
 * width and height. During the bounds pass, that rectangle extends the measured page bounds.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.SetDibRecord;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

public class PatBltHandler extends RecordHandler {
    @Override
    public void render(WmfRecord record, boolean pt, RenderContext dc) {
        SetDibRecord dibRecord = TypeHelper.tryCast(record, SetDibRecord.class);
        if (dibRecord == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.forObject(this).getName(), " don't render object ", TypeNames.forObject(record).getName()}));
        }

        if (pt) {
            // Example: point (10, 20), width 100 and height 50 give a rectangle from (10, 20) to
            // (110, 70), and addRect transforms and measures its four corners.
            dc.addRect(new Rectangle2(dibRecord.getPoint().getX(), dibRecord.getPoint().getY(), dibRecord.getWidth(), dibRecord.getHeight()));
        } else {
            Debug2.writeMessage("render WmfPatBlt not implemented");
        }
    }


}
