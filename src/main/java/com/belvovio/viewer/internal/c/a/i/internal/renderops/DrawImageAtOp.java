/*
 * Moves the view origin of the builder's graphics state to the record's point, treating the
 * point's X and Y as a size. On the first call it also sets the context's close-first flag. It
 * then still applies the origin, because it has no early return.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.RecordType524;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.WmfRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class DrawImageAtOp extends RecordHandler {
    @Override
    public void render(WmfRecord obj, boolean first, RenderContext2 context) {
        RecordType524 record = TypeHelper.castTo(obj, RecordType524.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.of(this).getName(), " don't render object ", TypeNames.of(obj).getName()}));
        }
        if (first) {
            context.setCloseFirst(true);
        }
        // The X and Y are copied into a Size2 and converted by GeometryConverter, so a point of
        // (10, -5) becomes a view origin of width 10 and height -5.
        context.getBuilder().getState().setViewOrigin(GeometryConverter.toSize(new Size2(record.getPoint().getX(), record.getPoint().getY())));
    }
}
