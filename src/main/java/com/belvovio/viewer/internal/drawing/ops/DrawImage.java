/*
 * Draws a rectangle with an offset, using a paint built from a Shadow record. The visible flag
 * decides whether the blur field is an ARGB colour for a solid brush or the index of a stored
 * BrushHolder. RectangleConverter decodes the rectangle from the record's colour field. Its four
 * components and the record's X and Y offsets are passed to drawShadowRect as separate values.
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
import com.belvovio.viewer.internal.c.a.t.b.records4.Shadow;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.source.Metafile;

/**
 * Draws a brush-filled rectangle with two additional values
 */
public class DrawImage implements RecordHandler {

    @Override
    public void process(StyleBase style, MetafileRenderer renderer, Metafile metafile) throws ImageException {
        Shadow shadowRecord = (Shadow) style;
        TransformablePaint brush;

        // The same blur value is read as a colour when visible and as an object-table index
        // otherwise.
        if (shadowRecord.isVisible()) {
            brush = new SolidBrush2(ArgbColor.fromArgbInt(shadowRecord.getBlur()));
        } else {
            BrushHolder brushHolder = (BrushHolder) renderer.getObject(shadowRecord.getBlur());
            brush = BrushConverter.toBrush(brushHolder);
        }

        FloatRectangle rect = RectangleConverter.toPath(shadowRecord.getColor());
        // The rectangle is unpacked into plain floats, and the offsets go through unchanged. For
        // example, a rectangle at (10, 20) sized 30×40 with offsets 3 and 4 gives
        // drawShadowRect(brush, 10, 20, 30, 40, 3, 4).
        renderer.getRenderContext().drawShadowRect(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), shadowRecord.getOffsetX(), shadowRecord.getOffsetY());
    }
}
