/*
 * Sets the clip path of the builder's graphics state to the record's points, unless the context is
 * marked as skipped.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.RecordType523;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.WmfRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class DrawImageClippedOp extends RecordHandler {
    @Override
    public void render(WmfRecord obj, boolean first, RenderContext2 context) {
        RecordType523 record = TypeHelper.castTo(obj, RecordType523.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.of(this).getName(), " don't render object ", TypeNames.of(obj).getName()}));
        }
        // The first call marks the context skipped before the check below runs, so it never sets a
        // clip path. A later call sets the clip path only if the skipped flag is false when it
        // runs.
        if (first) {
            context.setSkipped(true);
        }
        if (!context.isSkipped()) {
            context.getBuilder().getState().setClipPath(GeometryConverter.toPointArray(record.getPoints()));
        }
    }
}
