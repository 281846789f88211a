/*
 * Builds fresh margins from the record's top and left values and installs them on the builder's
 * graphics state. This happens on every call, whatever the first flag holds.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.StrokeObject;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.WmfRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.imaging.internal.graphics.GraphicsState;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class SetStrokeOp extends RecordHandler {
    @Override
    public void render(WmfRecord obj, boolean first, RenderContext2 context) {
        StrokeObject record = TypeHelper.castTo(obj, StrokeObject.class);
        if (record == null) {
            // A record of another type raises an ArgumentException that names this handler and the
            // record's class, before the state is fetched.
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.of(this).getName(), " don't render object ", TypeNames.of(obj).getName()}));
        }
        GraphicsState state = context.getBuilder().getState();
        // A new Margins object is made on each call and only its top and left are set from the
        // record. Its other sides keep whatever values Margins starts with.
        GraphicsState.Margins margins = new GraphicsState.Margins();
        margins.setTop(record.getTop());
        margins.setLeft(record.getLeft());
        // The margins go onto the state only after both values are set, so the state never holds a
        // half-filled object from this handler.
        state.setMargins(margins);
    }
}
