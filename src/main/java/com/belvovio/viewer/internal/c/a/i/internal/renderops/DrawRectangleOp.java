/*
 * Handles a rectangle record in two calls. With first set, the record's region becomes the
 * context's clip region. Otherwise the region is drawn with the record's corner width and height.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.RectangleObject;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.WmfRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class DrawRectangleOp extends RecordHandler {
    @Override
    public void render(WmfRecord obj, boolean first, RenderContext2 context) {
        RectangleObject record = TypeHelper.castTo(obj, RectangleObject.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.of(this).getName(), " don't render object ", TypeNames.of(obj).getName()}));
        }
        // The two branches exclude each other, so one call either sets the clip or draws, never
        // both. The corner sizes play no part in the clip.
        if (first) {
            context.setClipRegion(record.getRegion());
        } else {
            context.getBuilder().drawRectangle(record.getRegion(), record.getCornerWidth(), record.getCornerHeight());
        }
    }
}
