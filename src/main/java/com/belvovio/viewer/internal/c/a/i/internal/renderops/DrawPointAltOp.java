/*
 * Sets the offset of the builder's graphics state from the record's point, converted to a float
 * point by GeometryConverter. The first flag is never read. A record of another type is rejected
 * with an ArgumentException that names this handler and the record's class.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.ColorHolder;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.WmfRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class DrawPointAltOp extends RecordHandler {
    @Override
    public void render(WmfRecord obj, boolean first, RenderContext2 context) {
        ColorHolder record = TypeHelper.castTo(obj, ColorHolder.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.of(this).getName(), " don't render object ", TypeNames.of(obj).getName()}));
        }
        // The point goes straight to setOffset as a float point, not through a size conversion.
        context.getBuilder().getState().setOffset(GeometryConverter.toPointF(record.getPoint()));
    }
}
