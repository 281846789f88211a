/*
 * Fills a single rectangle with a paint built from a Tint record. The applied flag decides whether
 * the strength field is an ARGB colour for a solid brush or the index of a stored BrushHolder.
 * RectangleConverter decodes the rectangle from the colour field, and the rectangle and paint are
 * handed to the render context's drawPoint.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.converters.BrushConverter;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.errors.ImageException;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.geometry.RectangleConverter;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.SolidBrush2;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.model.BrushHolder;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.c.a.t.b.records4.Tint;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.source.Metafile;

/**
 * Fills a rectangle with a brush
 */
public class DrawPoint implements RecordHandler {

    @Override
    public void process(StyleBase style, MetafileRenderer renderer, Metafile metafile) throws ImageException {
        Tint backgroundRecord = (Tint) style;
        TransformablePaint brush;
        // The strength field is a colour only when this flag is set; otherwise it is an
        // object-table index.
        if (backgroundRecord.isApplied()) {
            brush = new SolidBrush2(ArgbColor.fromArgbInt(backgroundRecord.getStrength()));
        } else {
            // The cast requires a BrushHolder in that slot.
            BrushHolder brushHolder = (BrushHolder) renderer.getObject(backgroundRecord.getStrength());
            brush = BrushConverter.toBrush(brushHolder);
        }

        // The decoded rectangle is passed as is, with no offset or scaling applied here.
        FloatRectangle point = RectangleConverter.toPath(backgroundRecord.getColor());
        renderer.getRenderContext().drawPoint(brush, point);
    }
}
