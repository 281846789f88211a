/*
 * Passes the record's line style to the builder's setLineStyle on every call, ignoring the first
 * flag.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.ChartTypes;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.WmfRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class SetLineStyleOp extends RecordHandler {
    @Override
    public void render(WmfRecord obj, boolean first, RenderContext2 context) {
        ChartTypes record = TypeHelper.castTo(obj, ChartTypes.class);
        if (record == null) {
            // A record of another type raises an ArgumentException that names this handler and the
            // record's class, and the builder is not called.
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.of(this).getName(), " don't render object ", TypeNames.of(obj).getName()}));
        }
        // This goes to the builder itself, not to its graphics state, so any further handling of
        // the style belongs to the builder.
        context.getBuilder().setLineStyle(record.getLineStyle());
    }
}
