/*
 * For a SetDibToDevRecord, the measure pass extends the context's bounds by the rectangle the
 * record covers. That rectangle is built from the record's origin, width and height.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetDibToDevRecord;

public class SetDibToDev extends RecordHandler {
    @Override
    public void render(WmfRecord record, boolean measure, RenderContext2 renderContext) {
        // tryCast returns null for any record that is not a SetDibToDevRecord, and the handler
        // reports it with an ArgumentException naming both types.
        SetDibToDevRecord rec = TypeHelper.tryCast(record, SetDibToDevRecord.class);
        if (rec == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.getType(this).getName(), " don't render object ", TypeNames.getType(record).getName()}));
        } else if (measure) {
            // The origin's X and Y give the rectangle's corner; for example, origin (10, 20) with
            // width 30 and height 40 spans X 10 to 40 and Y 20 to 60.
            renderContext.updateBounds(new Rectangle2(rec.getOrigin().getX(), rec.getOrigin().getY(), rec.getWidth(), rec.getHeight()));
        } else {
            Debug2.print("render WmfSetDibToDev not implemented");
        }
    }
}
