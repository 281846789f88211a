/*
 * Fills a group of rectangles with one paint built from a Glow record. The visible flag decides
 * whether the radius field is an ARGB colour for a solid brush or the index of a stored
 * BrushHolder. RectangleConverter.toPaths decodes an array of rectangles from the colour field,
 * and the whole array goes to drawPolygon in a single call with the same paint.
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
import com.belvovio.viewer.internal.c.a.t.b.records4.Glow;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.source.Metafile;

/***
 * Fills rectangles with a brush
 */
public class DrawPolygon implements RecordHandler {

    @Override
    public void process(StyleBase style, MetafileRenderer renderer, Metafile metafile) throws ImageException {
        Glow polygonRecord = (Glow) style;
        TransformablePaint brush;

        // The radius field holds a colour or a table index depending on this flag.
        if (polygonRecord.isVisible()) {
            brush = new SolidBrush2(ArgbColor.fromArgbInt(polygonRecord.getRadius()));
        } else {
            BrushHolder brushHolder = (BrushHolder) renderer.getObject(polygonRecord.getRadius());
            brush = BrushConverter.toBrush(brushHolder);
        }

        // All rectangles share the paint chosen above; none gets its own brush.
        FloatRectangle[] path = RectangleConverter.toPaths(polygonRecord.getColor());
        renderer.getRenderContext().drawPolygon(brush, path);
    }
}
