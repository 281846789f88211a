/*
 * Draws a connected line through points decoded from a Border record. The record's visible flag
 * decides how its weight field is read. When the flag is set, the field is an ARGB colour for a
 * solid brush. Otherwise the field is an index into the renderer's object table, and the
 * BrushHolder stored there is converted into a paint. The decoded points and the paint then go to
 * the render context in a single call.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.converters.BrushConverter;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.errors.ImageException;
import com.belvovio.viewer.internal.external.imaging.graphics.core.converters.PointConverter;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.SolidBrush2;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.model.BrushHolder;
import com.belvovio.viewer.internal.c.a.t.b.records4.Border;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.source.Metafile;

/***
 * Draw lines
 */
public class DrawBorder implements RecordHandler {

    @Override
    public void process(StyleBase style, MetafileRenderer renderer, Metafile metafile) throws ImageException {
        Border lineRecord = (Border) style;
        TransformablePaint brush;
        // One int serves as either a colour or an object index, so the flag must be tested before
        // the field is used. For example, 0xFFFF0000 with the flag set yields opaque red.
        if (lineRecord.isVisible()) {
            brush = new SolidBrush2(ArgbColor.fromArgbInt(lineRecord.getWeight()));
        } else {
            // The cast requires the table slot to hold a BrushHolder; any other stored object
            // raises ClassCastException.
            BrushHolder brushHolder = (BrushHolder) renderer.getObject(lineRecord.getWeight());
            brush = BrushConverter.toBrush(brushHolder);
        }

        // The points come from the record's colour field. The filled flag is forwarded, and the
        // third argument is false here, whereas DrawGlyphs passes true.
        FloatPoint[] path = PointConverter.toPoints(lineRecord.getColor(), lineRecord.isFilled(), false);
        renderer.getRenderContext().drawBorderLines(brush, path);
    }
}
