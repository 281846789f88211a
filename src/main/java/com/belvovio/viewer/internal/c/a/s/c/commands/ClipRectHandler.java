/*
 * Narrows the context's clip region by a rectangle taken from the record as left, top, right and
 * bottom. The rectangle is wrapped in a clip path and mapped through a matrix before it is
 * intersected, so the region can only shrink, never grow.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.RecordF;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class ClipRectHandler extends RenderHandler {

    @Override
    public void render(FormatRecord data, Graphics2 g, WmfDeviceContext context) {
        RecordF r = (RecordF) data;
        IntRect rect = IntRect.fromLTRB(r.getCount(), r.getOffset(), r.getLength(), r.getType()).copy();
        ColorMatrix2 clipPath = new ColorMatrix2(rect.copy());
        TransformMatrix matrix = g.getTransform();
        // The graphics transform is concatenated with the context's combined transform, and the
        // rectangle is mapped through both before the intersection.
        matrix.concatenateMatrix(context.getCombinedTransform());
        clipPath.transformBy(matrix);
        context.getClipRegion().intersectWith(clipPath);
    }
}
