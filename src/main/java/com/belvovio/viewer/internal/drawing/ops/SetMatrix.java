/*
 * Adds a translation taken from a Point2D2 record's X and Y to the transform returned by the
 * render context; nothing is drawn.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.imaging.metafile.drawing.errors.ImageException;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.records4.Point2D2;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.source.Metafile;

/**
 * Applies matrix on canvas
 */
public class SetMatrix implements RecordHandler {

    @Override
    public void process(StyleBase style, MetafileRenderer renderer, Metafile metafile) throws ImageException {
        Point2D2 matrixRecord = (Point2D2) style;
        float x = matrixRecord.getX();
        float y = matrixRecord.getY();
        // The values pass through unscaled and in this order, so a record of (5, -3) calls
        // translate(5, -3).
        renderer.getRenderContext().getTransform().translate(x, y);
    }
}
