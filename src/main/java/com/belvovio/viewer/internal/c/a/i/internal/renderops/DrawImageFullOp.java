/*
 * Draws a record's image in two calls. The first call only sets the context's clip region to the
 * rectangle at the record's X and Y, with its width and height, and returns. A later call passes
 * five values to the builder's drawImageFull: the image, its edge bounds, the destination point,
 * the size and the copy mode.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.ParseContext;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.WmfRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class DrawImageFullOp extends RecordHandler {
    @Override
    public void render(WmfRecord obj, boolean first, RenderContext2 context) {
        ParseContext record = TypeHelper.castTo(obj, ParseContext.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.of(this).getName(), " don't render object ", TypeNames.of(obj).getName()}));
        }
        if (first) {
            // The clip and the drawn area share the same X, Y, width and height. A record at (5,
            // 7) sized 20 by 10 clips to the rectangle that starts at (5, 7) and spans 20 by 10.
            context.setClipRegion(new Rectangle2(new Point2(record.getX(), record.getY()), new Size2(record.getWidth(), record.getHeight())));
            return;
        }
        // The bounds come from the record's four edge values as given, apart from the destination
        // point and the size built below.
        IntRect bounds = new IntRect(record.getLeft(), record.getTop(), record.getRight(), record.getBottom());
        FloatPoint point = new FloatPoint(record.getX(), record.getY());
        RenderState size = new RenderState(record.getWidth(), record.getHeight());
        context.getBuilder().drawImageFull(record.getImage(), bounds, point, size, record.getCopyMode());
    }
}
